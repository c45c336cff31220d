/*
 * Renders an item as a single-line decimal text field that keeps typed text locally and reports it
 * upward after a pause. The text is seeded from the incoming JSON value and reseeded whenever that
 * value changes. Each edit restarts a 300 ms wait, after which blank text is sent as JsonNull and
 * numeric text as a JSON number, along with item.text.
 */
package io.ixsadex.ui.widget.numeric

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

import io.ixsadex.model.Item
import io.ixsadex.ui.widget.ItemWidget

import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

class DecimalInputWidget(override val item: Item) : ItemWidget {
    @Composable
    override fun Render(value: JsonElement?, onValueChange: (JsonElement, String?) -> Unit, errorMessage: String?) {
        // Keyed on value, so a new external value replaces any in-progress local text.
        var localText by remember(value) {
            mutableStateOf(value?.jsonPrimitive?.contentOrNull ?: "")
        }

        // Keyed on localText, so each keystroke cancels the pending wait; only text left unchanged
        // for 300 ms reaches onValueChange.
        LaunchedEffect(localText) {
            val currentExternalValue = value?.jsonPrimitive?.contentOrNull ?: ""
            // Skips reporting when the text already matches the external value, as right after
            // reseeding.
            if (localText != currentExternalValue) {
                delay(300) // Debounce
                if (localText.isEmpty()) {
                    onValueChange(JsonNull, item.text)
                } else {
                    // Unparsable text such as "-" or "1,5" stays on screen but is never reported.
                    localText.toDoubleOrNull()?.let {
                        onValueChange(JsonPrimitive(it), item.text)
                    }
                }
            }
        }

        OutlinedTextField(
            value = localText,
            onValueChange = { localText = it },
            label = { Text(item.text) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !item.readOnly,
            readOnly = item.readOnly,
            isError = errorMessage != null,
            supportingText = errorMessage?.let { { Text(it) } },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true
        )
    }
}
