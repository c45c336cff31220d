/*
 * Res groups accessors under one nested object per resource kind and builds full resource paths
 * for reading bytes or getting a URI.
 */
package io.github.elvedex.ixsadex.library.generated.resources

import org.jetbrains.compose.resources.readResourceBytes
import org.jetbrains.compose.resources.getResourceUri

object Res {
    object drawable

    object string

    object array

    object plurals

    object font

    // Paths are resolved relative to this module's composeResources directory
    suspend fun readBytes(path: String): ByteArray =
        readResourceBytes("composeResources/io.github.elvedex.ixsadex.library.generated.resources/" + path)

    /**
     * Uses the same prefix as readBytes, so a path that readBytes accepts resolves here too, but
     * without suspending.
     */
    fun getUri(path: String): String =
        getResourceUri("composeResources/io.github.elvedex.ixsadex.library.generated.resources/" + path)
}
