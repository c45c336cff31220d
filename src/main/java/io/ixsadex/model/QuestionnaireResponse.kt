package io.ixsadex.model

import kotlinx.serialization.Serializable

/**
 * Answers to a questionnaire; items mirror the questionnaire's item tree.
 */
@Serializable
data class QuestionnaireResponse(
    val items: List<ResponseItem> = emptyList(),
)
