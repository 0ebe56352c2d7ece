/*
 * Personalized content setting with its enabled flag and a required linked subtitle.
 */
package app.settings.items

import fi.fenravo.ink.R

data class PersonalizedContentWithLink(
    val titleId: Int = R.string.settings_personalized_content,
    val enabled: Boolean,
    val subtitle: DescriptionWithLink,
) : SettingsItem
