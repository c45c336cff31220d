/*
 * Deletes an attachment's stored file, then clears the field.
 */
package io.ixsadex.ui.widget.media

import io.ixsadex.model.Attachment
import io.ixsadex.util.FileStorageHelper

internal class AttachmentDeleter(
  private val attachment: Attachment,
  private val onAttachmentChange: (Attachment?) -> Unit
) {
  /**
   * If the suspending delete throws, the null is never reported.
   */
  suspend operator fun invoke() {
    FileStorageHelper.deleteAttachment(attachment)
    onAttachmentChange(null)
  }
}
