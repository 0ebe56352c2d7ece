package app.viewport

import android.content.Context

/** Gives the event metadata the application context whose configuration holds the screen width. */
class ViewportSizeProvider(val context: Context)
