/*
 * Renders an item's children layered in one full-width Box, all anchored at the top-start corner.
 * Each child draws under a nested form context whose parent path is extended by this item's
 * linkId. Each child's value, change callback and error message still come from the outer context,
 * keyed by the child's linkId.
 */
package io.ixsadex.ui.widget.container

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.ixsadex.model.Item
import io.ixsadex.ui.renderer.FormContext
import io.ixsadex.ui.renderer.LocalFormContext
import io.ixsadex.ui.widget.ItemWidget
import kotlinx.serialization.json.JsonElement

/**
 * Overlay layout: children are stacked at TopStart, all drawn at the same origin.
 */
class BoxLayoutWidget(override val item: Item) : ItemWidget {

    @Composable
    override fun Render(
        value: JsonElement?,
        onValueChange: (JsonElement, String?) -> Unit,
        errorMessage: String?,
    ) {
        val ctx = LocalFormContext.current
        val nestedCtx = ctx.copy(parentPath = ctx.childPath(item.linkId))
        // associateWith keeps the order of item.items, so later children draw on top of earlier
        // ones.
        val childWidgets = item.items.associateWith { ctx.widgetFactory.createWidget(it) }

        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // Visibility is checked on the nested context. Hidden children are not composed at
            // all, so they take no space and lose their composition state.
            childWidgets.forEach { (child, childWidget) ->
                if (nestedCtx.isChildVisible(child.linkId)) {
                    // Keying by linkId lets each child keep its own state when siblings appear or
                    // disappear.
                    key(child.linkId) {
                        CompositionLocalProvider(LocalFormContext provides nestedCtx) {
                            // The callback passes the child's linkId to the outer context, along
                            // with the new value and the second argument unchanged.
                            childWidget.Render(
                                value = ctx.values[child.linkId],
                                onValueChange = { v, t -> ctx.onValueChange(child.linkId, v, t) },
                                errorMessage = ctx.errorMessages[child.linkId],
                            )
                        }
                    }
                }
            }
        }
    }
}
