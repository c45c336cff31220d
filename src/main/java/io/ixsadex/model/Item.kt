/*
 * Defines a serializable tree node where each Item nests children through items; only linkId and
 * type lack defaults, so JSON input may omit the other fields.
 */
package io.ixsadex.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * calculatedExpression, visibleIf and extension are kept as raw JsonElement values and are not
 * parsed here.
 */
@Serializable
data class Item(
    val linkId: String,
    val type: ItemType,
    val text: String = "",
    val required: Boolean = false,
    val repeats: Boolean = false,
    val readOnly: Boolean = false,
    val calculatedExpression: JsonElement? = null,
    val visibleIf: JsonElement? = null,
    val enableWhen: List<EnableWhenCondition> = emptyList(),
    val answerOptions: List<AnswerOption> = emptyList(),
    val validations: List<ValidationRule> = emptyList(),
    val items: List<Item> = emptyList(),
    val extension: Map<String, JsonElement> = emptyMap(),
)
