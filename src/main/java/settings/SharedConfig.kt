package settings

/**
 * The one shared configuration; eventapi.ProvidedValueFactory(3) creates [instance] on first use
 * and sets its [style].
 */
class SharedConfig {
    var style: Int = 0

    companion object {
        @JvmStatic
        var instance: SharedConfig? = null
    }
}
