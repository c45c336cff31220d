/*
 * Shows an integer text field for one item, keeping typed text locally and reporting it to the
 * caller only after typing pauses. The local text resets whenever the incoming value changes. Each
 * edit restarts a delayed effect that sends JsonNull for empty text or an Int for parseable text,
 * with the item's text as the second argument.
 */
package io.ixsadex.ui.widget.numeric

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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

class IntegerInputWidget(
    override val item: Item
) : ItemWidget {
    @Composable
    override fun Render(
        value: JsonElement?,
        onValueChange: (JsonElement, String?) -> Unit,
        errorMessage: String?
    ) {
        // Keyed on value, so a new value from outside replaces whatever the user had typed.
        val localText = remember(value) {
            mutableStateOf(value?.jsonPrimitive?.contentOrNull ?: "")
        }
        // Debounced updates
        LaunchedEffect(localText.value) {
            val currentContentInVm = value?.jsonPrimitive?.contentOrNull ?: ""
            // After a reset from value the text already matches, so nothing is echoed back.
            if (localText.value == currentContentInVm) return@LaunchedEffect

            // Another edit cancels this effect during the delay, so only text left unchanged for
            // 300 ms is reported.
            delay(300)
            if (localText.value.isEmpty()) {
                onValueChange(JsonNull, item.text)
            } else {
                // Text such as "12a", or a number outside Int range, parses to null and is not
                // reported, though the field still shows it.
                localText.value.toIntOrNull()?.let { onValueChange(JsonPrimitive(it), item.text) }
            }
        }

        OutlinedTextField(
            value = localText.value,
            onValueChange = { localText.value = it },
            modifier = Modifier.fillMaxWidth(),
            enabled = !item.readOnly,
            readOnly = item.readOnly,
            label = { Text(item.text) },
            supportingText = errorMessage?.let { { Text(it) } },
            isError = errorMessage != null,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true
        )
    }
}
