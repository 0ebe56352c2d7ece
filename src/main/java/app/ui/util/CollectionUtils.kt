package app.ui.util

/**
 * List helpers for the home screen's bottom-navigation destinations.
 */
object CollectionUtils {

    /**
     * The destination the home screen starts on: the first one, the default home feed; null when
     * there are none.
     */
    fun <T> findInitialDestination(destinations: List<T>): T? = destinations.firstOrNull()
}
