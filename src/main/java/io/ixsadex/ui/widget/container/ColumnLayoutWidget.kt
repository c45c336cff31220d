/*
 * Lays out a group item's children in a full-width column spaced 12 dp apart, showing only those
 * the scoped context reports visible. Each child widget comes from the enclosing context's factory
 * and renders under a context nested under this item's linkId. Its value and error are still read
 * from the enclosing context by the child's linkId.
 */
package io.ixsadex.ui.widget.container

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.ixsadex.model.Item
import io.ixsadex.ui.renderer.LocalFormContext
import io.ixsadex.ui.widget.ItemWidget
import kotlinx.serialization.json.JsonElement

class ColumnLayoutWidget(override val item: Item) : ItemWidget {
    @Composable
    override fun Render(value: JsonElement?, onValueChange: (JsonElement, String?) -> Unit, errorMessage: String?) {
        val context = LocalFormContext.current
        // Children see this nested context through LocalFormContext.
        val scopedContext = context.copy(parentPath = context.childPath(item.linkId))

        // This map is rebuilt on every recomposition because it is not remembered; iteration
        // follows item.items order.
        val childWidgets = item.items.associateWith { context.widgetFactory.createWidget(it) }

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            childWidgets.forEach { (childItem, childWidget) ->
                if (!scopedContext.isChildVisible(childItem.linkId)) return@forEach

                // Keying by linkId keeps each child's remembered state with it when siblings
                // appear or hide.
                key(childItem.linkId) {
                    CompositionLocalProvider(LocalFormContext provides scopedContext) {
                        val childValue = context.values[childItem.linkId]
                        // Changes go to the enclosing context, not the scoped one, under the
                        // child's bare linkId.
                        val childOnChange = remember(context, childItem) {
                            { newValue: JsonElement, errorText: String? ->
                                context.onValueChange(childItem.linkId, newValue, errorText)
                            }
                        }

                        childWidget.Render(
                            value = childValue,
                            onValueChange = childOnChange,
                            errorMessage = context.errorMessages[childItem.linkId]
                        )
                    }
                }
            }
        }
    }
}
