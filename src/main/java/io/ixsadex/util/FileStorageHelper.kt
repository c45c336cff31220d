/*
 * Copies picked files into attachmentDirectory and describes each copy as an Attachment whose url
 * points at it; deleteAttachment removes the file that url names.
 */
package io.ixsadex.util

import io.ixsadex.model.Attachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URI
import java.nio.file.Files
import java.util.UUID

/**
 * Keeps copies of picked files, so that removing an attachment never deletes the user's own file.
 */
object FileStorageHelper {
    /** Folder of the stored copies; a host or a test may point it elsewhere. */
    var attachmentDirectory: File = File(System.getProperty("user.home"), ".ixsadex/attachments")

    suspend fun saveAttachment(file: File): Attachment = withContext(Dispatchers.IO) {
        attachmentDirectory.mkdirs()
        // The random UUID prefix keeps two files with the same name apart, since copyTo refuses an
        // existing target.
        val copy = file.copyTo(File(attachmentDirectory, "${UUID.randomUUID()}-${file.name}"))
        Attachment(
            contentType = Files.probeContentType(file.toPath()) ?: "application/octet-stream",
            size = copy.length(),
            title = file.name,
            url = copy.toURI().toString(),
        )
    }

    suspend fun deleteAttachment(attachment: Attachment) {
        // The url must be a file URI, as saveAttachment writes it.
        withContext(Dispatchers.IO) { File(URI(attachment.url)).delete() }
    }
}
