/*
 * Provides font loading for typeface factories, Compose building blocks for section headers and
 * icon list rows, and standalone helpers for work scheduling times, a content-URI-trigger limit
 * check, media type parsing and a buffer-to-buffer copy. Subclasses supply the font-request and
 * variation-settings factories. The shared resource-file path writes the font to a temporary file,
 * loads it, and deletes the file afterwards. The composables read brand, colors and typography
 * from composition locals, and both title functions route into showSectionHeader. The static
 * helpers share no state and work only on their arguments, plus the database passed to the trigger
 * check.
 */
package app.http

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.work.impl.WorkDatabase
import app.R
import app.brand.DailyBrand
import app.brand.InkIcon
import app.brand.RegionalBrand
import app.brand.TabloidBrand
import feed.model.DebugItem
import app.headers.sectionHeaderStyle
import app.icons.IconImage
import app.list.ListItemStyle
import app.logging.AppLogger
import app.modifiers.interactionStyle
import app.theme.DailyColors
import app.theme.DailyTypography
import app.theme.LocalInkColors
import app.theme.LocalInkTheme
import app.theme.LocalTypography
import app.theme.RegionalColors
import app.theme.RegionalTypography
import app.theme.TabloidColors
import app.theme.TabloidTypography
import app.widgets.ListDivider
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Concrete subclasses must implement both abstract factories; the other font methods are open and
 * can be overridden.
 */
abstract class SharedHelpers {

    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    constructor(unused: Int)

    abstract fun createFromFontRequest(
        context: Context,
        request: p1.f_2,
        resources: Resources,
        value: Int
    ): Typeface?

    abstract fun createFromVariationSettings(
        context: Context,
        typefaceFonts: Array<w1.f_2>,
        style: Int
    ): Typeface?

    open fun createFromResourceFile(
        context: Context,
        resources: Resources,
        uri: Int,
        path: String?,
        style: Int
    ): Typeface? {
        // A null temporary file means there is nowhere to write the font, so the method returns
        // null without creating a typeface.
        val file: File = le.g_2.o(context) ?: return null

        return try {
            // The typeface is created only when le.g_2.k reports success for this file, resource
            // and id; a false result falls through to null.
            if (le.g_2.k(file, resources, uri)) {
                return Typeface.createFromFile(file.getPath())
            }
            return null
        } catch (e: RuntimeException) {
            return null
        } finally {
            // The finally block runs after the return inside try, so the temporary file is deleted
            // on success, on a false result and on an exception.
            file.delete()
        }
    }

    /**
     * Picks the font whose weight and italic flag are closest to the requested style.
     */
    open fun findBestFont(style: Int, fonts: Array<w1.f_2>): w1.f_2? {
        // Only the lowest two style bits are read, following the Typeface constants. Bit 1 selects
        // a target weight of 700 instead of 400, and bit 2 requests italic.
        val styleExtractor = h6.t_2(22)
        var bestFont: w1.f_2? = null
        var bestScore = Int.MAX_VALUE
        val targetWeight = if ((style and 1) == 0) 400 else 700
        val targetItalic = (style and 2) != 0
        // An empty array leaves bestFont null, so the method returns null.
        for (candidate in fonts) {
            // A weight gap costs twice per unit and an italic mismatch costs 1. For style 3 (bold
            // italic), a 700 upright candidate scores 1 and a 600 italic candidate scores 200, so
            // the upright one wins.
            val score =
                Math.abs(styleExtractor.k(candidate) - targetWeight) * 2 +
                        (if (styleExtractor.l(candidate) == targetItalic) 0 else 1)
            // The comparison is strict, so on equal scores the earlier candidate in the array is
            // kept.
            if (bestFont == null || bestScore > score) {
                bestScore = score
                bestFont = candidate
            }
        }
        return bestFont
    }

    companion object {

        @Composable
        @JvmStatic
        fun showDebugFeedItem(debugItem: DebugItem, modifier: Modifier = Modifier) {
            // Nothing is drawn; the item is only logged with its id, so the modifier is ignored.
            AppLogger.instance.log("FeedItem.DebugItem with id ${debugItem.id} found in Release build.")
        }

        /**
         * Composable function to display a section title.
         * If an onClick lambda is provided, shows an action next to the title.
         */
        @Composable
        @JvmStatic
        fun showActionTitle(
            onClick: (() -> Unit)?,
            modifier: Modifier,
            title: String
        ) {
            // Forwards unchanged; onClick decides whether the edit action appears next to the
            // title.
            showSectionHeader(onClick, modifier, text = title)
        }

        @Composable
        @JvmStatic
        fun showSectionTitle(
            title: String,
            modifier: Modifier = Modifier,
            onClick: (() -> Unit)? = null
        ) {
            // Same header as showActionTitle, with defaults so callers can omit the modifier and
            // the click action.
            showSectionHeader(onClick, modifier, title)
        }

        /**
         * Composable function to display a list item with a title and icon.
         */
        @Composable
        @JvmStatic
        fun showIconListItem(
            itemTitle: String,
            itemIcon: InkIcon,
            modifier: Modifier = Modifier,
            onItemClick: () -> Unit
        ) {
            val brand = LocalInkTheme.current.brand
            val isDarkTheme = LocalInkTheme.current.isDarkTheme
            // Every branch builds the same ListItemStyle, taking the icon color from the dark or
            // light theme flag. The when is used as an expression, so it must cover every brand
            // type.
            val listStyle = when (brand) {
                is TabloidBrand -> {
                    // The casts assume the provided typography and colors match the current brand;
                    // a mismatch throws ClassCastException during composition.
                    val typography = LocalTypography.current as TabloidTypography
                    val colors = LocalInkColors.current as TabloidColors
                    val textStyle = typography.listItem.copy(color = colors.textPrimary)
                    ListItemStyle(
                        colors.textPrimary,
                        if (isDarkTheme) colors.iconDark else colors.iconLight,
                        textStyle
                    )
                }
                is DailyBrand -> {
                    val typography = LocalTypography.current as DailyTypography
                    val colors = LocalInkColors.current as DailyColors
                    val textStyle = typography.listItem.copy(color = colors.textPrimary)
                    ListItemStyle(
                        colors.textPrimary,
                        if (isDarkTheme) colors.iconDark else colors.iconLight,
                        textStyle
                    )
                }
                is RegionalBrand -> {
                    val typography = LocalTypography.current as RegionalTypography
                    val colors = LocalInkColors.current as RegionalColors
                    val textStyle = typography.listItem.copy(color = colors.textPrimary)
                    ListItemStyle(
                        colors.textPrimary,
                        if (isDarkTheme) colors.iconDark else colors.iconLight,
                        textStyle
                    )
                }
            }
            val primaryTitle = itemTitle

            // The whole row is one click target, and its merged semantics announce the title once
            // as the content description.
            Row(
                modifier = modifier
                    .interactionStyle()
                    .clickable { onItemClick() }
                    .padding(16.dp)
                    .fillMaxWidth()
                    .semantics(mergeDescendants = true) { contentDescription = primaryTitle },
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconImage(icon = itemIcon, tint = listStyle.iconColor)
                // clearAndSetSemantics removes the text's own semantics, so accessibility services
                // do not read the title a second time inside the merged row.
                Text(
                    text = primaryTitle,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp)
                        .clearAndSetSemantics {},
                    style = listStyle.textStyle
                )
            }
            // The divider sits below the row, outside its click area, and is inset 16dp on both
            // sides.
            ListDivider(modifier = Modifier.padding(horizontal = 16.dp))
        }

        @Composable
        @JvmStatic
        fun showSectionHeader(
            onClick: (() -> Unit)?,
            modifier: Modifier,
            text: String
        ) {
            // The brand decides the text styles and whether the title is shown in upper case.
            val style = sectionHeaderStyle(LocalInkTheme.current.brand)
            // The 66dp minimum height keeps headers the same height whether or not the action is
            // shown.
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .heightIn(min = 66.dp)
                    .padding(top = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight makes the title take the remaining width, which pushes the action
                // text to the end of the row.
                val titleModifier = Modifier.padding(start = 16.dp).weight(1f)
                val text2 = if (style.uppercase) text.uppercase() else text
                Text(
                    text = text2,
                    modifier = titleModifier,
                    textAlign = TextAlign.Start,
                    style = style.titleStyle
                )
                // With a null onClick there is no action text and no click target.
                if (onClick != null) {
                    // The test tag is fixed, so every header that shows this action carries the
                    // same tag.
                    Text(
                        stringResource(R.string.settings_edit),
                        modifier = Modifier
                            .interactionStyle()
                            .clickable { onClick() }
                            .padding(16.dp)
                            .testTag("testTag:features:papers:online:showAllAction"),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        style = style.actionStyle
                    )
                }
            }
        }

        @JvmStatic
        fun calculateNextRunTime(
            initialDelayMet: Boolean,
            runAttemptCount: Int,
            backoffPolicy: Int,
            backoffDelayMillis: Long,
            scheduledAt: Long,
            intervalDuration: Int,
            isPeriodic: Boolean,
            intervalDurationMillis: Long,
            flexDurationMillis: Long,
            lastEnqueueTime: Long,
            nextScheduleTimeOverride: Long
        ): Long {
            // An override applies only to periodic work and only when it differs from
            // Long.MAX_VALUE. If intervalDuration is 0, the override is returned as is; otherwise
            // the result is never earlier than scheduledAt plus 15 minutes.
            if (nextScheduleTimeOverride != Long.MAX_VALUE && isPeriodic) {
                if (intervalDuration == 0) {
                    return nextScheduleTimeOverride
                }
                // 900000 ms is 15 minutes
                return nextScheduleTimeOverride.coerceAtLeast(scheduledAt + 900000)
            }
            // The backoff branch is checked before the periodic one, so it wins whenever
            // initialDelayMet is true.
            if (initialDelayMet) {
                // 2 is the linear backoff policy
                val backoffDeltaMillis: Long = if (backoffPolicy == 2) {
                    // Linear example: a 30000 ms delay on attempt 3 gives 90000 ms.
                    backoffDelayMillis * runAttemptCount
                } else {
                    // Any other policy doubles the delay per attempt: 30000 ms on attempt 3 gives
                    // 30000 × 2² = 120000 ms, and attempt 0 gives half the delay.
                    Math.scalb(backoffDelayMillis.toFloat(), runAttemptCount - 1).toLong()
                }
                // 18000000 ms is 5 hours
                val nextRunTime = backoffDeltaMillis.coerceAtMost(18000000L) + scheduledAt
                // The backoff is capped before scheduledAt is added, so the result is at most
                // scheduledAt plus 5 hours.
                return nextRunTime
            } else if (isPeriodic) {
                // Example: scheduledAt 1000, intervalDuration 0, intervalDurationMillis 900000
                // gives a base of 901000. A nonzero intervalDuration adds lastEnqueueTime instead.
                val base = scheduledAt +
                        (if (intervalDuration == 0) intervalDurationMillis else lastEnqueueTime)
                // Continuing the example with lastEnqueueTime 900000 and flexDurationMillis
                // 300000, 600000 is added, giving 1501000. When intervalDuration is nonzero, the
                // base is returned.
                return if (flexDurationMillis != lastEnqueueTime && intervalDuration == 0) {
                    base + (lastEnqueueTime - flexDurationMillis)
                } else base
            } else {
                // A scheduledAt of -1 yields Long.MAX_VALUE; any other value gets
                // intervalDurationMillis added.
                return if (scheduledAt == -1L) Long.MAX_VALUE else scheduledAt + intervalDurationMillis
            }
        }

        @JvmStatic
        fun checkContentUriTriggerLimit(
            workDatabase: WorkDatabase,
            configuration: d4.b_2,
            continuation: e4.l_2
        ) {
            // The continuation graph is walked with an explicit stack, so deep chains do not
            // recurse. A node reached through two parents is counted once per path.
            val stack = mutableListOf(continuation)
            var triggerContentUris = 0
            while (!stack.isEmpty()) {
                val continuationItem: e4.l_2 = stack.removeLast()
                val c: List<d4.I_2> = continuationItem.e
                // Each entry whose nested h collection is non-empty adds one to the count for this
                // enqueue.
                triggerContentUris += c.count { !it.b.j.h.isEmpty() }
                continuationItem.h?.let { stack.addAll(it) }
            }
            // When nothing in this enqueue has triggers, the database is never queried.
            if (triggerContentUris == 0) return

            val workSpecDao = workDatabase.u()
            // Only rows with non-empty content_uri_triggers whose state is outside 2, 3 and 5 are
            // counted.
            val query = "Select COUNT(*) FROM workspec WHERE LENGTH(content_uri_triggers)<>0 AND state NOT IN (2, 3, 5)"
            var count_ = 0
            val sqLiteQuery = M3.o_2.e(0, query)
            val workSpecDao_Impl = workSpecDao
            val _db = workSpecDao_Impl.a
            _db.b()
            val _cursor = R5.a_2.J(_db, sqLiteQuery, false)
            // If the cursor has no row, the count stays 0.
            try {
                if (_cursor.moveToFirst()) {
                    count_ = _cursor.getInt(0)
                }
            } finally {
                // The cursor is closed and the query released even if reading the count throws.
                _cursor.close()
                sqLiteQuery.g()
            }
            val alreadyEnqueued = count_
            val limit = configuration.i

            // The new triggers and the existing rows are added together. For example, a limit of 8
            // with 6 rows already present rejects 3 new entries, since 9 > 8.
            if (triggerContentUris + alreadyEnqueued > limit) {
                val message = "Too many workers with contentUriTriggers are enqueued:\ncontentUriTrigger workers limit: " +
                        limit +
                        ";\nalready enqueued count: " +
                        alreadyEnqueued +
                        ";\ncurrent enqueue operation count: " +
                        triggerContentUris + "." +
                        "\nTo address this issue you can: \n" +
                        "1. enqueue less workers or batch some of workers with content uri triggers together;\n" +
                        "2. increase limit via Configuration.Builder.setContentUriTriggerWorkersLimit;\n" +
                        "Please beware that workers with content uri triggers immediately occupy slots in JobScheduler" +
                        " so no updates to content uris are missed."
                // The exception aborts the enqueue, and the message reports the limit and both
                // counts.
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        fun parseMediaType(mimeType: String): le.e_2 {

            // Parse the media type and split like:
            // "text/plain; charset=utf-8"

            if (mimeType.isBlank()) {
                // Blank input, including an empty string, returns the le.e_2.f value without
                // parsing.
                return le.e_2.f
            }
            val parsedMediaTypes = le.s_2.q(mimeType)
            // first() throws NoSuchElementException if the parser returns an empty list; any later
            // entries are ignored.
            val parsedMediaType = parsedMediaTypes.first()

            val fullMediaType = parsedMediaType.a
            // With no slash, only a lone "*" is accepted, returning le.e_2.f; anything else
            // throws.
            val slashIndex = fullMediaType.indexOf('/').takeIf { it != -1 } ?: run {
                if (fullMediaType.trim() != "*") throw Dd.j_2("Bad Content-Type format: " + mimeType)
                else return le.e_2.f
            }

            // Both halves are trimmed, so "text / plain" becomes "text" and "plain" before the
            // space checks run.
            val majorType = fullMediaType.substring(0, slashIndex).trim()
            val minorType = fullMediaType.substring(slashIndex + 1).trim()

            if (majorType.isEmpty() || majorType.contains(' ') || minorType.contains(' ')) {
                throw Dd.j_2("Bad Content-Type format: " + mimeType)
            }

            // Only the first slash splits the value, so "a/b/c" leaves "b/c" as the minor type and
            // is rejected here; "text/" is rejected for its empty minor type.
            if (minorType.isEmpty() || minorType.contains('/')) {
                throw Dd.j_2("Bad Content-Type format: " + mimeType)
            }

            // Parameters are taken unchanged from the first parsed entry.
            return le.e_2(majorType, minorType, parsedMediaType.b)
        }

        @Composable
        @JvmStatic
        fun rememberSavedState(): z.J0_2 {
            // The value is created with 0 on first composition and restored through z.J0_2.i after
            // recreation, as rememberSaveable does.
            return rememberSaveable(saver = z.J0_2.i) {
                z.J0_2(0)
            }
        }

        @JvmStatic
        fun applyStyleModifier(
            combined: Modifier,
            nestedModifier: z.J0_2,
            draw: Boolean = true
        ): Modifier {
            // draw defaults to true and is passed as the fourth argument, next to the fixed true
            // and false flags.
            return gh.e_2.w(combined, z.G0_2(true, false, nestedModifier, draw, null))
        }

        @JvmStatic
        fun transferBuffer(
            target: ze.a_2,
            source: ye.a_2,
            transferCount: Int
        ): Int {
            // The count is the gap between source's c and b fields, capped at transferCount. A gap
            // of 10 with a request of 4 moves 4.
            val diffAfterInt = Math.min(source.c - source.b, transferCount)
            val targetEnd = target.e
            val targetStart = target.c
            val targetFilled = targetEnd - targetStart

            // The free-space check and end adjustment run only when the count is at least target's
            // filled span (e minus c).
            if (targetFilled <= diffAfterInt) {
                val targetLimit = target.f
                // Example: f 100, e 90, c 80 gives 100 - 90 + 10 = 20 available, so a count of 25
                // throws.
                if (targetLimit - targetEnd + targetFilled < diffAfterInt) {
                    throw IllegalArgumentException("Can't append buffer: not enough free space at the end")
                }
                // Grow the end marker up to the limit when the copy would pass it
                if (targetStart + diffAfterInt - targetEnd > 0) {
                    target.e = targetLimit
                }
            }
            val sourceOffset = source.b
            // The copy starts at source's b offset and writes at target's c position, before
            // either buffer is advanced.
            we.b_2.a(source.a, target.a, sourceOffset, diffAfterInt, targetStart)
            // Both buffers are advanced by the same count, and that count is returned so callers
            // can see how much moved.
            source.c(diffAfterInt)
            target.a(diffAfterInt)
            return diffAfterInt
        }
    }
}
