/*
 * Renders the items as a full-width padded column, looking up each item's widget by its linkId and
 * passing it that id's current value and error message. Each widget's two-argument value callback
 * is wrapped so the caller's three-argument onValueChange also gets the item's linkId.
 */
package io.ixsadex.ui.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.ixsadex.model.Item
import io.ixsadex.ui.widget.ItemWidget

import kotlinx.serialization.json.JsonElement

/**
 * Layout verticale. Lo strategy è una funzione composable che
 * itera gli item e rende i widget in colonna.
 */
internal object EmbeddedVerticalLayoutStrategy : LayoutStrategy {
    @Composable
    override fun Layout(
        items: List<Item>,
        widgets: Map<String, ItemWidget>,
        onValueChange: (String, JsonElement, String?) -> Unit,
        values: Map<String, JsonElement?>,
        errorMessages: Map<String, String?>,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            items.forEach { item ->
                val widget = widgets[item.linkId] ?: return@forEach
                // remember, keyed on onValueChange and item, keeps the same wrapper lambda across
                // recompositions until either key changes.
                widget.Render(
                    value = values[item.linkId],
                    onValueChange = remember(onValueChange, item) {
                        { value, text -> onValueChange(item.linkId, value, text) }
                    },
                    errorMessage = errorMessages[item.linkId],
                )
            }
        }
    }
}
