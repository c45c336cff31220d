/*
 * Declares the layout contract: implementations get the items, widgets keyed by linkId, current
 * values and error messages, and report edits through onValueChange.
 */
package io.ixsadex.ui.layout

import androidx.compose.runtime.Composable

import io.ixsadex.model.Item
import io.ixsadex.ui.widget.ItemWidget

import kotlinx.serialization.json.JsonElement

/**
 * Strategy per il layout dei widget.
 */
fun interface LayoutStrategy {
    @Composable
    fun Layout(
        items: List<Item>,
        widgets: Map<String, ItemWidget>,
        onValueChange: (String, JsonElement, String?) -> Unit,
        values: Map<String, JsonElement?>,
        errorMessages: Map<String, String?>,
    )
}
