package io.ixsadex.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * A JsonLogic expression that must hold for an answered item, and the message shown when it does not.
 */
@Serializable
data class ValidationRule(
    val expression: JsonElement,
    val message: String,
)
