/*
 * Carries one form's values, errors, visibility and callbacks down the composition through
 * LocalFormContext; childPath builds the same dotted paths the manager writes into visiblePaths,
 * so isChildVisible can look them up. Callbacks may be null.
 */
package io.ixsadex.ui.renderer

import androidx.compose.runtime.staticCompositionLocalOf
import io.ixsadex.ui.widget.WidgetFactory
import kotlinx.serialization.json.JsonElement

/**
 * What nested widgets read from the form: values and errors by linkId, errors of repeated fields
 * by path ("group.index.field"), the visible paths, and the callbacks. parentPath is the path of
 * the enclosing group, empty at the top.
 */
data class FormContext(
    val values: Map<String, JsonElement?>,
    val onValueChange: (String, JsonElement, String?) -> Unit,
    val errorMessages: Map<String, String?>,
    val pathErrorMessages: Map<String, String?>,
    val visiblePaths: Set<String>,
    val widgetFactory: WidgetFactory,
    val repetitions: Map<String, List<Map<String, JsonElement?>>>,
    val onRepetitionAdd: ((String) -> Unit)?,
    val onRepetitionRemove: ((String, Int) -> Unit)?,
    val onRepetitionFieldChange: ((String, Int, String, JsonElement, String?) -> Unit)?,
    val parentPath: String = "",
) {
    /**
     * Example: parentPath "g" gives "g.child"; at the top it gives "child".
     */
    fun childPath(linkId: String): String = if (parentPath.isEmpty()) linkId else "$parentPath.$linkId"

    fun isChildVisible(linkId: String): Boolean = childPath(linkId) in visiblePaths
}

/**
 * Static, and reading it without a provided FormContext throws.
 */
val LocalFormContext = staticCompositionLocalOf<FormContext> { error("No FormContext provided") }
