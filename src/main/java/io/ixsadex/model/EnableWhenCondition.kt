/*
 * Serializable condition holding a question, an operator and an optional answer.
 */
package io.ixsadex.model

import kotlinx.serialization.Serializable

/**
 * Because answer defaults to null, decoded input may leave it out.
 */
@Serializable
data class EnableWhenCondition(
    val question: String,
    val operator: String,
    val answer: Answer? = null
)
