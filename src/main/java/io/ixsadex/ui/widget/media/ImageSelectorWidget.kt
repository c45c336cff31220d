package io.ixsadex.ui.widget.media

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import io.github.vinceglb.filekit.dialogs.FileKitType
import io.ixsadex.model.Attachment
import io.ixsadex.model.Item
import io.ixsadex.ui.widget.ItemWidget
import io.ixsadex.util.JsonUtil

import kotlinx.serialization.json.JsonElement

/**
 * A specialized [ItemWidget] for selecting images.
 *
 * @property item The configuration for this image field.
 */
class ImageSelectorWidget(
    override val item: Item,
) : ItemWidget {

    /**
     * The Composable entry point for the image picker.
     *
     * @param value The current JSON representation of the image attachment.
     * @param onValueChange Callback to update the field state in the parent form.
     * @param errorMessage Optional validation message to display.
     */
    @Composable
    override fun Render(
        value: JsonElement?,
        onValueChange: (JsonElement, String?) -> Unit,
        errorMessage: String?,
    ) {
        // The item's text is passed unchanged as the picker label.
        val label = item.text
        
        // Decode the existing JSON value back into an [Attachment] model.
        // We use remember with `value` as the key to ensure
        // we only re-parse the JSON when it actually changes.
        val currentAttachment = remember(value) {
            // The result may be null, and that null reaches the picker as its current value.
            JsonUtil.decodeOrNull(Attachment.serializer(), value)
        }

        // Stabilize the callback to prevent unnecessary recompositions of the sub-components.
        // It is only recreated when `onValueChange` changes.
        val stableOnAttachmentChange: (Attachment?) -> Unit = remember(onValueChange) {
            { attachment -> onValueChange(attachment.encodeAttachment(), null) }
        }

        // The file dialog is limited to FileKitType.Image. Every change, including a removal
        // passed as null, reaches onValueChange with null as its second argument.
        AttachmentPickerComponent(
            label = label,
            currentValue = currentAttachment,
            onAttachmentChange = stableOnAttachmentChange, // Pass the stable lambda
            kitType = FileKitType.Image,
            placeholder = "Image",
            isImage = true,
            errorMessage = errorMessage
        )
    }
}
