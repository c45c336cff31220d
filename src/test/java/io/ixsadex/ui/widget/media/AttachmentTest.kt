/*
 * Tests the attachment item end to end. A picked file is copied by FileStorageHelper into a
 * directory inside a temporary folder, and the encoded Attachment becomes the answer. The remove
 * button then deletes that copy and clears the answer while the original file stays in place.
 * pick() sets the shared FileStorageHelper.attachmentDirectory, so each test calls it before
 * anything that reads that directory.
 */
package io.ixsadex.ui.widget.media

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.ixsadex.model.Attachment
import io.ixsadex.model.Item
import io.ixsadex.model.ItemType
import io.ixsadex.state.QuestionnaireManager
import io.ixsadex.ui.screen.EmbeddedQuestionnaire
import io.ixsadex.util.FileStorageHelper
import io.ixsadex.util.JsonUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.net.URI

class AttachmentTest {
    @get:Rule
    val rule = createComposeRule()

    @get:Rule
    val folder = TemporaryFolder()

    private val manager = QuestionnaireManager(listOf(Item("report", ItemType.ATTACHMENT, "Report")))

    private fun pick(): Attachment {
        // attachmentDirectory is global state, so each test points it at a fresh folder that
        // TemporaryFolder removes afterwards.
        FileStorageHelper.attachmentDirectory = folder.newFolder("attachments")
        val picked = folder.newFile("report.txt").apply { writeText("results") }
        // saveAttachment is a suspending call, so runBlocking waits for the copy to finish before
        // its result is used.
        val attachment = runBlocking { FileStorageHelper.saveAttachment(picked) }
        manager.updateAnswer("report", attachment.encodeAttachment(), null)
        return attachment
    }

    /**
     * Decodes the single item's first answer back into an Attachment; the tests expect null once
     * the answer has been cleared.
     */
    private fun answer(): Attachment? =
        JsonUtil.decodeOrNull(Attachment.serializer(), manager.state.value.response.items.single().answers.firstOrNull()?.value)

    @Test
    fun aPickedFileIsStoredAsACopyAndBecomesTheAnswer() {
        val attachment = pick()
        val copy = File(URI(attachment.url))
        assertEquals(FileStorageHelper.attachmentDirectory, copy.parentFile)
        assertEquals("results", copy.readText())
        // The size 7 is the byte length of "results", and the url is the copy's file URI, not the
        // original's.
        assertEquals(Attachment("text/plain", 7, "report.txt", copy.toURI().toString()), answer())
    }

    @Test
    fun theRemoveButtonDeletesTheStoredCopyAndClearsTheAnswer() {
        val copy = File(URI(pick().url))
        rule.setContent { EmbeddedQuestionnaire(manager) }
        rule.onNodeWithText("report.txt (7 bytes)").assertExists()
        rule.onNodeWithContentDescription("Remove attachment").performClick()
        // Polls until the answer is gone instead of assuming that removal has finished when the
        // click returns.
        rule.waitUntil { answer() == null }
        // Only the stored copy is deleted; the picked source file must survive.
        assertTrue(!copy.exists() && File(folder.root, "report.txt").exists())
        rule.onNodeWithText("report.txt (7 bytes)").assertDoesNotExist()
    }
}
