@file:JvmName("DarkMode")

package fi.selbenix.common.utils

import android.content.Context
import android.content.res.Configuration

/** Whether the context's configuration is in night (dark) mode. */
fun isDarkModeEnabled(context: Context): Boolean =
    context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
