package io.ixsadex.ui.screen

/**
 * Tracking state and callbacks shared with the rendered fields.
 *
 * @property onRepetitionRemoved Called with the repeated group id and the removed index.
 * @property submitAction Triggers the form's submit action.
 */
private class QuestionnaireFormContext(
    val touchedFieldIds: Set<String>,
    val touchedFieldPaths: Set<String>,
    val showAllValidationErrors: Boolean,
    val submitAttemptedFieldIds: Set<String>,
    val submitAttemptedFieldPaths: Set<String>,
    val onFieldTouched: (String) -> Unit,
    val onPathTouched: (String) -> Unit,
    val onRepetitionRemoved: (String, Int) -> Unit,
    val submitAction: () -> Unit,
)
