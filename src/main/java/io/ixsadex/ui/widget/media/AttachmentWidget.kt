/*
 * Connects a form item that holds a JSON-encoded Attachment to the shared picker component. The
 * stored value is decoded for display, and each pick or removal is encoded back and reported
 * without an error message.
 */
package io.ixsadex.ui.widget.media

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.github.vinceglb.filekit.dialogs.FileKitType
import io.ixsadex.model.Attachment
import io.ixsadex.model.Item
import io.ixsadex.ui.widget.ItemWidget
import io.ixsadex.util.JsonUtil
import kotlinx.serialization.json.JsonElement

class AttachmentWidget(override val item: Item) : ItemWidget {
    @Composable
    override fun Render(
        value: JsonElement?,
        onValueChange: (JsonElement, String?) -> Unit,
        errorMessage: String?
    ) {
        val label = item.text
        // This is decoded again only when value changes, and a null result leaves the picker with
        // no current attachment.
        val currentAttachment = remember(value) {
            JsonUtil.decodeOrNull(Attachment.serializer(), value)
        }

        // Kept per onValueChange so the picker gets the same callback across recompositions; a
        // removal passes null through encodeAttachment.
        val onAttachmentChange = remember(onValueChange) {
            { attachment: Attachment? -> onValueChange(attachment.encodeAttachment(), null) }
        }

        AttachmentPickerComponent(
            label = label,
            currentValue = currentAttachment,
            onAttachmentChange = onAttachmentChange,
            kitType = FileKitType.File(),
            placeholder = "Attachment",
            errorMessage = errorMessage
        )
    }
}
