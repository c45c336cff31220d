/*
 * Keeps one barcode-scan icon lambda, built once with the object; it sets no size or tint, so
 * Icon's defaults and the enclosing content color apply.
 */
package io.ixsadex.ui.widget.media

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.composables.icons.lucide.Lucide
import com.composables.icons.lucide.ScanBarcode

internal object ComposableSingletonsBarcodeScannerWidget {

    // Icon of the scan button.
    internal val scanButtonContent: @Composable (() -> Unit) = {
        Icon(
            imageVector = Lucide.ScanBarcode,
            contentDescription = "Scan Barcode"
        )
    }
}
