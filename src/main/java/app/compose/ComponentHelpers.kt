/*
 * Provides Compose building blocks for newspaper facsimile thumbnails and empty-state screens,
 * along with small non-UI utilities: GPP SID parsing from preferences, byte array concatenation
 * and xor, reflective ViewModel creation, rounding to text and top bar action ordering. Everything
 * lives in the companion object, so callers use these helpers without an instance. For a
 * thumbnail, facsimileThumbnail resolves a style from the current brand and picks a cover size. It
 * then composes thumbnailLabels for the image and text, and adds a translucent overlay with
 * downloadProgressIndicator while a download is pending.
 */
package app.compose

import android.content.Context
import android.preference.PreferenceManager
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import avatar.ProfileCircle as IconBadge
import com.appnexus.opensdk.utils.Clog
import app.brand.AluemediaNewspaper as AluemediaBrand
import app.brand.HsNewspaper as HsBrand
import app.brand.InkIcon
import app.brand.InkIcons
import app.brand.IsNewspaper as IsBrand
import icon.CoreIcon
import image.RemoteImage
import interaction.inkClickable
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import org.json.JSONArray
import testing.decorateRoot
import app.theme2.InkColors
import app.theme2.InkTypography
import app.theme2.LocalInkColors
import app.theme2.LocalAppTheme as LocalInkTheme
import app.theme2.LocalInkTypography
import app.theme2.LocalWindowSizeClass
import app.facsimile4.CoverImage
import app.facsimile4.FacsimileThumbnailData
import thumbnail.FacsimileThumbnailSize
import app.facsimile4.FacsimileThumbnailStyle
import thumbnail.ThumbnailLayout
import thumbnail.ThumbnailPlaceholder
import ads.compose.DynamicAction
import ads.compose.TopBarAction
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.pow

/**
 * Abstract, with all members in the companion object, so it holds no instance state and its
 * members are called through the class name.
 */
abstract class ComponentHelpers {

	companion object {

		/**
		 * Wraps the single color in a SolidColor brush to build a border stroke of the given
		 * width.
		 */
		fun createRowSpacing(width: Dp, color: Color): BorderStroke {
			return BorderStroke(width, SolidColor(color))
		}

		/**
		 * Shows a determinate progress indicator when [progress] is not null, otherwise an indeterminate indicator is
		 * shown.
		 */
		@Composable
		fun downloadProgressIndicator(
			progress: Float?,
			color: Color,
			progressBarWidth: Dp,
			modifier: Modifier,
			onClick: () -> Unit
		) {
			// The click handler and test tag sit on the outer box, so the ring and the centered
			// icon share one tap target in both indicator variants.
			Box(modifier.inkClickable(onClick = onClick).testTag("testTag:components:paper:facsimile:thumbnail:downloadProgressIndicator")) {
				if (progress == null) {
					CircularProgressIndicator(
						Modifier.fillMaxSize(),
						color,
						progressBarWidth
					)
				} else {
					// Animates from the previous value to each new progress value, so a jump such
					// as 0.2 to 0.6 appears as a smooth sweep; the lambda form below reads the
					// animated value at draw time.
					val animatedProgress by animateFloatAsState(
						progress,
						ProgressIndicatorDefaults.ProgressAnimationSpec,
						label = "animatedProgress"
					)
					CircularProgressIndicator(
						{ animatedProgress },
						Modifier.fillMaxSize(),
						color,
						progressBarWidth
					)
				}
				// Drawn after the indicator, so the 24 dp icon lies on top of the ring at its
				// center.
				CoreIcon(InkIcons.DownloadProgress, Modifier.align(Alignment.Center).size(24.dp), color)
			}
		}

		/**
		 * Default size is a height of 194 dp on compact window widths and 291 dp otherwise.
		 */
		@Composable
		fun facsimileThumbnail(
			data: FacsimileThumbnailData,
			modifier: Modifier = Modifier,
			size: FacsimileThumbnailSize = FacsimileThumbnailSize.Height(
				if (LocalWindowSizeClass.current.widthSizeClass == WindowWidthSizeClass.Compact) 194.dp else 291.dp
			),
			onClick: () -> Unit,
			onLongClick: () -> Unit = {},
			onProgressClick: () -> Unit = {}
		) {
			// Only three brands are styled here, and each branch casts the current colors and
			// typography to that brand's subclass, so the theme locals must match the brand or the
			// cast throws; any other brand throws NotImplementedError with its label.
			val style = when (LocalInkTheme.current.brand) {
				is IsBrand -> {
					val colors = LocalInkColors.current as InkColors.IsColors
					val typography = LocalInkTypography.current as InkTypography.IsTypography
					val productStyle = ThumbnailStyles.isProductStyle(typography, colors)
					val dateStyle = ThumbnailStyles.isDateStyle(typography, colors)
					FacsimileThumbnailStyle(productStyle, dateStyle, colors.accent, colors.primary)
				}
				is HsBrand -> {
					val colors = LocalInkColors.current as InkColors.HsColors
					val typography = LocalInkTypography.current as InkTypography.HsTypography
					val productStyle = ThumbnailStyles.hsProductStyle(typography, colors)
					val dateStyle = ThumbnailStyles.hsDateStyle(typography, colors)
					FacsimileThumbnailStyle(productStyle, dateStyle, colors.accent, colors.primary)
				}
				is AluemediaBrand -> {
					val colors = LocalInkColors.current as InkColors.AluemediaColors
					val typography = LocalInkTypography.current as InkTypography.AluemediaTypography
					val productStyle = ThumbnailStyles.aluemediaProductStyle(typography, colors)
					val dateStyle = ThumbnailStyles.aluemediaDateStyle(typography, colors)
					FacsimileThumbnailStyle(productStyle, dateStyle, colors.accent, colors.primary)
				}
				else -> throw NotImplementedError(LocalInkTheme.current.brand.label)
			}

			// The density converts the requested dp length into whole pixels so it can be compared
			// with the cover sizes, which are in pixels.
			val density = LocalDensity.current
			// Picks the cover image closest to the requested size and the modifiers that size the thumbnail
			val layout = remember(size, data) {
				// Null entries are dropped first; if none remain, cover is null and the fallback
				// sizing below applies.
				val coverImages = data.covers.filterNotNull()
				when (size) {
					is FacsimileThumbnailSize.Width -> {
						// In width mode the narrowest cover at least as wide as the target is
						// chosen, falling back to the widest cover when all are narrower; the
						// height then follows from the cover's aspect ratio or the fixed fallback
						// ratio.
						val widthPx = with(density) { size.length.roundToPx() }
						val cover: CoverImage? = coverImages
							.filter { it.width >= widthPx }
							.minByOrNull { abs(widthPx - it.width) }
							?: coverImages.maxByOrNull { it.width }
						val ratio = cover?.aspectRatio?.toFloat() ?: 0.68292683f
						ThumbnailLayout(Modifier, Modifier.aspectRatio(ratio), cover)
					}
					is FacsimileThumbnailSize.Height -> {
						// For example, a 500 px target with covers 300, 600 and 1200 px tall keeps
						// 600 and 1200 and picks 600; with only 300 and 400 it falls back to 400.
						val heightPx = with(density) { size.length.roundToPx() }
						val cover: CoverImage? = coverImages
							.filter { it.height >= heightPx }
							.minByOrNull { abs(heightPx - it.height) }
							?: coverImages.maxByOrNull { it.height }
						// The width is the cover's aspect ratio times the target pixel height,
						// converted back to dp; for example, ratio 0.7 at 500 px gives 350 px.
						// Without a cover it is the requested length times the fixed fallback
						// ratio.
						val widthModifier = cover?.let {
							Modifier.width(with(density) { (it.aspectRatio.toFloat() * heightPx).toDp() })
						} ?: Modifier.width(size.length * 0.68292683f)
						ThumbnailLayout(widthModifier, Modifier.height(size.length), cover)
					}
				}
			}

			Box(decorateRoot(Modifier.testTag("testTag:components:paper:facsimile:thumbnail:root"))) {
				// The caller's modifier comes first, then the layout's container sizing, the
				// background and the click handlers, so a click anywhere on the thumbnail, labels
				// included, triggers onClick or onLongClick.
				val contentModifier = modifier.then(layout.containerModifier)
					.background(style.backgroundColor, RectangleShape)
					.inkClickable(onLongClick = onLongClick, onClick = onClick)
					.testTag("testTag:components:paper:facsimile:thumbnail:content")
				thumbnailLabels(
					layout.imageModifier,
					layout.cover,
					style,
					data.productName,
					data.date.orEmpty(),
					data.downloaded,
					contentModifier
				)
				// Progress is ignored once the item is downloaded, so a finished item shows the
				// downloaded icon instead of the overlay.
				val downloadProgress = data.downloadProgress?.takeUnless { data.downloaded }
				if (downloadProgress != null) {
					val progress = downloadProgress.toFloat()
					// matchParentSize makes the half-transparent black layer cover exactly the
					// thumbnail's bounds without changing the size of the box.
					Box(
						Modifier.matchParentSize()
							.background(Color.Black.copy(alpha = 0.5f), RectangleShape)
							.padding(horizontal = 18.dp)
							.testTag("testTag:components:paper:facsimile:thumbnail:downloadProgressOverlay"),
						contentAlignment = Alignment.Center
					) {
						// A progress of zero or less becomes null, which shows the indeterminate
						// spinner; 0.0 spins, while 0.3 draws a 30 percent arc.
						downloadProgressIndicator(
							progress.takeIf { it > 0.0f },
							Color.White,
							3.dp,
							Modifier.size(48.dp),
							onProgressClick
						)
					}
				}
			}
		}

		/**
		 * Stacks the cover area above a text block with the product name and a row holding the
		 * date and the downloaded icon, with the whole column aligned to the bottom.
		 */
		@Composable
		fun thumbnailLabels(
			imageModifier: Modifier,
			coverImage: CoverImage?,
			style: FacsimileThumbnailStyle,
			productName: String,
			date: String,
			downloaded: Boolean,
			modifier: Modifier,
		) {
			Column(modifier, verticalArrangement = Arrangement.Bottom) {
				Box(imageModifier) {
					// With no cover, the image box stays empty but keeps the size given by
					// imageModifier.
					coverImage?.let {
						// Passing true applies the ratio from the height constraint first, and
						// FillHeight scales the image to that height; the placeholder shows until
						// the image loads.
						RemoteImage(
							coverImage.uri.toString(),
							Modifier.aspectRatio(coverImage.aspectRatio.toFloat(), true),
							contentScale = ContentScale.FillHeight,
							placeholder = { ThumbnailPlaceholder() }
						)
					}
				}
				Column(Modifier.padding(8.dp, 4.dp, 8.dp, 10.dp).fillMaxWidth(1.0f)) {
					// A blank name, including one that is only whitespace, is not rendered, so the
					// date row moves up.
					if (productName.isNotBlank()) {
						Text(productName, maxLines = 2, style = style.productTextStyle)
					}
					// SpaceBetween pushes the downloaded icon to the far edge, opposite the date.
					Row(Modifier.fillMaxWidth(1.0f), horizontalArrangement = Arrangement.SpaceBetween) {
						Text(date, style = style.dateTextStyle)
						if (downloaded)
							CoreIcon(InkIcons.Downloaded, Modifier.size(16.dp).testTag("testTag:components:paper:facsimile:thumbnail:downloadedIndicator"), style.downloadedIconTint)
					}
				}
			}
		}

		/**
		 * A composable that shows an info screen (typically for an empty screen) including the [icon] (size [iconSize])
		 * inside a badge if available, the [title] if available, the [body] and then [content], centered in a
		 * vertically scrollable column.
		 */
		@Composable
		@JvmStatic
		@JvmName("infoEmptyScreen")
		fun infoEmptyScreen(
			modifier: Modifier,
			title: String? = null,
			body: String? = null,
			icon: InkIcon? = InkIcons.EmptyScreen,
			iconSize: Dp = 36.dp,
			content: @Composable () -> Unit = {}
		) {
			// The scroll comes before the padding, so the 40 dp padding lies inside the scrollable
			// content; the centered arrangement shows when the content fits on screen.
			Column(
				modifier.verticalScroll(rememberScrollState())
					.padding(horizontal = 40.dp)
					.testTag("testTag:components:info:emptyScreen"),
				verticalArrangement = Arrangement.Center,
				horizontalAlignment = Alignment.CenterHorizontally
			) {
				if (icon != null) {
					// Picks the accent color of whichever color set is current as the background
					// of the 88 dp badge.
					val badgeColor = when (val colors = LocalInkColors.current as InkColors) {
						is InkColors.AluemediaColors -> colors.accent
						is InkColors.HsColors -> colors.accent
						is InkColors.IsColors -> colors.accent
						is InkColors.VisioColors -> colors.accent
						is InkColors.MnColors -> colors.accent
						is InkColors.RegionalColors -> colors.accent
					}
					IconBadge(88.dp, badgeColor) {
						CoreIcon(
							icon = icon,
							modifier = Modifier.size(iconSize)
						)
					}
				}
				if (title != null) {
					// The headline style is picked per typography subclass, and its color is
					// replaced with the theme text color.
					val typography = LocalInkTypography.current as InkTypography
					val color = textColor(LocalInkColors.current as InkColors)
					val titleStyle = when (typography) {
						is InkTypography.AluemediaTypography -> typography.headline
						is InkTypography.HsTypography -> typography.headline
						is InkTypography.IsTypography -> typography.headline
						is InkTypography.MnTypography -> typography.headline
						is InkTypography.RegionalTypography -> typography.headline
					}
					Text(
						title,
						Modifier.padding(top = 18.dp),
						textAlign = TextAlign.Center,
						style = titleStyle.copy(color = color)
					)
				}
				// The body text is rendered even when body is null, as an empty string, so its 16
				// dp vertical padding still takes space.
				val typography = LocalInkTypography.current as InkTypography
				val color = textColor(LocalInkColors.current as InkColors)
				val bodyStyle = when (typography) {
					is InkTypography.AluemediaTypography -> typography.body
					is InkTypography.HsTypography -> typography.body
					is InkTypography.IsTypography -> typography.body
					is InkTypography.MnTypography -> typography.body
					is InkTypography.RegionalTypography -> typography.body
				}
				Text(
					body ?: "",
					Modifier.padding(vertical = 16.dp),
					textAlign = TextAlign.Center,
					style = bodyStyle.copy(color = color)
				)
				// Extra content is placed last, below the body, inside the same scrolling column.
				content()
			}
		}

		/**
		 * Returns the text field of each color set; infoEmptyScreen uses it for both the title and
		 * the body.
		 */
		fun textColor(colors: InkColors): Color {
			return when (colors) {
				is InkColors.AluemediaColors -> colors.text
				is InkColors.HsColors -> colors.text
				is InkColors.IsColors -> colors.text
				is InkColors.VisioColors -> colors.text
				is InkColors.MnColors -> colors.text
				is InkColors.RegionalColors -> colors.text
			}
		}

		/**
		 * Reads IABGPP_GppSID from the default shared preferences and turns its
		 * underscore-separated parts into a JSON array of integers; for example, "2_7" gives
		 * [2,7]. Returns null when the value is missing, empty or has any non-integer part.
		 */
		fun getGppSidArray(context: Context?): JSONArray? {
			val sharedPreference = PreferenceManager.getDefaultSharedPreferences(context)
			val csvStringToParse = sharedPreference.getString("IABGPP_GppSID", null)
			if (!csvStringToParse.isNullOrEmpty()) {
				// Trailing empty parts are removed, so "2_7_" gives two parts and "_" gives none,
				// which leads to null; an empty part in the middle, as in "2__7", reaches toInt
				// and fails.
				val split = csvStringToParse.split("_").dropLastWhile { it.isEmpty() }.toTypedArray()
				if (split.isNotEmpty()) {
					try {
						val jsonArray = JSONArray()
						for (value in split) {
							jsonArray.put(value.toInt())
						}
						return jsonArray
					} catch (numberFormatException: NumberFormatException) {
						Clog.e(Clog.baseLogTag, "GPP SIDs should be comma separated integers")
						return null
					}
				}
			}
			return null
		}

		@Throws(GeneralSecurityException::class)
		fun concatByteArrays(vararg array: ByteArray): ByteArray {
			var totalLength = 0
			for (byteArray in array) {
				// Written as a subtraction so the running sum itself never overflows Int; the call
				// throws before any allocation once the total would exceed Int.MAX_VALUE.
				if (totalLength > Int.MAX_VALUE - byteArray.size) {
					throw GeneralSecurityException("exceeded size limit")
				}
				totalLength += byteArray.size
			}
			val result = ByteArray(totalLength)
			var offset = 0
			// The second pass copies each array at a running offset; for example, arrays of 3 and
			// 5 bytes land at offsets 0 and 3 in an 8-byte result.
			for (byteArray in array) {
				System.arraycopy(byteArray, 0, result, offset, byteArray.size)
				offset += byteArray.size
			}
			return result
		}

		/**
		 * Calls the class's declared no-argument constructor by reflection. A missing constructor,
		 * an abstract class or an inaccessible constructor is rethrown as a RuntimeException
		 * naming the class; other exceptions propagate unchanged.
		 */
		fun <T : ViewModel> newInstanceOf(modelClass: Class<T>): T {
			try {
				return modelClass.getDeclaredConstructor().newInstance()
			} catch (e: NoSuchMethodException) {
				throw RuntimeException("Cannot create an instance of $modelClass", e)
			} catch (e: InstantiationException) {
				throw RuntimeException("Cannot create an instance of $modelClass", e)
			} catch (e: IllegalAccessException) {
				throw RuntimeException("Cannot create an instance of $modelClass", e)
			}
		}

		/**
		 * Rounds to one decimal place with halves going away from zero and returns the text of the
		 * Float; for example, 2.46 gives "2.5" and 3.0 gives "3.0".
		 */
		fun roundToString(number: Float): String {
			val decimalPlaceAfter = 0
			// max forces at least one decimal place, so the divider below is 10.
			val decimalPlaceWithoutDividingDecimal = max(1, decimalPlaceAfter)
			val decimalDivider =
				10.0.pow(decimalPlaceWithoutDividingDecimal.toDouble()).toFloat()
			// toInt truncates toward zero, so for negative numbers the remainder is negative and is
			// rounded away from zero, e.g. -2.46 gives -24 with a -0.6 remainder, yielding -2.5.
			val normalize = (number * decimalDivider).toInt()
			// A positive remainder of at least a half rounds up; for example, 7.36 gives 73 with a
			// 0.6 remainder, so the result is 74.
			val rounded = if (number * decimalDivider - normalize >= 0.5f) {
				normalize + 1
			} else if (number * decimalDivider - normalize <= -0.5f) {
				normalize - 1
			} else {
				normalize
			}
			// Dividing by 10 moves the rounded integer back to one decimal place, so 74 becomes
			// 7.4.
			var roundedFloat = rounded / decimalDivider
			if (decimalPlaceWithoutDividingDecimal > 0) {
				return roundedFloat.toString()
			}
			val intermediateRoundedInt = roundedFloat.toInt()
			return intermediateRoundedInt.toString()
		}

		/**
		 *  The following method either
		 *  - take all the List<TopBarAction>
		 *  - Extract all the [DynamicAction] from it and then any of the List<[TopBarAction]>
		 *  Then return the concatenation of both (with [DynamicAction] first) as an immutable list.
		 *
		 *  We are here dumping any remaining which are not [DynamicAction] into other.
		 */
		fun filterTopBarActions(currentTopBarActions: List<TopBarAction>, otherActions: List<TopBarAction>? = null,
		dynamicActions: ImmutableList<DynamicAction>? = null): ImmutableList<TopBarAction> {
			// A given otherActions list is used as it is; otherwise the non-dynamic actions of
			// currentTopBarActions are kept in their order. For example, [A, D1, B, D2] with no
			// overrides gives [D1, D2, A, B].
			val other = otherActions?: currentTopBarActions.filter { action -> action !is DynamicAction }
			// The same override rule applies to the dynamic part: a given list replaces the one
			// extracted from currentTopBarActions.
			val dynamic = dynamicActions?: currentTopBarActions.filterIsInstance<DynamicAction>()
			return (dynamic + other).toImmutableList()
		}

		/**
		 * Xors only the [size] next [source] and [template] bytes, and puts them in [destination]
		 * It uses [destination]'s relative indexing.
		 */
		fun xorBuffers(destination: ByteBuffer, source: ByteBuffer, template: ByteBuffer, size: Int) {
			// Checks each buffer's remaining bytes from its current position, so no bytes are
			// written unless all three buffers have room for size bytes.
			if (size < 0 || source.remaining() < size || template.remaining() < size || destination.remaining() < size) {
				throw IllegalArgumentException(
					"That combination of buffers, offsets and length to xor result in out-of-bond accesses."
				)
			}
			for (i in 0 until size) {
				// The relative get and put calls each advance a position by one, so after the loop
				// all three buffers are size bytes further on.
				destination.put((source.get().toInt() xor template.get().toInt()).toByte())
			}
		}

		/**
		 * Xors [size] bytes of [source] starting at [sourceOffset] with [size] bytes of [template] starting at
		 * [templateOffset], and returns them in a new array.
		 */
		fun xorByteArrays(
			sourceOffset: Int, templateOffset: Int, size: Int, source: ByteArray, template: ByteArray
		): ByteArray {
			// The subtraction form compares offsets without computing offset plus size; for
			// example, a 10-byte source with size 4 accepts a source offset of at most 6.
			if (size < 0 || source.size - size < sourceOffset || template.size - size < templateOffset) {
				throw IllegalArgumentException(
					"That combination of buffers, offsets and length to xor result in out-of-bond accesses."
				)
			}
			// The result goes into a new array, and source and template are only read.
			val output = ByteArray(size)
			for (i in 0 until size) {
				output[i] = (source[i + sourceOffset].toInt() xor template[i + templateOffset].toInt()).toByte()
			}
			return output
		}

	}
}
