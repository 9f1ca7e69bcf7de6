/*
 * Keeps the creatives list private and, unlike sibling models, requires it with no default.
 */
package jp.obnotia.sscore.vamp.vast.model

data class Creatives(
    private val creatives: List<Creative>
)
