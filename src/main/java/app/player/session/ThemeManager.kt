package app.player.session

import android.content.Context
import app.connectivity.CoroutineScopes
import consent.ConsentManager
import kotlinx.coroutines.flow.MutableStateFlow

class ThemeManager(
    val context: Context?,
    val configId: String?,
    val scopeProvider: CoroutineScopes,
    val consentsProvider: ConsentManager,
) {
    /**
     * Holds null until a theme value is published.
     */
    val themeState: MutableStateFlow<Any?> = MutableStateFlow(null)
    /**
     * Used as the theme until something else assigns it.
     */
    var theme: String = "default_light"
}
