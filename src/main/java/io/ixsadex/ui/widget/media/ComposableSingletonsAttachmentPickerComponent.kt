/*
 * Holds composable lambdas for an attachment picker's buttons: a trash icon tinted with the
 * theme's error color for removal, and icon-plus-label rows for camera and gallery. Each lambda is
 * built once when the object initializes, so every read returns the same instance. The camera and
 * gallery lambdas extend RowScope, so they must be placed in a Row-based slot such as a button's
 * content.
 */
package io.ixsadex.ui.widget.media

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.composables.icons.lucide.Camera
import com.composables.icons.lucide.Image
import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.Trash2

/**
 * All icons here are 18 dp, and the labels begin with two spaces that act as the gap after the
 * icon; only the gallery label is cut to one ellipsized line.
 */
internal object ComposableSingletonsAttachmentPickerComponent {

    // Icon of the remove-attachment button.
    internal val removeButtonContent: @Composable (() -> Unit) = {
        Icon(
            imageVector = Lucide.Trash2,
            contentDescription = "Remove attachment",
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.error
        )
    }

    // Content of the camera button.
    internal val cameraButtonContent: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Lucide.Camera,
            contentDescription = "Camera",
            modifier = Modifier.size(18.dp)
        )
        Text(
            text = "  Camera",
            style = MaterialTheme.typography.labelLarge
        )
    }

    // Content of the gallery button.
    internal val galleryButtonContent: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = Lucide.Image,
            contentDescription = "Gallery",
            modifier = Modifier.size(18.dp)
        )
        Text(
            text = "  Gallery",
            style = MaterialTheme.typography.labelLarge,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
