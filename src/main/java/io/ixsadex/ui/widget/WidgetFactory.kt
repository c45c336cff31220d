/*
 * Maps each item to the widget that draws it; a host can pass its own WidgetFactory to the
 * manager, and the built-in one branches on the item type and, for groups, on repeats and the
 * layout extension.
 */
package io.ixsadex.ui.widget

import io.ixsadex.model.Item
import io.ixsadex.model.ItemType
import io.ixsadex.ui.widget.container.BoxLayoutWidget
import io.ixsadex.ui.widget.container.ColumnLayoutWidget
import io.ixsadex.ui.widget.display.DisplayWidget
import io.ixsadex.ui.widget.group.RepeatingGroupWidget
import io.ixsadex.ui.widget.media.AttachmentWidget
import io.ixsadex.ui.widget.media.BarcodeScannerWidget
import io.ixsadex.ui.widget.media.ImageSelectorWidget
import io.ixsadex.ui.widget.numeric.DecimalInputWidget
import io.ixsadex.ui.widget.numeric.IntegerInputWidget
import io.ixsadex.ui.widget.numeric.QuantityWidget
import io.ixsadex.ui.widget.text.TextInputWidget
import kotlinx.serialization.json.JsonPrimitive

interface WidgetFactory {
    fun createWidget(item: Item): ItemWidget
}

/**
 * The library's own widgets. A group is a column, a repeating group when it repeats, and a box
 * when its extension "layout" is "box".
 */
object DefaultWidgetFactory : WidgetFactory {
    /**
     * The when covers every ItemType, so a new type fails to compile until it gets a branch here.
     */
    override fun createWidget(item: Item): ItemWidget = when (item.type) {
        ItemType.STRING, ItemType.TEXT -> TextInputWidget(item)
        ItemType.INTEGER -> IntegerInputWidget(item)
        ItemType.DECIMAL -> DecimalInputWidget(item)
        ItemType.QUANTITY -> QuantityWidget(item)
        ItemType.DISPLAY -> DisplayWidget(item)
        ItemType.ATTACHMENT -> AttachmentWidget(item)
        ItemType.IMAGE -> ImageSelectorWidget(item)
        ItemType.BARCODE -> BarcodeScannerWidget(item)
        // repeats is checked first, so a repeating group with layout "box" still becomes a
        // RepeatingGroupWidget; a non-primitive layout gives a column.
        ItemType.GROUP -> when {
            item.repeats -> RepeatingGroupWidget(item)
            (item.extension["layout"] as? JsonPrimitive)?.content == "box" -> BoxLayoutWidget(item)
            else -> ColumnLayoutWidget(item)
        }
    }
}
