/*
 * An ActionEvent value with enabled and processing flags, a preset test tag, a url and an icon.
 */
package topbar.action

import app.brand.InkIcon

data class BarActionSubscribe(
    val enabled: Boolean = true,
    override val testTag: String = "testTag:features:common:topBarActionSubscribe",
    override val processing: Boolean = false,
    val url: String,
    val icon: InkIcon,
) : ActionEvent
