package app.nav3

import ads.compose.FullScreenMode
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy

class SystemUiState(val systemUiController: SystemUiHost) {
    val statusBarVisible: MutableState<Boolean> = mutableStateOf(true, structuralEqualityPolicy())

    val navigationBarVisible: MutableState<Boolean> = mutableStateOf(true, structuralEqualityPolicy())

    val colorState: MutableState<FullScreenMode?> = mutableStateOf(null, structuralEqualityPolicy())

    val fullscreen: MutableState<Boolean> = mutableStateOf(false, structuralEqualityPolicy())

    /**
     * A mode with neither a full-screen view nor content counts as null.
     */
    fun updateSystemBars(player: FullScreenMode?) {
        var mode: FullScreenMode? = player
        if (mode?.fullScreenView == null && mode?.fullScreenContent == null) {
            mode = null
        }
        // True while a usable mode is shown, and in that case both bar types are hidden.
        val hideBars: Boolean = mode != null
        val host: SystemUiHost = systemUiController
        // Inset type 1 = status bars
        if (hideBars) {
            host.uiStateLazy.value?.hide(1)
        } else {
            host.uiStateLazy.value?.show(1)
        }
        // Inset type 2 = navigation bars
        if (hideBars) {
            host.uiStateLazy.value?.hide(2)
        } else {
            host.uiStateLazy.value?.show(2)
        }
        // Value 2 is used while the bars are hidden; otherwise the host's insetsMode is restored.
        host.uiStateLazy.value?.systemBarsBehavior = if (hideBars) 2 else host.insetsMode
        // Stores the mode after it has been normalized, so it is null whenever the bars are shown.
        colorState.value = mode
    }
}
