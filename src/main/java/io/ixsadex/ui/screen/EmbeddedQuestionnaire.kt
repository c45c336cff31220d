/*
 * Renders the manager's visible questionnaire items in an embedded vertical layout, holding
 * touched state locally. The manager's state flow drives what is drawn, and two remembered sets
 * record which field ids and repetition paths the user has touched. Each callback updates those
 * sets before passing the change on to the manager. Everything is then handed to FormRenderer.
 */
package io.ixsadex.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import io.ixsadex.state.QuestionnaireManager
import io.ixsadex.ui.layout.EmbeddedVerticalLayoutStrategy
import io.ixsadex.ui.renderer.FormRenderer

import kotlinx.serialization.json.JsonElement

/**
 * Renders the visible items of a questionnaire with [EmbeddedVerticalLayoutStrategy].
 *
 * Touched field ids and repeated-group field paths are tracked locally:
 * - validation errors are never shown for all fields at once and no submit attempt is tracked
 * - removing a repetition re-indexes the stored per-repeat paths
 */
@Composable
fun EmbeddedQuestionnaire(
    manager: QuestionnaireManager,
    modifier: Modifier = Modifier,
) {
    // collectAsState recomposes this function each time the manager emits a new state.
    val state by manager.state.collectAsState()
    // Sets are replaced with `+` rather than mutated, so Compose sees a new value and recomposes.
    var touchedFieldIds by remember { mutableStateOf(setOf<String>()) }
    var touchedFieldPaths by remember { mutableStateOf(setOf<String>()) }

    // Keyed on manager, so the callbacks are rebuilt only when a different manager is passed.
    val onAnswer = remember(manager) {
        { linkId: String, value: JsonElement, text: String?
            ->
            touchedFieldIds = touchedFieldIds + linkId
            manager.updateAnswer(linkId, value, text)
        }
    }
    val onAddRepetition = remember(manager) { { linkId: String -> manager.addRepetition(linkId) } }
    val onRemoveRepetition = remember(manager) {
        { groupId: String, index: Int ->
            touchedFieldPaths = reindexRepetitionPathsAfterRemoval(
                touchedFieldPaths,
                groupId,
                index,
            )
            manager.removeRepetition(groupId, index)
        }
    }
    val onRepetitionAnswer = remember(manager) {
        { groupId: String, index: Int, fieldId: String, value: JsonElement, text: String?
            ->
            touchedFieldIds = touchedFieldIds + fieldId
            // With group "meds", index 1 and field "dose", the stored path is "meds.1.dose".
            touchedFieldPaths = touchedFieldPaths + "$groupId.$index.$fieldId"
            manager.updateInRepetition(groupId, index, fieldId, value, text)
        }
    }

    // Arguments are positional, so their order must match FormRenderer's parameter list.
    FormRenderer(state.visibleItems,
        state,
        onAnswer,
        touchedFieldIds,
        touchedFieldPaths,
        false,
        emptySet(),
        emptySet(),
        onAddRepetition,
        onRemoveRepetition,
        onRepetitionAnswer,
        manager.widgetFactory,
        EmbeddedVerticalLayoutStrategy,
        modifier)
}
