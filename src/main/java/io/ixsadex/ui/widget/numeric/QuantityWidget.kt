/*
 * Renders an item as a single-line decimal text field and reports edits as a JSON object holding
 * the number and a unit, once typing pauses. The field text is local state seeded from the
 * incoming value, which may be a bare primitive or an object with a "value" key. A coroutine keyed
 * on that text compares it with the incoming value and calls the change callback only when they
 * differ. Clearing the field reports JsonNull.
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
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

class QuantityWidget(override val item: Item) : ItemWidget {
    @Composable
    override fun Render(
        value: JsonElement?,
        onValueChange: (JsonElement, String?) -> Unit,
        errorMessage: String?
    ) {
        // Keyed on value, so a new value from the caller resets the text and drops any edit not
        // yet sent.
        var localText by remember(value) { 
            mutableStateOf(
                when (value) {
                    is JsonPrimitive -> value.contentOrNull ?: ""
                    is JsonObject -> value["value"]?.jsonPrimitive?.contentOrNull ?: ""
                    else -> ""
                }
            )
        }
        val unit = remember(item.extension) { item.extension["unit"]?.jsonPrimitive?.content ?: "" }

        // Each keystroke restarts this effect and cancels its pending delay, so only text left
        // unchanged for 300 ms is reported; typing "1" then "12" within 300 ms sends only 12.0.
        LaunchedEffect(localText) {
            val currentVal = when (value) {
                is JsonPrimitive -> value.contentOrNull ?: ""
                is JsonObject -> value["value"]?.jsonPrimitive?.contentOrNull ?: ""
                else -> ""
            }
            if (localText != currentVal) {
                delay(300) // Debounce
                if (localText.isEmpty()) {
                    onValueChange(JsonNull, item.text)
                } else {
                    // Text that does not parse, such as "-", sends nothing, so the last reported
                    // value stays in place.
                    localText.toDoubleOrNull()?.let { num ->
                        onValueChange(buildJsonObject {
                            put("value", JsonPrimitive(num))
                            // Empty when the item's extension has no "unit" key.
                            put("unit", JsonPrimitive(unit))
                        }, item.text)
                    }
                }
            }
        }

        OutlinedTextField(
            value = localText,
            onValueChange = { localText = it },
            modifier = Modifier.fillMaxWidth(),
            enabled = !item.readOnly,
            readOnly = item.readOnly,
            label = { Text("${item.text} ($unit)") },
            supportingText = errorMessage?.let { { Text(it) } },
            isError = errorMessage != null,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true
        )
    }
}
