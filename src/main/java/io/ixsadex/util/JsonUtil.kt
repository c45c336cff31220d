/*
 * Decodes an optional JSON answer value into a typed object; an element that does not match the
 * deserializer still makes it throw.
 */
package io.ixsadex.util

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull

object JsonUtil {
    /** Null for a missing or JsonNull element, else the decoded object. */
    fun <T> decodeOrNull(deserializer: DeserializationStrategy<T>, element: JsonElement?): T? =
        if (element == null || element is JsonNull) null else Json.decodeFromJsonElement(deserializer, element)
}
