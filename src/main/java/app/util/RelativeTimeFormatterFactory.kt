package app.util

import app.ui3.RelativeTimeFormatter
import kotlinx.datetime.Clock

/** The feed's date formatter, relative to the system clock. */
fun createRelativeTimeFormatter(): RelativeTimeFormatter = RelativeTimeFormatter(Clock.System)
