/*
 * Compose UI tests that check how questionnaire widgets feed a QuestionnaireManager and display
 * its state. They cover debounced text entry, groups with enableWhen conditions, FormRenderer
 * driven by caller-supplied state and errors, and JSON null input. Each test builds a list of
 * Item, renders it through the rule, finds editable fields by their label, and reads back the
 * first answer of an item from the manager's current response.
 */
package io.ixsadex.ui.widget

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import io.ixsadex.model.EnableWhenCondition
import io.ixsadex.model.Answer
import io.ixsadex.model.Item
import io.ixsadex.model.ItemType
import io.ixsadex.model.ValidationRule
import io.ixsadex.state.QuestionnaireManager
import io.ixsadex.ui.renderer.FormRenderer
import io.ixsadex.ui.screen.EmbeddedQuestionnaire
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class WidgetsTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Requiring a set-text action matches only editable nodes, so plain display text with the same
     * words is never picked; the quantity field's label carries its unit, as "Weight (kg)" shows.
     */
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))

    /**
     * Input is not written to the response until the virtual main clock has moved 400 ms, so this
     * steps that clock and then waits for idle before any state is read.
     */
    private fun debounce() {
        rule.mainClock.advanceTimeBy(400)
        rule.waitForIdle()
    }

    /**
     * Returns null when the item has no answer, and first throws NoSuchElementException when no
     * response item has that linkId.
     */
    private fun QuestionnaireManager.value(linkId: String): JsonElement? =
        state.value.response.items.first { it.linkId == linkId }.answers.firstOrNull()?.value

    @Test
    fun typedValuesReachTheResponseAfterTheDebounce() {
        val manager = QuestionnaireManager(listOf(
            Item("name", ItemType.STRING, "Name"),
            Item("notes", ItemType.TEXT, "Notes"),
            Item("age", ItemType.INTEGER, "Age"),
            Item("height", ItemType.DECIMAL, "Height"),
            Item("weight", ItemType.QUANTITY, "Weight", extension = mapOf("unit" to JsonPrimitive("kg"))),
        ))
        rule.setContent { EmbeddedQuestionnaire(manager) }
        field("Name").performTextInput("Ada")
        field("Notes").performTextInput("line one\nline two")
        field("Age").performTextInput("36")
        field("Height").performTextInput("1.7")
        field("Weight (kg)").performTextInput("60")
        debounce()

        assertEquals(JsonPrimitive("Ada"), manager.value("name"))
        assertEquals(JsonPrimitive("line one\nline two"), manager.value("notes"))
        // Typed text is converted by item type, so "36" becomes an integer primitive and "1.7" a
        // decimal one, while the quantity becomes an object with value 60.0 plus the "kg" taken
        // from the item's "unit" extension.
        assertEquals(JsonPrimitive(36), manager.value("age"))
        assertEquals(JsonPrimitive(1.7), manager.value("height"))
        assertEquals(buildJsonObject { put("value", 60.0); put("unit", "kg") }, manager.value("weight"))

        // Clearing a field or leaving only whitespace must remove the answer rather than store an
        // empty or blank value.
        field("Name").performTextClearance()
        field("Name").performTextInput("  ")
        field("Age").performTextClearance()
        debounce()
        assertEquals(null, manager.value("name"))
        assertEquals(null, manager.value("age"))
    }

    @Test
    fun aGroupShowsItsChildrenAndHidesTheOneWhoseConditionFails() {
        // Both conditions test "age", which is not an item here and so never has an answer; the
        // test expects the "exists" check against false to show its item and the bare "exists"
        // check to hide its item.
        val shown = EnableWhenCondition("age", "exists", Answer(JsonPrimitive(false)))
        val hidden = EnableWhenCondition("age", "exists")
        val manager = QuestionnaireManager(listOf(
            Item("intro", ItemType.DISPLAY, "Welcome"),
            Item("address", ItemType.GROUP, "Address", items = listOf(
                Item("street", ItemType.STRING, "Street", enableWhen = listOf(shown)),
                Item("city", ItemType.STRING, "City", enableWhen = listOf(hidden)),
            )),
            Item("box", ItemType.GROUP, extension = mapOf("layout" to JsonPrimitive("box")), items = listOf(
                Item("zip", ItemType.STRING, "Zip"),
            )),
        ))
        rule.setContent { EmbeddedQuestionnaire(manager) }
        rule.onNodeWithText("Welcome").assertIsDisplayed()
        field("Street").assertIsDisplayed()
        field("Zip").assertIsDisplayed()
        // A hidden item is not composed at all, so the field must be absent rather than merely
        // invisible.
        field("City").assertDoesNotExist()
    }

    @Test
    fun formRendererShowsTheCallersValuesAndErrors() {
        // JSON Logic rule requiring age to be at least 18, with the message shown when it fails.
        val rule18 = ValidationRule(Json.parseToJsonElement("""{">=": [{"var": "age"}, 18]}"""), "Must be adult")
        val items = listOf(Item("age", ItemType.INTEGER, "Age", validations = listOf(rule18)))
        val manager = QuestionnaireManager(items)
        // 12 is below 18, so the rule fails.
        manager.updateAnswer("age", JsonPrimitive(12), null)
        rule.setContent {
            FormRenderer(
                items = items,
                state = manager.state.value,
                onAnswerChange = { _, _, _ -> },
                touchedFieldIds = setOf("age"),
                widgetFactory = DefaultWidgetFactory,
            )
        }
        field("Age").assertIsDisplayed()
        rule.onNodeWithText("12").assertIsDisplayed()
        rule.onNodeWithText("Must be adult").assertIsDisplayed()
    }

    @Test
    fun aNullValueFromTheHostLeavesTheFieldsEmpty() {
        val types = listOf(ItemType.STRING, ItemType.INTEGER, ItemType.DECIMAL, ItemType.QUANTITY)
        rule.setContent {
            Column {
                // Each widget gets JsonNull as its value, and the enum name serves as both linkId
                // and label.
                types.forEach { DefaultWidgetFactory.createWidget(Item(it.name, it, it.name)).Render(JsonNull, { _, _ -> }, null) }
            }
        }
        rule.onAllNodes(hasSetTextAction()).assertCountEquals(types.size)
        // None of the fields may show the literal text "null".
        rule.onAllNodesWithText("null", substring = true).assertCountEquals(0)
    }
}
