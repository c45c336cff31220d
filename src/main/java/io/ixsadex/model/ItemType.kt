/*
 * Lists the item kinds; the widget factory's exhaustive when maps each one to a widget, so a new
 * kind needs a branch there.
 */
package io.ixsadex.model

import kotlinx.serialization.Serializable

/**
 * Kind of a form item; the widget factory picks the widget from it. TEXT is multi-line text,
 * STRING a single line; a GROUP with repeats is a repeating group.
 */
@Serializable
enum class ItemType {
    STRING,
    TEXT,
    INTEGER,
    DECIMAL,
    QUANTITY,
    DISPLAY,
    ATTACHMENT,
    IMAGE,
    BARCODE,
    GROUP,
}
