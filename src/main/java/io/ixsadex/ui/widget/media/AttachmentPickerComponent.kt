/*
 * Picks, shows and removes a file answer. A picked file, from FileKit's dialog or the camera, goes
 * through store, which copies it with FileStorageHelper on a coroutine and reports the resulting
 * Attachment; encodeAttachment turns an Attachment into the JSON answer value, with JsonNull for
 * none.
 */
package io.ixsadex.ui.widget.media

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.vinceglb.filekit.PlatformFile
import io.github.vinceglb.filekit.dialogs.FileKitType
import io.github.vinceglb.filekit.dialogs.compose.rememberFilePickerLauncher
import io.ixsadex.model.Attachment
import io.ixsadex.util.FileStorageHelper
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull

/** The answer value of an attachment; JsonNull for none. */
fun Attachment?.encodeAttachment(): JsonElement =
    if (this == null) JsonNull else Json.encodeToJsonElement(Attachment.serializer(), this)

/**
 * Shows the current attachment with a remove button, and picks a new one with FileKit's dialog
 * (or the camera, for images where there is one). A picked file is stored as a copy first.
 */
@Composable
fun AttachmentPickerComponent(
    label: String,
    currentValue: Attachment?,
    onAttachmentChange: (Attachment?) -> Unit,
    kitType: FileKitType,
    placeholder: String,
    isImage: Boolean = false,
    errorMessage: String? = null,
) {
    // Tied to this composition, so a copy or removal still running when the picker leaves it is
    // cancelled.
    val scope = rememberCoroutineScope()
    // The copy runs off the main thread inside saveAttachment; the callback gets the stored copy,
    // not the picked file.
    val store: (PlatformFile) -> Unit = { file ->
        scope.launch { onAttachmentChange(FileStorageHelper.saveAttachment(file.file)) }
    }
    // A cancelled dialog yields null and changes nothing.
    val picker = rememberFilePickerLauncher(type = kitType) { file -> file?.let(store) }
    // May be null, which the camera button checks.
    val camera = rememberCameraLauncher(store)

    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(label, style = MaterialTheme.typography.bodyLarge)
        if (currentValue != null) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "${currentValue.title.ifBlank { placeholder }} (${currentValue.size} bytes)",
                    modifier = Modifier.weight(1f),
                )
                IconButton(
                    // A failed deletion keeps the answer.
                    onClick = { scope.launch { runCatching { AttachmentDeleter(currentValue, onAttachmentChange)() } } },
                    content = ComposableSingletonsAttachmentPickerComponent.removeButtonContent,
                )
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Both buttons open the same picker with kitType; only their content differs.
            if (isImage) {
                OutlinedButton(onClick = { picker.launch() }, content = ComposableSingletonsAttachmentPickerComponent.galleryButtonContent)
            } else {
                OutlinedButton(onClick = { picker.launch() }) { Text("Choose file") }
            }
            // The camera button needs an image item, platform support and a launcher.
            if (isImage && isCameraSupported && camera != null) {
                OutlinedButton(onClick = { camera.launch() }, content = ComposableSingletonsAttachmentPickerComponent.cameraButtonContent)
            }
        }
        // Shown only when a message is passed.
        errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
    }
}
