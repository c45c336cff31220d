/*
 * Keeps one questionnaire response in a state flow and rebuilds all derived state after each edit:
 * update rewrites the response tree by linkId, and compute flattens first answers into a JsonLogic
 * data map, runs the calculations, then walks the item tree for visible paths and errors. Fields
 * of repeating groups live in each repetition's answer items, so they have their own add, remove
 * and update calls.
 */
package io.ixsadex.state

import io.github.jamsesso.jsonlogic.JsonLogic
import io.ixsadex.model.Answer
import io.ixsadex.model.CalculatedValue
import io.ixsadex.model.EnableWhenCondition
import io.ixsadex.model.Item
import io.ixsadex.model.ItemType
import io.ixsadex.model.QuestionnaireResponse
import io.ixsadex.model.ResponseItem
import io.ixsadex.ui.widget.DefaultWidgetFactory
import io.ixsadex.ui.widget.WidgetFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull

/**
 * Holds the answers to a questionnaire and recomputes visibility, calculated values and
 * validation after every change. Expressions are JsonLogic over the answers by linkId.
 */
class QuestionnaireManager(
    private val items: List<Item>,
    val widgetFactory: WidgetFactory = DefaultWidgetFactory,
) {
    private val jsonLogic = JsonLogic()
    /**
     * Gathered once; compute reads it and jsonLogic, so both must be declared before _state, whose
     * initializer already calls compute.
     */
    private val calculations = calculations(items)
    private val _state = MutableStateFlow(compute(QuestionnaireResponse(items.map(::emptyResponseItem))))
    val state: StateFlow<QuestionnaireState> = _state.asStateFlow()

    /** Sets the answer of the item with this linkId at any depth; JsonNull clears it. */
    fun updateAnswer(linkId: String, value: JsonElement, text: String?) = update(linkId) { it.answered(value, text) }

    /**
     * Appends a repetition with empty answers for the group's children; an unknown linkId changes
     * nothing.
     */
    fun addRepetition(linkId: String) {
        val group = findItem(items, linkId) ?: return
        update(linkId) { it.copy(answers = it.answers + Answer(items = group.items.map(::emptyResponseItem))) }
    }

    /**
     * Later repetitions move down by one; an index out of range changes nothing.
     */
    fun removeRepetition(groupId: String, index: Int) =
        update(groupId) { group -> group.copy(answers = group.answers.filterIndexed { i, _ -> i != index }) }

    /**
     * Needed because replace descends through items but not through a group's answers, so
     * updateAnswer cannot reach these fields.
     */
    fun updateInRepetition(groupId: String, index: Int, fieldId: String, value: JsonElement, text: String?) =
        update(groupId) { group ->
            group.copy(answers = group.answers.mapIndexed { i, answer ->
                if (i != index) answer else answer.copy(items = replace(answer.items, fieldId) { it.answered(value, text) })
            })
        }

    private fun update(linkId: String, change: (ResponseItem) -> ResponseItem) {
        val response = _state.value.response
        _state.value = compute(response.copy(items = replace(response.items, linkId, change)))
    }

    private fun compute(response: QuestionnaireResponse): QuestionnaireState {
        val data = mutableMapOf<String, Any?>()
        val answers = mutableMapOf<String, List<Answer>>()
        collect(response.items, data, answers)
        // In item order, each calculation sees the ones before it.
        val calculated = linkedMapOf<String, Any?>()
        // A calculation overwrites its item's entry in data, so later calculations, conditions and
        // rules see it; a failing expression gives null. Example: a = 3 makes double 6.0 and
        // plusOne 7.0.
        calculations.forEach { calculated[it.name] = evaluate(it.expression, data).also { v -> data[it.name] = v } }
        val visiblePaths = mutableSetOf<String>()
        val errors = mutableListOf<ValidationError>()
        walk(items, "", data, answers, visiblePaths, errors)
        return QuestionnaireState(response, items.filter { it.linkId in visiblePaths }, visiblePaths, calculated, errors)
    }

    /**
     * Records the path of each visible item ("g.child" for child under g) and validates it; a
     * hidden item is skipped with all its children.
     */
    private fun walk(
        items: List<Item>,
        prefix: String,
        data: Map<String, Any?>,
        answers: Map<String, List<Answer>>,
        visiblePaths: MutableSet<String>,
        errors: MutableList<ValidationError>,
    ) {
        for (item in items) {
            // All enableWhen conditions must hold (an empty list passes) and visibleIf must be
            // truthy; an expression that throws yields null and hides the item.
            if (!item.enableWhen.all { holds(it, data) } || item.visibleIf?.let { !JsonLogic.truthy(evaluate(it, data)) } == true) continue
            visiblePaths += prefix + item.linkId
            if (item.repeats) {
                // Each repetition's children are validated against the data with that repetition's
                // first answers laid over it, under paths such as "meds.0.drug"; they get no
                // visibility checks or visiblePaths entries.
                answers[item.linkId].orEmpty().forEachIndexed { index, repetition ->
                    val values = data + repetition.items.associate { it.linkId to it.answers.firstOrNull()?.value?.toJava() }
                    item.items.forEach { validate(it, values, "${item.linkId}.$index.${it.linkId}", errors) }
                }
            } else {
                validate(item, data, null, errors)
                walk(item.items, "$prefix${item.linkId}.", data, answers, visiblePaths, errors)
            }
        }
    }

    /**
     * An empty value only yields the required error, so rules run only on answered items; a rule
     * that is not truthy, or fails to evaluate, adds its message.
     */
    private fun validate(item: Item, data: Map<String, Any?>, path: String?, errors: MutableList<ValidationError>) {
        if (item.type == ItemType.GROUP || item.type == ItemType.DISPLAY) return
        if (data[item.linkId] == null) {
            if (item.required) errors += ValidationError(item.linkId, "This field is required", path)
            return
        }
        item.validations.filterNot { JsonLogic.truthy(evaluate(it.expression, data)) }
            .forEach { errors += ValidationError(item.linkId, it.message, path) }
    }

    private fun holds(condition: EnableWhenCondition, data: Map<String, Any?>): Boolean {
        val current = data[condition.question]
        val expected = condition.answer?.value?.toJava()
        // With answer false, "exists" demands no value; with true or no answer it demands one.
        if (condition.operator == "exists") return (current != null) == (expected != false)
        if (current == null) return false
        // Only two Doubles or two Strings are ordered; other pairs support only = and != by
        // equality, and an unknown operator never holds. Example: age 12 "<" 18 compares 12.0 with
        // 18.0 and holds.
        val order = when {
            current is Double && expected is Double -> current.compareTo(expected)
            current is String && expected is String -> current.compareTo(expected)
            else -> null
        }
        return when (condition.operator) {
            "=" -> if (order != null) order == 0 else current == expected
            "!=" -> if (order != null) order != 0 else current != expected
            ">" -> order != null && order > 0
            "<" -> order != null && order < 0
            ">=" -> order != null && order >= 0
            "<=" -> order != null && order <= 0
            else -> false
        }
    }

    private fun evaluate(expression: JsonElement, data: Map<String, Any?>): Any? =
        runCatching { jsonLogic.apply(expression.toString(), data) }.getOrNull()
}

private fun calculations(items: List<Item>): List<CalculatedValue> = items.flatMap { item ->
    listOfNotNull(item.calculatedExpression?.let { CalculatedValue(item.linkId, it) }) + calculations(item.items)
}

private fun findItem(items: List<Item>, linkId: String): Item? =
    items.firstNotNullOfOrNull { if (it.linkId == linkId) it else findItem(it.items, linkId) }

// A repeating group starts with no repetitions; any other group holds its children.
private fun emptyResponseItem(item: Item): ResponseItem =
    ResponseItem(item.linkId, items = if (item.repeats) emptyList() else item.items.map(::emptyResponseItem))

/**
 * Changes every item with that linkId without searching inside a changed one; repetitions inside
 * answers are never searched.
 */
private fun replace(items: List<ResponseItem>, linkId: String, change: (ResponseItem) -> ResponseItem): List<ResponseItem> =
    items.map { if (it.linkId == linkId) change(it) else it.copy(items = replace(it.items, linkId, change)) }

private fun ResponseItem.answered(value: JsonElement, text: String?): ResponseItem =
    copy(text = text, answers = if (value is JsonNull) emptyList() else listOf(Answer(value)))

// Answers by linkId as JsonLogic reads them, and every item's answers for the repeating groups.
private fun collect(items: List<ResponseItem>, data: MutableMap<String, Any?>, answers: MutableMap<String, List<Answer>>) {
    items.forEach {
        data[it.linkId] = it.answers.firstOrNull()?.value?.toJava()
        answers[it.linkId] = it.answers
        collect(it.items, data, answers)
    }
}

/**
 * Numbers all become Double, so 40 gives 40.0; a primitive that is neither string, boolean nor
 * number gives null.
 */
private fun JsonElement.toJava(): Any? = when (this) {
    is JsonNull -> null
    is JsonPrimitive -> if (isString) content else booleanOrNull ?: doubleOrNull
    is JsonObject -> mapValues { it.value.toJava() }
    is JsonArray -> map { it.toJava() }
}
