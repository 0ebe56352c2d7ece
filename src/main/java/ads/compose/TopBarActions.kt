package ads.compose

import app.brand.InkIcon
import fi.fenravo.ink.R
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import app.events.TopBarAction as ConfigTopBarAction

/** The screens' top bar helpers. */
object AdsComposables {
    /**
     * A route's submenu actions, as the routes config gives them, as top bar actions: each action
     * with a url opens it. The config names its icon, which no file maps to the app's icons, so
     * every one is drawn with the placeholder icon.
     */
    fun toTopBarActions(actions: List<ConfigTopBarAction>): ImmutableList<TopBarAction> =
        actions.filter { !it.url.isNullOrEmpty() }.map {
            DynamicAction(
                icon = InkIcon(R.drawable.icon_top_bar_action, R.string.top_bar_action),
                testTag = "testTag:features:common:topBarAction" + it.iconName.orEmpty(),
                path = it.url.orEmpty(),
                label = it.label.orEmpty(),
            )
        }.toImmutableList()
}
