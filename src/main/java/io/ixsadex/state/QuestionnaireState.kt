package io.ixsadex.state

import io.ixsadex.model.Item
import io.ixsadex.model.QuestionnaireResponse

/**
 * A failed check. path is set for a field of a repeating group ("group.index.field") and null
 * otherwise.
 */
data class ValidationError(
    val linkId: String,
    val message: String,
    val path: String? = null,
)

/**
 * Snapshot of a questionnaire: its answers, what is shown, the calculated values by linkId and the
 * failed checks.
 */
data class QuestionnaireState(
    val response: QuestionnaireResponse,
    val visibleItems: List<Item>,
    val visiblePaths: Set<String>,
    val calculatedValues: Map<String, Any?>,
    val validationErrors: List<ValidationError>,
)
