/*
 * Collects Extension subtypes such as APCExtension and AdVerifications, defaulting to an empty
 * list.
 */
package jp.obnotia.sscore.vamp.vast.model

import java.io.Serializable

data class Extensions(
    val extensions: List<Extension> = emptyList(),
) : Serializable
