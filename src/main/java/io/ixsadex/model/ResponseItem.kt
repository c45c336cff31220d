/*
 * Serializable response entry keyed by linkId, whose child items nest recursively to form a tree.
 */
package io.ixsadex.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponseItem(
    val linkId: String,
    val text: String? = null,
    val answers: List<Answer> = emptyList(),
    val items: List<ResponseItem> = emptyList()
)
