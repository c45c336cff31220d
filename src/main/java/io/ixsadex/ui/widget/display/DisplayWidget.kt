/*
 * Shows the item's text as a read-only label; value, onValueChange and errorMessage are ignored,
 * so this widget never reports a value or shows an error.
 */
package io.ixsadex.ui.widget.display

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.ixsadex.model.Item
import io.ixsadex.ui.widget.ItemWidget
import kotlinx.serialization.json.JsonElement

class DisplayWidget(override val item: Item) : ItemWidget {
    @Composable
    override fun Render(
        value: JsonElement?,
        onValueChange: (JsonElement, String?) -> Unit,
        errorMessage: String?
    ) {
        // Uses the body-large style with 8dp of bottom padding to separate the label from whatever
        // follows it.
        Text(
            text = item.text,
            style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.padding(bottom = 8.dp)
        )
    }
}
