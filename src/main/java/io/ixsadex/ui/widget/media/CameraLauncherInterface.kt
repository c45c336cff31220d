/*
 * Handle with one launch call; rememberCameraLauncher returns it, or null on desktop.
 */
package io.ixsadex.ui.widget.media

interface CameraLauncherInterface {
    fun launch()
}
