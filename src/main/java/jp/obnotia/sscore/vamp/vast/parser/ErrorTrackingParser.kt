/*
 * Declares ErrorTrackingParser as a Parser of ErrorTracking, with no body.
 */
package jp.obnotia.sscore.vamp.vast.parser

import jp.obnotia.sscore.vamp.vast.model.ErrorTracking

class ErrorTrackingParser : Parser<ErrorTracking>
