/*
 * Serializable pair of id and type strings, both required when decoding.
 */
package io.ixsadex.model

import kotlinx.serialization.Serializable

@Serializable
data class Subject(
    val id: String,
    val type: String
)
