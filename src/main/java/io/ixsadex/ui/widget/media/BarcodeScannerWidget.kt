/*
 * Wraps a TextInputWidget for the same item so a code can be typed, and adds a scan button that
 * opens BarcodeScannerView inline; a typed and a scanned code reach the same onValueChange, so the
 * last one wins.
 */
package io.ixsadex.ui.widget.media

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.ixsadex.model.Item
import io.ixsadex.ui.widget.ItemWidget
import io.ixsadex.ui.widget.text.TextInputWidget
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/**
 * A text field for the code and, where a scanner is supported, a button that scans it.
 */
class BarcodeScannerWidget(override val item: Item) : ItemWidget {
    @Composable
    override fun Render(value: JsonElement?, onValueChange: (JsonElement, String?) -> Unit, errorMessage: String?) {
        // Reused across recompositions; a new item gets a new field.
        val field = remember(item) { TextInputWidget(item) }
        // Whether the scanner view is open.
        var scanning by remember { mutableStateOf(false) }

        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.weight(1f)) { field.Render(value, onValueChange, errorMessage) }
                // Without platform support the scanner cannot be opened and only typing remains.
                if (isBarcodeScannerSupported) {
                    IconButton(onClick = { scanning = true }, content = ComposableSingletonsBarcodeScannerWidget.scanButtonContent)
                }
            }
            if (scanning) {
                // Reports the code as a JSON string with the item's text and closes the view;
                // cancelling closes it with the answer unchanged.
                BarcodeScannerView(
                    modifier = Modifier.fillMaxWidth().height(300.dp),
                    onResult = { code ->
                        scanning = false
                        onValueChange(JsonPrimitive(code), item.text)
                    },
                    onCancel = { scanning = false },
                )
            }
        }
    }
}
