/*
 * Shows items as one vertically scrolling lazy list, pairing each item with the widget registered
 * under its linkId. The widget gets the item's value and error message from maps keyed the same
 * way. Edits come back through onValueChange tagged with that linkId, and items without a widget
 * render nothing.
 */
package io.ixsadex.ui.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.ixsadex.model.Item
import io.ixsadex.ui.widget.ItemWidget
import kotlinx.serialization.json.JsonElement

object VerticalLayoutStrategy : LayoutStrategy {
    @Composable
    override fun Layout(
        items: List<Item>,
        widgets: Map<String, ItemWidget>,
        onValueChange: (linkId: String, value: JsonElement, text: String?) -> Unit,
        values: Map<String, JsonElement?>,
        errorMessages: Map<String, String?>,
    ) {
        val listState = rememberLazyListState()

        // The navigation bar inset padding keeps the last rows from sitting under the system bar.
        LazyColumn(
            modifier = Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.navigationBars),
            state = listState,
            contentPadding = PaddingValues(
                horizontal = 16.dp,
                vertical = 16.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // linkId keys keep each row's state attached to its item when the list changes, so
            // linkIds must be unique; contentType lets rows of the same type reuse compositions.
            items(
                items = items,
                key = { it.linkId },
                contentType = { it.type },
            ) { item ->
                val widget = widgets[item.linkId] ?: return@items
                // A linkId with no entry yields null, so the widget renders with no value.
                val element = values[item.linkId]
                // The remembered wrapper stays the same instance across recompositions until
                // onValueChange or item changes, so widgets are not given a fresh lambda every
                // pass.
                val onValueChangeLambda =
                    remember(onValueChange, item) {
                        { value: JsonElement, text: String? -> onValueChange(item.linkId, value, text) }
                    }
                widget.Render(
                    element,
                    onValueChangeLambda,
                    errorMessages[item.linkId],
                )
            }
        }
    }
}
