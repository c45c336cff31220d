/*
 * One widget per item; the renderer passes it the current value, a change callback and an error
 * message to show.
 */
package io.ixsadex.ui.widget

import androidx.compose.runtime.Composable
import io.ixsadex.model.Item
import kotlinx.serialization.json.JsonElement

/**
 * Renders one item. onValueChange gets the new value (JsonNull when cleared) and the text sent with it.
 */
interface ItemWidget {
    val item: Item

    @Composable
    fun Render(value: JsonElement?, onValueChange: (JsonElement, String?) -> Unit, errorMessage: String?)
}
