/*
 * Renders questionnaire items by building one widget per linkId, flattening the response tree into
 * a value map plus per-group lists of repetition rows, and then overlaying calculated values on
 * that map. It also filters validation errors down to the visible ones and groups them by linkId
 * and by path. All of this, with the callbacks, goes into a FormContext published through
 * LocalFormContext, and the layout strategy draws the items inside it. Each derived value is
 * wrapped in remember, so it is rebuilt only when its keys change. flatten walks the tree
 * recursively and hands repeating groups to flattenForRepetition, which gives each repetition its
 * own map.
 */
package io.ixsadex.ui.renderer

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import io.ixsadex.model.Item
import io.ixsadex.model.ResponseItem
import io.ixsadex.state.QuestionnaireState
import io.ixsadex.ui.layout.LayoutStrategy
import io.ixsadex.ui.layout.VerticalLayoutStrategy
import io.ixsadex.ui.validation.ValidationPresentation
import io.ixsadex.ui.widget.WidgetFactory
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

/**
 * Core Form Renderer — renders questionnaire items as native Compose UI.
 */
@Composable
fun FormRenderer(
    items: List<Item>,
    state: QuestionnaireState,
    onAnswerChange: (String, JsonElement, String?) -> Unit,
    touchedFieldIds: Set<String> = emptySet(),
    touchedFieldPaths: Set<String> = emptySet(),
    showAllValidationErrors: Boolean = false,
    submitAttemptedFieldIds: Set<String> = emptySet(),
    submitAttemptedFieldPaths: Set<String> = emptySet(),
    onRepetitionAdd: ((String) -> Unit)? = null,
    onRepetitionRemove: ((String, Int) -> Unit)? = null,
    onRepetitionFieldChange: ((String, Int, String, JsonElement, String?) -> Unit)? = null,
    widgetFactory: WidgetFactory,
    layoutStrategy: LayoutStrategy = VerticalLayoutStrategy,
    modifier: Modifier = Modifier
) {
    // Pre-compute or cache widgets if items change
    val widgets = remember(items, widgetFactory) {
        // Only items in this list get an entry, and if two share a linkId the later item's widget
        // replaces the earlier one.
        items.associate { it.linkId to widgetFactory.createWidget(it) }
    }
    
    // Flatten responses for values map — single cached pass
    val (values, repetitions) = remember(state.response.items, state.calculatedValues) {
        val map = mutableMapOf<String, JsonElement?>()
        val repMap = mutableMapOf<String, List<Map<String, JsonElement?>>>()
        // Filling both maps in one recursive pass means every change to the response items or
        // calculated values rebuilds the whole flattened view.
        flatten(state.response.items, map, repMap)
        
        // Merge calculated values
        state.calculatedValues.forEach { (k, v) -> 
            map[k] = when(v) {
                is Number -> JsonPrimitive(v)
                is Boolean -> JsonPrimitive(v)
                is String -> JsonPrimitive(v)
                // A calculated value replaces any answer with the same key, so an answer of 70
                // under a calculated key is shown as the calculated value. A null value is stored
                // as null, and any type not matched above, such as a list, is stored as its
                // toString text.
                null -> null
                else -> JsonPrimitive(v.toString())
            }
        }
        map to repMap
    }

    // Validation presentation-only gating happens in ValidationPresentation.
    val visibleValidationErrors = remember(
        state.validationErrors,
        touchedFieldIds,
        touchedFieldPaths,
        showAllValidationErrors,
        submitAttemptedFieldIds,
        submitAttemptedFieldPaths,
    ) {
        // The result depends only on the errors and the touched and submit-attempt sets, so it is
        // recomputed only when one of them changes.
        ValidationPresentation.visibleValidationErrors(
            validationErrors = state.validationErrors,
            touchedFieldIds = touchedFieldIds,
            touchedFieldPaths = touchedFieldPaths,
            showAllValidationErrors = showAllValidationErrors,
            submitAttemptedFieldIds = submitAttemptedFieldIds,
            submitAttemptedFieldPaths = submitAttemptedFieldPaths,
        )
    }
    val errorMessages = remember(visibleValidationErrors) {
        ValidationPresentation.errorMessagesByLinkId(visibleValidationErrors)
    }
    val pathErrorMessages = remember(visibleValidationErrors) {
        ValidationPresentation.errorMessagesByPath(visibleValidationErrors)
    }

    // Create FormContext for hierarchical access
    val formContext = remember(
        values,
        onAnswerChange,
        errorMessages,
        pathErrorMessages,
        widgetFactory,
        repetitions,
        onRepetitionAdd,
        onRepetitionRemove,
        onRepetitionFieldChange
    ) {
        FormContext(
            values = values,
            onValueChange = onAnswerChange,
            errorMessages = errorMessages,
            pathErrorMessages = pathErrorMessages,
            visiblePaths = state.visiblePaths,
            widgetFactory = widgetFactory,
            repetitions = repetitions,
            onRepetitionAdd = onRepetitionAdd,
            onRepetitionRemove = onRepetitionRemove,
            onRepetitionFieldChange = onRepetitionFieldChange
        )
    }

    // Render the items using the layout strategy
    Box(modifier = modifier) {
        // Widgets nested under the layout read this context through LocalFormContext instead of
        // taking it as parameters.
        CompositionLocalProvider(LocalFormContext provides formContext) {
            layoutStrategy.Layout(
                items = items,
                widgets = widgets,
                onValueChange = onAnswerChange,
                values = values,
                errorMessages = errorMessages
            )
        }
    }
}

/**
 * Flattens the response items tree into a map of linkId -> value for easy widget lookup.
 */
private fun flatten(
    responseItems: List<ResponseItem>,
    values: MutableMap<String, JsonElement?>,
    repetitions: MutableMap<String, List<Map<String, JsonElement?>>>
) {
    for (item in responseItems) {
        // An item whose answers carry nested items is a repeating group
        if (item.answers.isNotEmpty() && item.answers.first().items.isNotEmpty()) {
            // Only the first answer decides the case: if it has nested items, every answer becomes
            // one row map. For example, two answers give a list of two maps. The group's own
            // linkId then gets no entry in values.
            repetitions[item.linkId] = item.answers.map { answer ->
                val repMap = mutableMapOf<String, JsonElement?>()
                flattenForRepetition(answer.items, repMap)
                repMap
            }
        } else {
            val answer = item.answers.firstOrNull()
            // Only the first answer is kept, and an item with no answers is still stored with a
            // null value.
            values[item.linkId] = answer?.value
        }
        
        if (item.items.isNotEmpty()) {
            // Children write into the same flat map after their parent, so a child with the same
            // linkId overwrites the parent's entry.
            flatten(item.items, values, repetitions)
        }
    }
}

private fun flattenForRepetition(
    responseItems: List<ResponseItem>,
    values: MutableMap<String, JsonElement?>
) {
    for (item in responseItems) {
        val answer = item.answers.firstOrNull()
        // Within a repetition only each item's first answer is kept, and only item.items is
        // walked, so items nested inside answers are not reached.
        values[item.linkId] = answer?.value
        if (item.items.isNotEmpty()) {
            flattenForRepetition(item.items, values)
        }
    }
}
