package localization

import android.content.Context
import app.navigation.NavigationHandler

/**
 * The per-view-model helper the graph makes anew for each view model it builds
 * (`AppComponent2.createApiClient`): the onboarding view model's [Localizer], the settings view
 * model's `app.navigation.Navigator`, the promo and font size view models' and the article swipe
 * tracker's [NavigationHandler].
 */
class ResourceLocalizer(private val context: Context) : Localizer, NavigationHandler {
    /** The app's string resource named [key] in the user's language; the key itself when there is none. */
    override fun localize(key: String): String {
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        return if (id != 0) context.getString(id) else key
    }
}
