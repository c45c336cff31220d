/*
 * On desktop, barcode scanning is reported as unsupported, and the scanner view draws nothing and
 * never calls onResult or onCancel.
 */
package io.ixsadex.ui.widget.media

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

val isBarcodeScannerSupported: Boolean = false
@Composable
fun BarcodeScannerView(
    modifier: Modifier,
    onResult: (String) -> Unit,
    onCancel: () -> Unit
) {
    // Intentionally empty for desktop.
}
