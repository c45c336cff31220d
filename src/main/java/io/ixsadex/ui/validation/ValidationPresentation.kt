/*
 * Filters validation errors for display and turns them into lookup maps: repetition fields are
 * matched by their "group.index.field" path, other fields by linkId, and only the first message
 * per key survives.
 */
package io.ixsadex.ui.validation

import io.ixsadex.state.ValidationError

/**
 * Decides which validation errors are shown: all of them, or those of touched or submit-attempted
 * fields, by path for a field of a repeating group and by linkId otherwise.
 */
object ValidationPresentation {
    fun visibleValidationErrors(
        validationErrors: List<ValidationError>,
        touchedFieldIds: Set<String>,
        touchedFieldPaths: Set<String>,
        showAllValidationErrors: Boolean,
        submitAttemptedFieldIds: Set<String>,
        submitAttemptedFieldPaths: Set<String>,
    ): List<ValidationError> = if (showAllValidationErrors) validationErrors else validationErrors.filter {
        // Touching linkId "drug" does not reveal an error with path "meds.0.drug".
        if (it.path == null) it.linkId in touchedFieldIds || it.linkId in submitAttemptedFieldIds
        else it.path in touchedFieldPaths || it.path in submitAttemptedFieldPaths
    }

    /** The first message of each linkId, for errors without a path. */
    fun errorMessagesByLinkId(errors: List<ValidationError>): Map<String, String?> =
        errors.filter { it.path == null }.distinctBy { it.linkId }.associate { it.linkId to it.message }

    /**
     * distinctBy keeps the first error per path, so the order of the manager's list picks the
     * message.
     */
    fun errorMessagesByPath(errors: List<ValidationError>): Map<String, String?> =
        errors.filter { it.path != null }.distinctBy { it.path }.associate { it.path!! to it.message }
}
