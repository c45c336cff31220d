/*
 * Drives EmbeddedQuestionnaire in a Compose test and checks the manager's response: repetitions
 * added, typed into and removed through their buttons, and a barcode typed into its text field.
 */
package io.ixsadex.ui.widget

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import io.ixsadex.model.Item
import io.ixsadex.model.ItemType
import io.ixsadex.state.QuestionnaireManager
import io.ixsadex.ui.screen.EmbeddedQuestionnaire
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class RepeatingGroupAndBarcodeTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Each test gets a fresh manager, since JUnit makes a new instance per test.
     */
    private val manager = QuestionnaireManager(listOf(
        Item("meds", ItemType.GROUP, "Medications", repeats = true, items = listOf(Item("drug", ItemType.STRING, "Drug"))),
        Item("card", ItemType.BARCODE, "Card"),
    ))

    /**
     * Types into the index-th editable field whose label text matches, then moves the test clock
     * 400 ms and waits for idle before state is read.
     */
    private fun type(label: String, index: Int, text: String) {
        rule.onAllNodes(hasSetTextAction() and hasText(label))[index].performTextInput(text)
        rule.mainClock.advanceTimeBy(400)
        rule.waitForIdle()
    }

    private fun answers(linkId: String) = manager.state.value.response.items.first { it.linkId == linkId }.answers

    @Test
    fun repetitionsAreAddedFilledAndRemoved() {
        rule.setContent { EmbeddedQuestionnaire(manager) }
        rule.onNodeWithText("Add").performClick()
        rule.onNodeWithText("Add").performClick()
        type("Drug", 0, "aspirin")
        type("Drug", 1, "ibuprofen")
        // Removing the first repetition leaves the second as the only one, now at index 0.
        rule.onAllNodesWithText("Remove")[0].performClick()
        rule.waitForIdle()

        // The only remaining repetition holds ibuprofen, and only one field shows it.
        val drug = answers("meds").single().items.single()
        assertEquals(JsonPrimitive("ibuprofen"), drug.answers.single().value)
        rule.onAllNodes(hasSetTextAction() and hasText("ibuprofen")).assertCountEquals(1)
    }

    @Test
    fun aTypedCodeReachesTheResponse() {
        rule.setContent { EmbeddedQuestionnaire(manager) }
        // The barcode's text field carries the item text "Card" as its label.
        type("Card", 0, "CARD-42")
        assertEquals(JsonPrimitive("CARD-42"), answers("card").single().value)
    }
}
