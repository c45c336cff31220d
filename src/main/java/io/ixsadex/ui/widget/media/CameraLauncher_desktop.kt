/*
 * Desktop has no camera: rememberCameraLauncher returns null, onResult is never called, and
 * isCameraSupported is false.
 */
package io.ixsadex.ui.widget.media

import androidx.compose.runtime.Composable
import io.github.vinceglb.filekit.PlatformFile

@Composable
fun rememberCameraLauncher(onResult: (PlatformFile) -> Unit): CameraLauncherInterface? = null
val isCameraSupported: Boolean = false
