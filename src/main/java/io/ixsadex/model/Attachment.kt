/*
 * Immutable kotlinx-serializable record holding one attachment's content type, size, title and
 * URL.
 */
package io.ixsadex.model

import kotlinx.serialization.Serializable

@Serializable
public data class Attachment(
    public val contentType: String,
    public val size: Long,
    public val title: String,
    public val url: String,
)
