package fi.selbenix.common.analytics

/** Adds the app's analytics parameters to a URL the library opens. */
fun interface UrlAnalyticsDecorator {
    fun decorateUrl(url: String): String
}

/** The decorator the app installs; without one, URLs open as they are. */
object UrlAnalyticsDecoratorHolder {
    @Volatile
    private var decorator: UrlAnalyticsDecorator? = null

    @JvmStatic
    fun decorator(): UrlAnalyticsDecorator? = decorator

    @JvmStatic
    fun setDecorator(decorator: UrlAnalyticsDecorator?) {
        this.decorator = decorator
    }
}
