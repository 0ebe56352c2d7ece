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
     * The active web audio player: null until the web player's media service publishes its player.
     */
    val activePlayer: MutableStateFlow<Any?> = MutableStateFlow(null)
    /**
     * Used as the theme until something else assigns it.
     */
    var theme: String = "default_light"
}
