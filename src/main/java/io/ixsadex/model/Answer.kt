package io.ixsadex.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Answer to one question in a form.
 *
 * Three shapes:
 *   1. Scalar  — `value != null`, `items` empty.
 *   2. Attachment — `attachment != null`.
 *   3. Group with nested values — `items` carries a list of
 *      [ResponseItem].
 */
@Serializable
public data class Answer(
    val value: JsonElement? = null,
    val items: List<ResponseItem> = emptyList(),
    val attachment: Attachment? = null,
)
