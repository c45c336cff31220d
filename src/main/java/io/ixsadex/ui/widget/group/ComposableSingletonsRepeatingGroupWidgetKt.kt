package io.ixsadex.ui.widget.group

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

/**
 * The lambda lives in an object, so it is built once and every Remove button shares the same
 * instance.
 */
@Suppress("unused")
internal object ComposableSingletonsRepeatingGroupWidgetKt {
  // Label shown inside the outlined "Remove" button of a repeating group entry.
  internal val removeButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "Remove",
        style = MaterialTheme.typography.labelSmall,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis)
  }
}
