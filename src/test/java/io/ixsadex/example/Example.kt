/*
 * Runs a desktop window around EmbeddedQuestionnaire for a manager built from a JSON item list,
 * then prints the manager's final response.
 */
package io.ixsadex.example

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import io.ixsadex.model.Item
import io.ixsadex.model.QuestionnaireResponse
import io.ixsadex.state.QuestionnaireManager
import io.ixsadex.ui.screen.EmbeddedQuestionnaire
import kotlinx.serialization.json.Json
import java.io.File

/**
 * A host program: shows the questionnaire (a JSON array of Item) from the first argument, or the
 * sample beside it, and prints the response as JSON when the window is closed.
 */
fun main(args: Array<String>) {
    // With no argument the bundled sample is loaded; the !! throws if that resource is missing.
    val text = args.firstOrNull()?.let { File(it).readText() }
        ?: QuestionnaireManager::class.java.getResource("/sample-questionnaire.json")!!.readText()
    val manager = QuestionnaireManager(Json.decodeFromString<List<Item>>(text))
    // exitProcessOnExit = false lets application return after the window closes, so the println
    // below still runs.
    application(exitProcessOnExit = false) {
        Window(onCloseRequest = ::exitApplication, title = "Questionnaire") {
            MaterialTheme { EmbeddedQuestionnaire(manager, Modifier.verticalScroll(rememberScrollState())) }
        }
    }
    // Reads the state after the window has closed, so it holds the last edits.
    println(Json { prettyPrint = true }.encodeToString(QuestionnaireResponse.serializer(), manager.state.value.response))
}
