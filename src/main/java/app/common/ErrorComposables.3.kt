package app.common

import ads.AdStore
import ads.WidgetViewMetadata
import adstate.Ad
import adstate.AdStatus
import android.os.Build
import android.util.SizeF
import android.view.ActionMode
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.node.Ref
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.glance.appwidget.LocalAppWidgetOptions
import androidx.glance.appwidget.SizeMode
import com.google.crypto.tink.shaded.protobuf.o0_2
import errormodel.ErrorAction
import errorui.ConnectivityErrorMessage
import errorui.GenericErrorMessage
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import kotlin.math.ceil
import kotlin.math.min
import textcompat.ActionModeCallbackWrapper

/**
 * Shows the loaded ad for [adId] once its status is Loaded, optionally with its debug line.
 */
@Composable
fun BannerAd(
    adId: String,
    visibilityProvider: () -> Boolean,
    adStore: AdStore,
    showDebugInfo: Boolean,
    modifier: Modifier
) {
    // Reading the status here and keying the effect on it restarts loadAd each time this ad's
    // status changes, not only when the id or store changes.
    val adStatus = adStore.adStatuses[adId]
    LaunchedEffect(adId, adStore, adStatus) {
        adStore.loadAd(adId)
    }
    val isLoaded by remember(adStore, adId) {
        derivedStateOf { adStore.adStatuses[adId] == AdStatus.Loaded }
    }
    val impressionRecorded = remember { mutableStateOf(false) }
    val adRef = remember { Ref<Ad>() }

    // Reuses the ad already shown, else takes the loaded one while its status still allows showing it
    var ad = adRef.value
    // The ad is set into adRef only when its view is created, so once shown the same ad stays on
    // screen across recompositions even if the store's status moves on.
    if (ad == null) {
        val loadedId = if (adStore.adStatuses[adId] != AdStatus.Loaded) null else adId
        ad = if (loadedId != null) adStore.ads[loadedId] else null
        ad = when (ad?.status?.value) {
            // Failed, Expired and Closed ads are never shown, and an id with no ad yields null as
            // well.
            null, AdStatus.Failed, AdStatus.Expired, AdStatus.Closed -> null
            AdStatus.Loading, AdStatus.Loaded, AdStatus.Shown, AdStatus.Visible, AdStatus.Clicked -> ad
        }
    }

    if (showDebugInfo) {
        val metadata by remember(adId) {
            derivedStateOf { adStore.metadata(adId) }
        }
        CreativeInfo(metadata)
    }

    if (isLoaded && ad != null) {
        // Visibility is checked once per launch, so this reruns only when the provider or the ad
        // changes. The flag keeps the impression to one per composition.
        LaunchedEffect(visibilityProvider, ad) {
            if (!impressionRecorded.value && visibilityProvider()) {
                impressionRecorded.value = true
                adRef.value?.recordImpression(adId)
            }
        }
        Box(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color.Transparent, RectangleShape)
                .clearAndSetSemantics { },
            contentAlignment = Alignment.Center
        ) {
            AndroidView(
                factory = { context ->
                    adRef.value = ad
                    ad.createView(context, adId)
                },
                modifier = Modifier
                    .padding(4.dp)
                    .wrapContentSize(Alignment.Center)
                    .pointerInput(Unit) {
                        // Taps on the wrapper are recorded as clicks on whichever ad adRef holds
                        // at that moment.
                        detectTapGestures { adRef.value?.recordClick() }
                    }
            )
        }
    }

    // Keyed on Unit, so the ad is released only when this composable leaves the composition, not
    // on recomposition.
    DisposableEffect(Unit) {
        onDispose {
            adRef.value?.release(adId)
            adRef.value = null
        }
    }
}

/**
 * Shows one line with the ad's name, id, creative, position and batch.
 */
@Composable
fun CreativeInfo(metadata: WidgetViewMetadata) {
    val text = "${metadata.name} - id: ${metadata.id}, creative: ${metadata.creative}, " +
        "position: ${metadata.position}, batch: #${metadata.batch}"

    Text(
        text,
        modifier = Modifier
            .fillMaxWidth()
            .background(metadata.color, RectangleShape)
            .testTag(metadata.id),
        textAlign = TextAlign.Center
    )
}

/**
 * Shows the connectivity error or the generic error, each with a retry action.
 */
@Composable
fun ErrorView(error: String, onRetry: () -> Unit, onConnectivityErrorLinkClick: () -> Unit) {
    val fillModifier = Modifier.fillMaxSize()
    Column(modifier = fillModifier) {
        val retryAction = ErrorAction(stringResource(2131886361), onRetry)
        // Only the exact string "connectivity_error" picks the connectivity message. Both branches
        // get the same retry action.
        if (error == "connectivity_error") {
            ConnectivityErrorMessage(retryAction, fillModifier, onLinkClick = onConnectivityErrorLinkClick)
        } else {
            GenericErrorMessage(retryAction, fillModifier)
        }
    }
}

/**
 * Renders content once per distinct size the widget may be shown at, picked by size mode and
 * platform version.
 */
@Composable
fun WidgetSizes(sizeMode: SizeMode, minSize: DpSize, content: @Composable () -> Unit) {
    val sizes: Collection<DpSize> = when (sizeMode) {
        is SizeMode.Single -> listOf(minSize)

        is SizeMode.Exact -> {
            if (Build.VERSION.SDK_INT >= 31) {
                val options = LocalAppWidgetOptions.current
                val sizeList = options.getParcelableArrayList<SizeF>("appWidgetSizes")
                if (sizeList != null && sizeList.isNotEmpty()) {
                    sizeList.map { DpSize(it.width.dp, it.height.dp) }
                } else {
                    val minHeight = options.getInt("appWidgetMinHeight", 0)
                    val maxHeight = options.getInt("appWidgetMaxHeight", 0)
                    val minWidth = options.getInt("appWidgetMinWidth", 0)
                    val maxWidth = options.getInt("appWidgetMaxWidth", 0)
                    // Zero means the option is absent. Portrait pairs min width with max height
                    // and landscape pairs max width with min height, e.g. 100..200 wide and
                    // 80..150 high gives 100x150 and 200x80.
                    if (minHeight != 0 && maxHeight != 0 && minWidth != 0 && maxWidth != 0) {
                        listOf(DpSize(minWidth.dp, maxHeight.dp), DpSize(maxWidth.dp, minHeight.dp))
                    } else {
                        listOf(minSize)
                    }
                }
            } else {
                val orientationSizes = o0_2.C(LocalAppWidgetOptions.current)
                if (orientationSizes.isEmpty()) listOf(minSize) else orientationSizes
            }
        }

        is SizeMode.Responsive -> {
            if (Build.VERSION.SDK_INT >= 31) {
                sizeMode.sizes
            } else {
                // Smallest by width, then height. It is the fallback when no candidate fits.
                val smallestSize = sizeMode.sizes
                    .sortedWith(compareBy({ it.width.value }, { it.height.value }))[0]
                // For each orientation size, the closest responsive size that fits in it
                val fittingSizes = o0_2.C(LocalAppWidgetOptions.current).map { available ->
                    sizeMode.sizes.mapNotNull { candidate ->
                        if (ceil(available.width.value) + 1 > candidate.width.value &&
                            ceil(available.height.value) + 1 > candidate.height.value
                        ) {
                            // A candidate fits with 1dp slack after rounding up: an available
                            // 120.4 wide allows candidates below 122. The fit with the least
                            // squared distance wins. Against 200x100, 180x90 scores 500 and beats
                            // 150x100 at 2500.
                            val widthDiff = available.width.value - candidate.width.value
                            val heightDiff = available.height.value - candidate.height.value
                            candidate to heightDiff * heightDiff + widthDiff * widthDiff
                        } else {
                            null
                        }
                    }.minByOrNull { it.second }?.first ?: smallestSize
                }
                // The two identical sizes collapse to one at distinct below.
                if (fittingSizes.isEmpty()) listOf(smallestSize, smallestSize) else fittingSizes
            }
        }
    }
    // Without distinct, equal sizes would render the content twice.
    sizes.distinct().map { size ->
        ProvideDensity(size, sizeMode, content)
    }
}

/**
 * Always throws. The index picks the parameter and method names, e.g. 5 gives 'subtype' of
 * assertSubtype, and 3 gives 'a' of assertEqualTypeConstructors.
 */
fun throwNullArgument(index: Int) {
    val parameterName = when {
        index == 1 || index == 4 -> "b"
        index == 2 || index == 7 -> "typeCheckingProcedure"
        index == 5 || index == 10 -> "subtype"
        index == 6 || index == 11 -> "supertype"
        index == 8 -> "type"
        index == 9 -> "typeProjection"
        else -> "a"
    }
    val methodName = when {
        index == 3 || index == 4 -> "assertEqualTypeConstructors"
        index == 5 || index == 6 || index == 7 -> "assertSubtype"
        index == 8 || index == 9 -> "capture"
        index == 10 || index == 11 -> "noCorrespondingSupertype"
        else -> "assertEqualTypes"
    }
    throw IllegalArgumentException(
        String.format(
            "Argument for @NotNull parameter '%s' of %s.%s must not be null",
            parameterName,
            "kotlin/reflect/jvm/internal/impl/types/checker/TypeCheckerProcedureCallbacksImpl",
            methodName
        )
    )
}

fun wrapActionModeCallback(callback: ActionMode.Callback?, view: TextView): ActionMode.Callback? {
    // Wraps only on API 27 and below, never null, and never a callback that is already wrapped, so
    // repeated calls do not nest wrappers.
    return if (Build.VERSION.SDK_INT <= 27 && callback !is ActionModeCallbackWrapper && callback != null) {
        ActionModeCallbackWrapper(callback, view)
    } else {
        callback
    }
}

fun readTextFromStream(inputStream: InputStream, skip: Long, maxRead: Int): String
{
    val buffer = ByteArray(1024)
    val value = ByteArrayOutputStream()
    var remaining: Int = maxRead

    try {
        inputStream.skip(skip)

        // Zero or less reads to the end of the stream
        if (remaining <= 0) {
            remaining = Int.MAX_VALUE
        }

        while (remaining > 0) {
            // Never asks for more than remains, so the output stays within maxRead. A maxRead of
            // 2500 reads 1024, 1024, then 452.
            val bytesRead = inputStream.read(buffer, 0, min(remaining, 1024))
            if (bytesRead == -1) {
                break
            }
            value.write(buffer, 0, bytesRead)
            remaining -= bytesRead
        }

        inputStream.close()
    } catch (e: IOException) {
        // I/O failures surface as unchecked exceptions carrying the cause.
        throw RuntimeException("Failed to read license or metadata text.", e)
    }

    return try {
        // Bytes are decoded only after reading ends, so a multi-byte character split across two
        // 1024-byte reads still decodes whole.
        value.toString("UTF-8")
    } catch (e: UnsupportedEncodingException) {
        throw RuntimeException("Unsupported encoding UTF8. This should always be supported.", e)
    }
}
