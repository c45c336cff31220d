/*
 * Serializable pairing of a name with an expression held as any JSON element tree.
 */
package io.ixsadex.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
public data class CalculatedValue(
    public val name: String,
    public val expression: JsonElement,
)
