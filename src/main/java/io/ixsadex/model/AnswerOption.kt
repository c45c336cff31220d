package io.ixsadex.model

import kotlinx.serialization.Serializable

/**
 * One selectable option of a form item, identified by [code] and shown
 * as [display]. [exclusive] defaults to false.
 */
@Serializable
public data class AnswerOption(
    val code: String,
    val display: String,
    val exclusive: Boolean = false,
)
