/*
 * Renders a Material3 outlined text field for an item and reports edits to the parent as JSON
 * after a 300 ms pause. Typing updates local state that is keyed to the incoming value, so a new
 * value from the parent replaces the text. Each keystroke restarts the debounce effect.
 */
package io.ixsadex.ui.widget.text

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import io.ixsadex.model.Item
import io.ixsadex.model.ItemType
import io.ixsadex.ui.widget.ItemWidget
import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/** Single-line or multi-line text input. */
class TextInputWidget(override val item: Item) : ItemWidget {
    @Composable
    override fun Render(
        value: JsonElement?,
        onValueChange: (JsonElement, String?) -> Unit,
        errorMessage: String?
    ) {
        // Local state for typing fluidity
        var localText by remember(value) { mutableStateOf(value?.jsonPrimitive?.contentOrNull ?: "") }
        // Only ItemType.TEXT gets the 3-to-5-line layout; every other type is single-line.
        val isMultiline = item.type == ItemType.TEXT

        // Debounce: Only notify the parent after the user stops typing for 300ms
        LaunchedEffect(localText) {
            // Matching the parent's value means nothing is reported, as on first composition or
            // right after the parent's value resets the text.
            val originalContent = value?.jsonPrimitive?.contentOrNull ?: ""
            if (localText != originalContent) {
                // A keystroke within these 300 ms cancels this coroutine, so only the last text is
                // sent.
                delay(300)
                // Whitespace-only text such as "  " is reported as JsonNull, not as a string.
                if (localText.isBlank()) onValueChange(JsonNull, item.text)
                else onValueChange(JsonPrimitive(localText), item.text)
            }
        }

        OutlinedTextField(
            value = localText,
            onValueChange = { localText = it },
            modifier = Modifier.fillMaxWidth(),
            enabled = !item.readOnly,
            readOnly = item.readOnly,
            label = { Text(item.text) },
            supportingText = if (errorMessage != null) {
                { Text(errorMessage) }
            } else null,
            isError = errorMessage != null,
            singleLine = !isMultiline,
            maxLines = if (isMultiline) 5 else 1,
            minLines = if (isMultiline) 3 else 1
        )
    }
}
