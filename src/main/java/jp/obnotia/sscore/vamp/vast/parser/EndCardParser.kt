/*
 * Declares EndCardParser as a Parser of EndCard, with no body.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.EndCard

class EndCardParser : Parser<EndCard>
