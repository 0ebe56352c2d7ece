package app.common

import android.content.Context
import android.net.Uri
import android.os.Build
import android.widget.TextView
import androidx.compose.ui.text.TextStyle
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import app.cache.CacheAdapter
import app.dispatch.DispatchLambda
import app.events.Audio
import app.design.teaser.TeaserData
import app.format.LiteralText
import app.format.Segment
import app.format.SegmentSequence
import app.format.SegmentSetter
import app.format.SegmentSpec
import app.format.util.concatSequences
import app.http.HeaderParser
import app.http.HttpDatePatterns
import app.http.util.TimeZones
import app.jobs.JobCompletionHandler
import app.loader.LoadCallback
import app.loader.LoaderConfig
import app.loader.LoaderScope
import app.loader.core.Loader
import app.loader.core.LruCache
import app.loader.idleBlock
import app.loader.loaderScope
import app.loader.observeBlock
import app.loader.runLoadBlock
import app.loader.stateCollector
import app.runtime.Dispatcher
import app.runtime.SubscriptionHolder
import app.theme.CompactAccentColors
import app.theme.CompactColors
import app.theme.CompactTypography
import app.theme.ExtendedColors
import app.theme.ExtendedTypography
import app.theme.NewsColors
import app.theme.NewsTypography
import app.theme.PromoColors
import app.theme.PromoTypography
import app.ui.ticker.TickerType
import app.widget.TextViewHelper
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import kotlin.math.min
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.impl.ModuleDescriptorImpl
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Shared helpers: HTTP date parsing, text view font metrics, segment sequences,
 * ticker text styles and media items.
 */
abstract class ErrorComposables {

    companion object {

        @JvmStatic
        operator fun invoke(descriptor: DeclarationDescriptor): ClassifierDescriptor? {
            val containing = descriptor.getContainingDeclaration()
            if (containing == null || descriptor is PackageFragmentDescriptor)
                return null
            if (containing.getContainingDeclaration() !is PackageFragmentDescriptor)
                return invoke(containing)
            return containing as? ClassifierDescriptor
        }

        @JvmStatic
        fun TeaserData.hasAnyValue(): Boolean {
            // Empty category and displayTime count as absent.
            return ingress != null || paidData != null || category.isNotEmpty() || displayTime.isNotEmpty()
        }

        @JvmStatic
        fun longHashCode(v: Long): Int = (v xor (v ushr 32)).toInt()

        // Parses a date in HTTP date format from text[0, limit) into epoch millis.
        @JvmStatic
        fun parseHttpDate(limit: Int, text: String): Long {
            var start = indexOfTokenEnd(text, 0, limit, false)
            val matcher = HttpDatePatterns.TIME_PATTERN.matcher(text)
            var second = -1;
            var minute = -1;
            var hour = -1
            var day = -1;
            var month = -1;
            var year = -1
            while (start < limit) {
                val end = indexOfTokenEnd(text, start + 1, limit, true)
                matcher.region(start, end)
                // Each field keeps the first token that matched it. Later tokens of the same shape
                // fall through to the remaining patterns or are ignored.
                if (hour == -1 && matcher.usePattern(HttpDatePatterns.TIME_PATTERN).matches()) {
                    hour = matcher.group(1).toInt()
                    minute = matcher.group(2).toInt()
                    second = matcher.group(3).toInt()
                } else if (day == -1 && matcher.usePattern(HttpDatePatterns.DAY_OF_MONTH_PATTERN).matches()) {
                    day = matcher.group(1).toInt()
                } else if (month == -1 && matcher.usePattern(HttpDatePatterns.MONTH_PATTERN).matches()) {
                    val monthString = matcher.group(1).lowercase(Locale.US)
                    // The month number is this match's character offset in the pattern's own
                    // source text divided by 4, so that text's layout fixes the value. It is used
                    // as 1-based below.
                    val idx = HttpDatePatterns.MONTH_PATTERN.pattern().indexOf(monthString) / 4
                    month = idx
                } else if (year == -1 && matcher.usePattern(HttpDatePatterns.YEAR_PATTERN).matches()) {
                    year = matcher.group(1).toInt()
                }
                start = indexOfTokenEnd(text, end + 1, limit, false)
            }
            // Two-digit years pivot at 70, so "94" becomes 1994 and "05" becomes 2005. Any year
            // still below 1601, including a missing one, fails the require below with
            // IllegalArgumentException.
            if (year in 70..99) year += 1900
            if (year in 0..<70) year += 2000
            require(year >= 1601)
            require(month != -1)
            require(day in 1..31)
            require(hour in 0..23)
            require(minute in 0..59)
            require(second in 0..59)
            val calendar = GregorianCalendar(TimeZones.GMT)
            // With leniency off, getTimeInMillis throws on dates the range checks let through,
            // such as day 31 in a 30-day month.
            calendar.setLenient(false)
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month - 1)
            calendar.set(Calendar.DAY_OF_MONTH, day)
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            calendar.set(Calendar.SECOND, second)
            calendar.set(Calendar.MILLISECOND, 0)
            return calendar.getTimeInMillis()
        }

        @JvmStatic
        fun findClassByFqName(
            moduleDescriptor: ModuleDescriptorImpl,
            fqName: FqName
        ): ClassDescriptor? {
            val location = NoLookupLocation.FROM_BUILTINS
            if (fqName.isRoot) return null
            // Tries the name as a top-level class of its parent package first. Failing that, it
            // treats the parent as a class and searches its inner classes, so a.b.C.D is found as
            // D nested in C.
            val member = moduleDescriptor.getPackage(fqName.parent())
                .memberScope.getContributedClassifier(fqName.shortName(), location)
            if (member is ClassDescriptor) return member
            val parentClassDescriptor = findClassByFqName(moduleDescriptor, fqName.parent())
            if (parentClassDescriptor != null) {
                return parentClassDescriptor.unsubstitutedInnerClassesScope
                    .getContributedClassifier(fqName.shortName(), location) as? ClassDescriptor
            }
            return null
        }

        @JvmStatic
        suspend fun runLoader(cb: LoaderConfig, ctx: Context, loader: Loader, callback: LoadCallback, jobFactory: () -> Job) {
            val scope = LoaderScope(cb)
            val loaderJob = cb.launch(block = idleBlock(2))
            val cache = LruCache(50)
            val stateFlow = MutableStateFlow(false)
            val loaderContext = loaderScope(cb, loader, ctx)
            val cancellable = jobFactory()
            val parentJob = cb.coroutineContext[Job]
            parentJob?.invokeOnCompletion(JobCompletionHandler(2, cancellable))
            val newContext = cb.coroutineContext
                .plus(cancellable).plus(loaderContext)
            val dispatcher: Dispatcher = Dispatcher(newContext)
            val subscription: SubscriptionHolder =
                SubscriptionHolder(dispatcher, CacheAdapter(cache))
            try {
                cb.launch(
                    scope,
                    block = runLoadBlock(
                        subscription,
                        loader,
                        ctx,
                        dispatcher,
                        cb
                    )
                )
                cb.launch(
                    block = observeBlock(
                        dispatcher,
                        loader,
                        stateFlow,
                        ctx,
                        cache,
                        cb,
                        callback
                    )
                )
                // Suspends until stateFlow holds a value accepted by stateCollector(2). Loading
                // starts only after that point.
                stateFlow.first(stateCollector(2))
                loader.load(ctx, DispatchLambda(cb, callback, scope, 21))
            } finally {
                subscription.dispose()
                scope.cancel()
                loaderJob.cancel(null)
                dispatcher.close()
            }
        }

        @JvmStatic
        fun setTopFontPadding(view: TextView, px: Int) {
            HeaderParser.checkNonNegative(px)
            if (Build.VERSION.SDK_INT >= 28) {
                TextViewHelper.setFirstBaselineToTopHeight(view, px)
                return
            }
            val firstBaselineToTopHeight: Int
            val paint = view.paint
            val fontMetricsInt = paint.fontMetricsInt
            if (view.getIncludeFontPadding()) {
                firstBaselineToTopHeight = fontMetricsInt.top
            } else {
                firstBaselineToTopHeight = fontMetricsInt.ascent
            }
            // Android font metrics place top and ascent above the baseline, so they are negative.
            // With px 40 and ascent -30 the top padding becomes 10. When px does not exceed the
            // metric, padding is left as is rather than made negative.
            if (px > Math.abs(firstBaselineToTopHeight)) {
                view.setPadding(
                    view.paddingLeft, px + firstBaselineToTopHeight, view.paddingRight,
                    view.paddingBottom
                )
            }
        }

        @JvmStatic
        fun setBottomFontPadding(view: TextView, px: Int) {
            HeaderParser.checkNonNegative(px)
            val lastBaselineToBottomHeight: Int
            val paint = view.paint
            val fontMetricsInt = paint.fontMetricsInt
            if (view.getIncludeFontPadding()) {
                lastBaselineToBottomHeight = fontMetricsInt.bottom
            } else {
                lastBaselineToBottomHeight = fontMetricsInt.descent
            }
            // Bottom and descent are positive. With px 20 and descent 8 the bottom padding becomes
            // 12.
            if (px > Math.abs(lastBaselineToBottomHeight)) {
                view.setPadding(
                    view.paddingLeft, view.paddingTop, view.paddingRight, px
                            - lastBaselineToBottomHeight
                )
            }
        }

        @JvmStatic
        fun setFontLineSpacing(view: TextView, px: Int) {
            HeaderParser.checkNonNegative(px)
            // This is the font's recommended line height. With a height of 50 and px 60, 10 is
            // added per line. A smaller px gives negative extra spacing.
            val metrics = view.paint.getFontMetricsInt(null)
            if (px != metrics) {
                view.setLineSpacing((px - metrics).toFloat(), 1.0f)
            }
        }

        @JvmStatic
        fun buildSequence(
            minLines: Int?, maxLines: Int?, ellipsisLines: Int?,
            setter: SegmentSetter, text: String, compact: Boolean
        ): SegmentSequence {
            // Resolve parameters with defaults
            var actualMin = (minLines ?: 1) + if (compact) 1 else 0
            val actualMax = maxLines?.let { it + if (compact) 1 else 0 } ?: Int.MAX_VALUE
            val ellipsis = ellipsisLines ?: 0

            val ellipsisLimit = min(actualMax, ellipsis)
            // When no ellipsis range lies above the minimum, one segment covers min through max.
            if (actualMin >= ellipsisLimit) {
                return buildSegment(compact, setter, text,
                    actualMin,
                    actualMax
                )
            }

            var accumulator = buildSegment(compact, setter, text, actualMin, actualMin)
            // Each further length up to the limit may also be reached after one leading space
            while (actualMin < ellipsisLimit) {
                actualMin++
                accumulator = SegmentSequence(
                    emptyList(),
                    listOf(
                        buildSegment(compact, setter, text, actualMin, actualMin),
                        concatSequences(
                            listOf(
                                SegmentSequence(listOf(LiteralText(" ")), emptyList()),
                                accumulator
                            )
                        )
                    )
                )
            }
            // With max 2 and ellipsis 5, three spaces are prefixed. The early return above never
            // reaches this padding.
            if (ellipsis > actualMax) {
                accumulator = concatSequences(
                    listOf(
                        SegmentSequence(listOf(LiteralText(" ".repeat(ellipsis - actualMax))), emptyList()),
                        accumulator
                    )
                )
            } else if (ellipsis != actualMax) {
                accumulator = SegmentSequence(
                    emptyList(),
                    listOf(
                        buildSegment(compact, setter, text, ellipsis + 1, actualMax),
                        accumulator
                    )
                )
            }
            return accumulator
        }

        @JvmStatic
        fun buildSegment(compact: Boolean, setter: SegmentSetter, str: String, lines: Int, ellipses: Int): SegmentSequence {
            // Compact segments must span at least 2 lines, otherwise at least 1. A smaller value
            // throws IllegalStateException.
            check(ellipses >= (if (compact) 1 else 0) + 1)
            val list = buildList {
                if (compact) {
                    add(LiteralText("-"))
                }
                add(Segment(
                    listOf(
                        SegmentSpec(
                            lineStart = lines + (if (compact) -1 else 0),
                            lineEnd = ellipses + (if (compact) -1 else 0),
                            setter = setter,
                            text = str,
                            compact = compact
                        )
                    )
                ))
            }
            return SegmentSequence(list, emptyList())
        }

        @JvmStatic
        fun defaultLabelStyle(typography: NewsTypography, type: TickerType, colors: NewsColors): TextStyle =
            when (type.ordinal) {
                0 -> typography.primaryStyle.copy(color = colors.primaryText)
                1, 3, 5, 6 -> typography.secondaryStyle.copy(color = colors.primaryText)
                2, 4 -> typography.secondaryStyle.copy(color = colors.secondaryText)
                else -> throw NoWhenBranchMatchedException()
            }

        @JvmStatic
        fun compactTitleStyle(typography: CompactTypography, type: TickerType, colors: CompactColors): TextStyle =
            if (type.ordinal == 0) {
                typography.primaryStyle.copy(color = colors.primaryText)
            } else {
                typography.secondaryStyle.copy(color = colors.primaryText)
            }

        @JvmStatic
        fun compactLabelStyle(typography: CompactTypography, type: TickerType, colors: CompactAccentColors): TextStyle =
            when (type.ordinal) {
                0 -> typography.primaryStyle.copy(color = colors.primaryText)
                1 -> typography.secondaryStyle.copy(color = colors.primaryText)
                else -> typography.secondaryStyle.copy(color = colors.secondaryText)
            }

        @JvmStatic
        fun promoLabelStyle(typography: PromoTypography, type: TickerType, colors: PromoColors, emphasized: Boolean): TextStyle =
            when (type.ordinal) {
                0 -> typography.primaryStyle.copy(color = colors.primaryText)
                1, 2, 3, 4, 5, 6 -> typography.secondaryStyle.copy(color = colors.secondaryText)
                else -> throw NoWhenBranchMatchedException()
            }

        @JvmStatic
        fun extendedLabelStyle(typography: ExtendedTypography, type: TickerType, colors: ExtendedColors, emphasized: Boolean): TextStyle {
            val secondary = typography.secondaryStyle
            val emphasizedSecondary = typography.emphasizedSecondaryStyle
            return when (type.ordinal) {
                0 -> (if (emphasized) typography.emphasizedPrimaryStyle else typography.primaryStyle)
                    .copy(color = colors.primaryText)
                1, 2, 4, 6 -> (if (emphasized) emphasizedSecondary else secondary).copy(color = colors.primaryText)
                // Ordinal 3 always uses the plain secondary style, whatever emphasized is.
                3 -> secondary.copy(color = colors.primaryText)
                5 -> (if (emphasized) emphasizedSecondary else secondary).copy(color = colors.secondaryText)
                else -> throw NoWhenBranchMatchedException()
            }
        }

        @JvmStatic
        fun Audio.toMediaItem(): MediaItem {
            // Any exception from parsing leaves the artwork unset instead of failing the item.
            val artworkUri = runCatching { Uri.parse(imageUrl) }.getOrNull()
            val metadata = MediaMetadata.Builder()
                .setMediaType(MediaMetadata.MEDIA_TYPE_MUSIC)
                .setTitle(title)
                .setDisplayTitle(title)
                .setTrackNumber(null)
                .setTotalTrackCount(null)
                .setArtworkUri(artworkUri)
                .build()
            return MediaItem.Builder()
                .setMediaId(id.takeIf { it.isNotEmpty() })
                .setUri(streamUrl)
                .setMediaMetadata(metadata)
                .build()
        }
    }
}
