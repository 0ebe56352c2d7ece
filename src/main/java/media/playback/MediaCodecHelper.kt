/*
 * Gathers unrelated helpers behind the many interfaces the class implements. One path opens a
 * MediaCodec by name, then configures and starts it under trace sections, and releases it if a
 * step fails. Another path turns the bitrates of each track group into adaptive track choices.
 * Other methods collapse repeated stack-trace frames, order an installed module version against a
 * remote one, build cache and metadata file paths from an asset id and a hashed uuid, and compare
 * or parse loose values. The class keeps no fields, and several interface methods only throw.
 */
package media.playback

import android.content.Context
import android.media.MediaCodec
import android.util.Log
import app.bridge2.EventHistoryDatabase
import app.codec.CodecConfig
import app.codec.CodecFactory
import app.codec.CodecSession
import app.collections.IterableProvider
import app.common.CommonRegistry
import app.components.Component
import app.core.AppContainer
import app.device2.DeviceInfoHelper
import app.errors.ErrorHandler
import app.errors.HandledException
import app.injection.Container
import app.keys.ItemKey
import app.lists.ArrayReadOnlyList
import app.lists.NaturalOrder
import app.lists.ReadOnlyList
import app.lists.ReadOnlyListBuilder
import app.lists.SortedKeyMultimapBuilder
import app.media.MediaEntry
import app.merge.HashUtils
import app.modules.ModuleChecker
import app.modules.ModuleResolver
import app.resources.ResourceProvider
import app.util.ResultUtils
import app.selection.AdaptiveTrackChooser
import app.selection.TimeRange
import app.selection.TrackChoice
import app.selection.TrackGroupSelection
import app.services.ServiceBinder
import app.settings.SettingsFetcher
import app.sorting.SortResult
import app.startup.ServiceStarter
import app.storage.StorageManager
import app.storage.StorageNames
import app.trace.TraceLog
import app.tracks.TrackSelectorFactory
import app.tracks.TrackSink
import app.tracks.TtsMediaData
import app.ui.lambdas.HashMixer
import app.ui.util2.FailedWrapper
import app.ui.util2.FloatRef
import app.ui.util2.TaskUtils
import app.ui.util2.Wrapper
import app.util.ObjectUtils
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.ln

class MediaCodecHelper() : ServiceStarter, Component, ResourceProvider, CodecFactory, ErrorHandler, ServiceBinder, TrackSelectorFactory, ModuleChecker, SettingsFetcher, IterableProvider {

    constructor(storageManager: StorageManager) : this() {
        val defaultName = StorageNames.DEFAULT
        ConcurrentHashMap<Any, Any>(3, 1.0f, 2)
    }

    /**
     * Rethrows the handled exception unchanged, so no error is absorbed here.
     */
    override fun handleError(error: HandledException): Any? {
        throw error
    }

    /**
     * Creates the codec, then configures it with the format, surface and crypto from config. The
     * flag 0 configures a decoder, not an encoder. It then starts the codec, wraps each step in a
     * trace section, and hands the running codec to EventHistoryDatabase.
     */
    @Throws(IOException::class)
    override fun openCodec(config: CodecConfig): CodecSession {
        var codec: MediaCodec? = null
        try {
            codec = createCodec(config)
            TraceLog.beginSection("configureCodec")
            codec.configure(config.format, config.surface, config.crypto, 0)
            TraceLog.endSection()
            TraceLog.beginSection("startCodec")
            codec.start()
            TraceLog.endSection()
            return EventHistoryDatabase(codec)
        } catch (e: IOException) {
            // If a later step fails, the codec is released before the exception is rethrown, so
            // its native resources are not held. If createCodec itself threw, codec is still null
            // and nothing is released.
            codec?.release()
            throw e
        } catch (e: RuntimeException) {
            codec?.release()
            throw e
        }
    }

    override fun isAvailable(): Boolean = true

    /**
     * Casts the value to ItemKey, which throws ClassCastException for any other non-null type.
     * Returns whatever the shared CommonRegistry holds for that key, cast to Iterable.
     */
    override fun toIterable(value: Any?): Iterable<*>? {
        val itemKey = value as ItemKey?
        return CommonRegistry.registry.get(itemKey) as Iterable<*>?
    }

    // Checks whether two values are equal, comparing strings case-insensitively
    fun isSameValue(a: Any, b: Any?): Boolean {
        // Example: "Abc" and "aBC" match. A String against a non-String, or two non-Strings, fall
        // back to ==, so a boxed 1 and 1L differ.
        return if (a is String && b is String) {
            a.equals(b, ignoreCase = true)
        } else {
            a == b
        }
    }

    // Checks whether string 'a' contains string 'b', ignoring case
    fun containsIgnoreCase(a: Any?, b: Any?): Boolean {
        // Both sides are lowercased with the default locale. An empty b always matches a String a,
        // and any non-String argument gives false.
        return if (a is String && b is String) {
            a.lowercase(Locale.getDefault()).contains(b.lowercase(Locale.getDefault()))
        } else {
            false
        }
    }

    /**
     * Always throws UnsupportedOperationException, so media changes must not be routed here.
     */
    override fun onMediaChanged(data: TtsMediaData) {
        throw UnsupportedOperationException()
    }

    /**
     * Delegates component creation for the container to the analytics connector registrar's
     * component factory.
     */
    override fun createComponent(container: Container): Any? {
        return AnalyticsConnectorRegistrar.`_lambda$getComponents$0`(container)
    }

    // Keeps at most ten consecutive copies of a repeated sequence of frames
    override fun collapseRepeatedFrames(stackTrace: Array<StackTraceElement>): Array<StackTraceElement> {
        // lastSeen maps each frame to the index where it was last met. A possible repeat starts
        // when a frame comes back, and its pattern length is patternSize = index - lastIndex.
        val lastSeen = HashMap<StackTraceElement, Int>()
        // Frames are read only from stackTrace, so writing compacted frames into this copy never
        // disturbs the scan.
        val tempResultRef = stackTrace.copyOf()

        // repeatCount counts the copies of the current pattern already kept, including the first
        // occurrence. Any frame that is not part of a repeat resets it to 1.
        var repeatCount = 1
        var writeIndex = 0
        var index = 0

        while (index < stackTrace.size) {
            val current = stackTrace[index]
            val lastIndex = lastSeen[current]
            var nextIndex = index
            var repeated = false

            if (lastIndex != null) {
                val patternSize = index - lastIndex
                val end = index + patternSize

                // The block that starts at index must fit in the array and must equal the block
                // that starts at lastIndex, element by element.
                if (end <= stackTrace.size) {
                    var isSame = true
                    for (i in 0 until patternSize) {
                        if (stackTrace[lastIndex + i] != stackTrace[index + i]) {
                            isSame = false
                            break
                        }
                    }

                    if (isSame) {
                        // At most nine extra copies are written, ten counting the original. Later
                        // repeats are skipped but still advance the scan. Example: A,B repeated
                        // twelve times (24 frames) comes back as its first 20 frames.
                        if (repeatCount < 10) {
                            System.arraycopy(stackTrace, index, tempResultRef, writeIndex, patternSize)
                            writeIndex += patternSize
                            repeatCount++
                        }
                        // The loop adds 1 to nextIndex, so the scan resumes just after the matched
                        // block.
                        nextIndex = index + patternSize - 1
                        repeated = true
                    }
                }
            }

            if (!repeated) {
                tempResultRef[writeIndex] = stackTrace[index]
                writeIndex++
                repeatCount = 1
            }
            // Only the frame at index is recorded here, so frames inside a skipped block keep
            // their older positions.
            lastSeen[current] = index
            index = nextIndex + 1
        }

        val finalResult = Array(writeIndex) { tempResultRef[it] }

        // When nothing was dropped, including for an empty input, the original array is returned
        // rather than the copy.
        return if (writeIndex < stackTrace.size) finalResult else stackTrace
    }

    /**
     * order is 0 when both versions are 0. It is -1 when the installed version is at least the
     * remote one (5 vs 3), and 1 when the remote one is higher (2 vs 4).
     */
    override fun compareVersions(context: Context, packageName: String, resolver: ModuleResolver): SortResult {
        val sortResult = SortResult()
        val installed = resolver.getInstalledVersion(context, packageName)
        val remote = resolver.getVersion(context, packageName, true)
        sortResult.first = installed
        sortResult.second = remote
        sortResult.order = if (installed == 0 && remote == 0) 0 else if (installed >= remote) -1 else 1
        return sortResult
    }

    /**
     * Every array and list built here is indexed like groupSelections, so entry i always describes
     * group i. Each group's bitrate is raised one step at a time, starting with the smallest
     * relative increase, and AdaptiveTrackChooser.updateWeights runs again after each step.
     */
    fun createTrackSelections(groupSelections: Array<TrackGroupSelection?>): Array<TrackChoice?> {
        // Step 1: Adaptive builders
        val adaptiveTrackBuilders = ArrayList<ReadOnlyListBuilder<Any>?>().apply {
            for (trackSelection in groupSelections) {
                // Only groups with two or more tracks get a builder, seeded with a zero TimeRange.
                // Null groups and single-track groups keep a null slot so the indexes stay
                // aligned.
                if (trackSelection == null || trackSelection.tracks.size <= 1) {
                    add(null)
                } else {
                    val builder = ReadOnlyList.builder<Any>().apply {
                        add(TimeRange(0L, 0L))
                    }
                    add(builder)
                }
            }
        }

        // Step 2: Collect bitrates and prepare bitrate arrays
        val bitrates = Array(groupSelections.size) { i ->
            val trackSelection = groupSelections[i]
            if (trackSelection == null) {
                LongArray(0)
            } else {
                // A bitrate of -1 counts as 0, and the array is sorted ascending so index 0 holds
                // the lowest bitrate. A null group gets an empty array.
                LongArray(trackSelection.tracks.size) { j ->
                    val bitrate = trackSelection.group.formats[trackSelection.tracks[j]].bitrate.toLong()
                    if (bitrate == -1L) 0L else bitrate
                }.apply { sort() }
            }
        }

        val selectedIndices = IntArray(groupSelections.size)
        // Each group starts at its lowest bitrate, or at 0 when it has no tracks.
        val initialBitrates = LongArray(groupSelections.size) { i ->
            if (bitrates[i].isEmpty()) 0L else bitrates[i][0]
        }
        AdaptiveTrackChooser.updateWeights(adaptiveTrackBuilders, initialBitrates)

        // Step 3: Weighting
        val selectionsBuilder = SortedKeyMultimapBuilder(NaturalOrder.INSTANCE).listValues().build()
        for (i in groupSelections.indices) {
            val bitrateArray = bitrates[i]
            // For each gap between neighbouring sorted bitrates, the key is the midpoint of their
            // logs, placed on the group's log span scaled from 0 to 1. Example: 100, 200, 400 give
            // keys 0.25 and 0.75. If all bitrates are equal, every gap gets 1.0, and a bitrate of
            // 0 counts as a log of 0.
            if (bitrateArray.size > 1) {
                // Compute log bitrate variation
                val logBitrates = DoubleArray(bitrateArray.size) { j ->
                    val bitrate = bitrateArray[j]
                    if (bitrate <= 0L) 0.0 else ln(bitrate.toDouble())
                }
                val totalVariation = logBitrates.last() - logBitrates.first()
                for (k in 0 until logBitrates.lastIndex) {
                    val midAverage = (logBitrates[k] + logBitrates[k + 1]) * 0.5
                    val normalizedVariation =
                        if (totalVariation == 0.0) 1.0 else (midAverage - logBitrates.first()) / totalVariation
                    selectionsBuilder.put(normalizedVariation, i)
                }
            }
        }

        // Step 4: Step up bitrates in order of the normalized variation
        val deque = ReadOnlyList.copyOf(selectionsBuilder.values())
        for (i in 0 until deque.size) {
            val v = deque[i] as Int
            selectedIndices[v]++
            initialBitrates[v] = bitrates[v][selectedIndices[v]]
            AdaptiveTrackChooser.updateWeights(adaptiveTrackBuilders, initialBitrates)
        }

        // Step 5: Double the bitrates of adaptive groups
        for (i in groupSelections.indices) {
            if (adaptiveTrackBuilders[i] != null) {
                // Multi-track groups have their chosen bitrate doubled before the final weight
                // update, while single-track groups keep theirs.
                initialBitrates[i] *= 2L
            }
        }

        AdaptiveTrackChooser.updateWeights(adaptiveTrackBuilders, initialBitrates)

        // Step 6: Convert builders to immutable lists
        val adaptiveTimeRanges = ReadOnlyList.builder<Any>()
        for (builder in adaptiveTrackBuilders) {
            // Groups without a builder get an empty list so the positions still line up.
            adaptiveTimeRanges.add(builder?.build() ?: ReadOnlyList.empty<Any>())
        }
        val adaptiveTimeRangeLists = adaptiveTimeRanges.build()

        // Step 7: Create TrackSelections
        val trackSelections = arrayOfNulls<TrackChoice>(groupSelections.size)
        for (i in groupSelections.indices) {
            val selection = groupSelections[i]
            // A null group or a group with no tracks leaves a null entry. One track gives a
            // chooser fixed on that track, and more tracks give an adaptive chooser over all of
            // them.
            if (selection != null) {
                val array = selection.tracks
                if (array.isNotEmpty()) {
                    trackSelections[i] = if (array.size == 1) {
                        AdaptiveTrackChooser(selection.group, array[0])
                    } else {
                        val timeRanges = adaptiveTimeRangeLists[i] as ReadOnlyList<*>
                        val chooser = AdaptiveTrackChooser(selection.group, array)
                        if (25000L < 10000L) {
                            TraceLog.warn(
                                "AdaptiveTrackSelection",
                                "Adjusting minDurationToRetainAfterDiscardMs to be at least minDurationForQualityIncreaseMs"
                            )
                        }
                        ReadOnlyList.copyOf(timeRanges)
                        chooser
                    }
                }
            }
        }

        return trackSelections
    }

    override fun clearCache() {
        throw UnsupportedOperationException()
    }

    override fun selectTrack(index: Int, trackType: Int): TrackSink {
        throw UnsupportedOperationException()
    }

    override fun extractResult(result: Task<*>): Any? {
        // Logs the task's exception when result.m() is false. The method returns null either way.
        if (!result.m()) {
            Log.e("FirebaseCrashlytics", "Error fetching settings.", result.exception)
        }
        return null
    }

    override fun shutdown() {

    }

    companion object {
        @JvmStatic
        fun areNonBlank(first: String?, second: String?): Boolean {
            // Gives true only when both strings pass the ResultUtils.isNullOrBlank check; if
            // either one is null or blank, the result is false.
            return !ResultUtils.isNullOrBlank(first) && !ResultUtils.isNullOrBlank(second)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun createCodec(config: CodecConfig): MediaCodec {
            // Looks up the codec by the name in config.info, inside a trace section named after
            // that codec.
            return config.info.let {
                TraceLog.beginSection("createCodec:" + it.name)
                MediaCodec.createByCodecName(it.name).also {
                    TraceLog.endSection()
                }
            }
        }

        @JvmStatic
        fun buildCacheFilePath(assetId: String?, uuid: String?): String? {
            // Returns null unless both ids are non-blank. Otherwise it joins, with File.separator,
            // the device cache directory, the fixed aepsdkcache folder, the asset id and the
            // hashed uuid. The uuid appears in the path only as its hash.
            return if (!areNonBlank(assetId, uuid)) null else {
                val hashedUuid = HashUtils.hash(uuid)
                val stringBuilder = StringBuilder()
                val directory = (AppContainer.instance.deviceInfoHelper as DeviceInfoHelper).getCacheDirectory().path
                stringBuilder.append(directory)
                val separator = File.separator
                HashMixer.appendParts(stringBuilder, separator, "aepsdkcache", separator, assetId)
                ObjectUtils.joinPath(stringBuilder, separator, hashedUuid)
            }
        }

        @JvmStatic
        fun buildMetadataFilePath(assetId: String?, uuid: String?): String? {
            if (!areNonBlank(assetId, uuid)) {
                return null
            }
            val path = buildCacheFilePath(assetId, uuid)
            // Appends _metadata.txt to the cache path, so the metadata file sits beside the cached
            // file for the same asset id and uuid.
            return "${path}_metadata.txt"
        }

        // Fails with UnsupportedOperationException if any item has no URI
        @JvmStatic
        fun combineResults(results: ArrayReadOnlyList<*>): FloatRef {
            // Every item is cast to MediaEntry. The scan stops at the first null uri, and only a
            // list whose items all have a uri is wrapped by TaskUtils.optionalOf.
            val iterator = results.listIterator(0)

            while (iterator.hasNext()) {
                val item = iterator.next() as MediaEntry
                val uri = item.uri

                if (uri == null) {
                    val e = UnsupportedOperationException()
                    val failed: Wrapper = FailedWrapper()
                    failed.setError(e)
                    return failed
                }
            }

            return TaskUtils.optionalOf(results)
        }

        @JvmStatic
        fun parseDoubleOrNull(value: Any?): Double? {
            return try {
                // Parses the value's toString, so a null input becomes the text "null", fails to
                // parse and yields null. Any other text that is not a number also yields null,
                // while "3.5" gives 3.5.
                value.toString().toDouble()
            } catch (e: Exception) {
                null
            }
        }

    }
}
