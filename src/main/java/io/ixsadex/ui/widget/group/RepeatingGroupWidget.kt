/*
 * Draws a repeating group from the FormContext rather than from its own value: the repetitions
 * come from context.repetitions, edits go through onRepetitionFieldChange with group, index and
 * field, and Add and Remove call the context's repetition callbacks, which do nothing when null.
 */
package io.ixsadex.ui.widget.group

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.ixsadex.model.Item
import io.ixsadex.ui.renderer.LocalFormContext
import io.ixsadex.ui.widget.ItemWidget
import kotlinx.serialization.json.JsonElement

/**
 * A group that repeats: the child widgets once per repetition, each with its Remove button, and
 * an Add button. Errors of a repetition's fields are looked up by "group.index.field".
 */
class RepeatingGroupWidget(override val item: Item) : ItemWidget {
    @Composable
    override fun Render(value: JsonElement?, onValueChange: (JsonElement, String?) -> Unit, errorMessage: String?) {
        val context = LocalFormContext.current
        // One widget per child, created once per item with the factory seen at that time and
        // reused for every repetition.
        val childWidgets = remember(item) { item.items.associateWith { context.widgetFactory.createWidget(it) } }

        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(item.text, style = MaterialTheme.typography.titleMedium)
            // A group with no entry shows no repetitions, only Add.
            context.repetitions[item.linkId].orEmpty().forEachIndexed { index, values ->
                key(index) {
                    // The error key must match the manager's "group.index.field" path, such as
                    // "meds.0.drug".
                    childWidgets.forEach { (child, widget) ->
                        widget.Render(
                            value = values[child.linkId],
                            onValueChange = { v, t -> context.onRepetitionFieldChange?.invoke(item.linkId, index, child.linkId, v, t) },
                            errorMessage = context.pathErrorMessages["${item.linkId}.$index.${child.linkId}"],
                        )
                    }
                    OutlinedButton(
                        onClick = { context.onRepetitionRemove?.invoke(item.linkId, index) },
                        content = ComposableSingletonsRepeatingGroupWidgetKt.removeButtonContent,
                    )
                }
            }
            Button(onClick = { context.onRepetitionAdd?.invoke(item.linkId) }) { Text("Add") }
        }
    }
}
