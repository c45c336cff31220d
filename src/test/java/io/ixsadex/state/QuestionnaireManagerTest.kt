/*
 * Tests the manager end to end through its public calls and state: answers at any depth,
 * enableWhen and visibleIf, calculation order, required and rule errors with their display
 * filtering, and the path reindexing used after a removal.
 */
package io.ixsadex.state

import io.ixsadex.model.Answer
import io.ixsadex.model.EnableWhenCondition
import io.ixsadex.model.Item
import io.ixsadex.model.ItemType
import io.ixsadex.model.ValidationRule
import io.ixsadex.ui.screen.reindexRepetitionPathsAfterRemoval
import io.ixsadex.ui.validation.ValidationPresentation
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class QuestionnaireManagerTest {
    private val age = Item("age", ItemType.INTEGER, "Age")

    @Test
    fun answerReachesTheResponseAtAnyDepthAndJsonNullClearsIt() {
        // age sits inside a group, so the update has to reach a nested item.
        val manager = QuestionnaireManager(listOf(Item("g", ItemType.GROUP, items = listOf(age))))
        manager.updateAnswer("age", JsonPrimitive(40), "Age")
        val answered = manager.state.value.response.items.single().items.single()
        assertEquals(listOf(Answer(JsonPrimitive(40))), answered.answers)
        assertEquals("Age", answered.text)

        manager.updateAnswer("age", JsonNull, "Age")
        assertEquals(emptyList<Answer>(), manager.state.value.response.items.single().items.single().answers)
    }

    @Test
    fun enableWhenAndVisibleIfFollowTheAnswers() {
        val items = listOf(
            age,
            Item("guardian", ItemType.STRING, enableWhen = listOf(EnableWhenCondition("age", "<", Answer(JsonPrimitive(18))))),
            Item("retired", ItemType.STRING, enableWhen = listOf(EnableWhenCondition("age", "exists"))),
            Item("senior", ItemType.DISPLAY, visibleIf = Json.parseToJsonElement("""{">=": [{"var": "age"}, 65]}""")),
        )
        val manager = QuestionnaireManager(items)
        // With no answer, guardian fails because a missing value fails "<", retired because
        // "exists" needs a value, and senior is hidden too.
        assertEquals(listOf("age"), manager.state.value.visibleItems.map { it.linkId })

        manager.updateAnswer("age", JsonPrimitive(12), null)
        // At 12, "<" 18 holds and the answer exists, while senior's age >= 65 is false.
        assertEquals(setOf("age", "guardian", "retired"), manager.state.value.visiblePaths)

        manager.updateAnswer("age", JsonPrimitive(70), null)
        // At 70 guardian drops out and senior appears; visibleItems keeps the questionnaire's
        // order.
        assertEquals(listOf("age", "retired", "senior"), manager.state.value.visibleItems.map { it.linkId })
    }

    @Test
    fun aHiddenGroupHidesItsChildrenAndVisiblePathsNameThemByGroup() {
        val child = Item("child", ItemType.STRING)
        val items = listOf(
            age,
            Item("g", ItemType.GROUP, items = listOf(child), enableWhen = listOf(EnableWhenCondition("age", "=", Answer(JsonPrimitive(1))))),
        )
        val manager = QuestionnaireManager(items)
        manager.updateAnswer("age", JsonPrimitive(1), null)
        // The child's path is named through its group as "g.child".
        assertEquals(setOf("age", "g", "g.child"), manager.state.value.visiblePaths)
        manager.updateAnswer("age", JsonPrimitive(2), null)
        // When g's condition fails its child is not walked, so neither path remains.
        assertEquals(setOf("age"), manager.state.value.visiblePaths)
    }

    @Test
    fun calculatedItemsFollowTheirInputsAndEarlierCalculations() {
        val items = listOf(
            Item("a", ItemType.DECIMAL),
            Item("double", ItemType.DECIMAL, calculatedExpression = Json.parseToJsonElement("""{"*": [{"var": "a"}, 2]}""")),
            Item("plusOne", ItemType.DECIMAL, calculatedExpression = Json.parseToJsonElement("""{"+": [{"var": "double"}, 1]}""")),
        )
        val manager = QuestionnaireManager(items)
        manager.updateAnswer("a", JsonPrimitive(3), null)
        // Results are Doubles: 3 times 2 gives 6.0, and plusOne reads that calculated value to
        // give 7.0.
        assertEquals(mapOf("double" to 6.0, "plusOne" to 7.0), manager.state.value.calculatedValues)
    }

    @Test
    fun requiredItemsAndFailingRulesAreShownOnceTouched() {
        val rule = ValidationRule(Json.parseToJsonElement("""{"<=": [{"var": "age"}, 130]}"""), "Too old")
        val drug = Item("drug", ItemType.STRING, required = true)
        val items = listOf(
            age.copy(validations = listOf(rule)),
            Item("name", ItemType.STRING, required = true),
            Item("meds", ItemType.GROUP, repeats = true, items = listOf(drug)),
        )
        val manager = QuestionnaireManager(items)
        // 140 breaks the age <= 130 rule.
        manager.updateAnswer("age", JsonPrimitive(140), null)
        // The new repetition's drug is empty and required, giving an error with path
        // "meds.0.drug".
        manager.addRepetition("meds")
        val errors = manager.state.value.validationErrors
        // Errors come in walk order, and only the repeated field carries a path.
        assertEquals(
            listOf(
                ValidationError("age", "Too old"),
                ValidationError("name", "This field is required"),
                ValidationError("drug", "This field is required", "meds.0.drug"),
            ),
            errors,
        )

        // Calls the filter with no submit-attempted ids or paths.
        fun shown(ids: Set<String>, paths: Set<String>, all: Boolean = false) =
            ValidationPresentation.visibleValidationErrors(errors, ids, paths, all, emptySet(), emptySet())
        // Touching the linkId "drug" does not reveal its error, which is matched by path.
        assertEquals(emptyMap<String, String?>(), ValidationPresentation.errorMessagesByLinkId(shown(setOf("drug"), emptySet())))
        assertEquals(mapOf("age" to "Too old"), ValidationPresentation.errorMessagesByLinkId(shown(setOf("age"), emptySet())))
        assertEquals(mapOf("meds.0.drug" to "This field is required"), ValidationPresentation.errorMessagesByPath(shown(emptySet(), setOf("meds.0.drug"))))
        // showAll returns every error unchanged.
        assertEquals(errors, shown(emptySet(), emptySet(), all = true))

        manager.updateAnswer("age", JsonPrimitive(30), null)
        // At 30 the rule holds, so age has no error left.
        assertNull(manager.state.value.validationErrors.find { it.linkId == "age" })
    }

    @Test
    fun touchedPathsAreReindexedAfterARemoval() {
        // Removing meds repetition 1 drops "meds.1.drug" and moves "meds.2.dose" to 1;
        // "meds.0.drug", the other group's "other.2.x" and "age" stay as they are.
        val paths = setOf("meds.0.drug", "meds.1.drug", "meds.2.dose", "other.2.x", "age")
        assertEquals(
            setOf("meds.0.drug", "meds.1.dose", "other.2.x", "age"),
            reindexRepetitionPathsAfterRemoval(paths, "meds", 1),
        )
    }
}
