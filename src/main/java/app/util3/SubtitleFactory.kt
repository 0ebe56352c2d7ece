/*
 * Bundles several roles in one class, with an integer kind choosing some of them. get returns a
 * Boolean chosen by kind, createCipher returns a KeyAgreement or Mac, and the subtitle-factory
 * methods map eight MIME strings to a cue type and a new parser. The companion holds standalone
 * helpers: a binary search that matches a dot-joined run of labels against a newline-separated
 * sorted byte list, and a type-parameter erasure step that picks a projection from flexibility and
 * variance. It also converts strings and Files to FilePath through a UTF-8 Buffer and maps a
 * nullable Boolean to a BooleanValue. The font accessors and the byte decoder read only their
 * arguments.
 */
package app.util3

import com.google.android.gms.internal.measurement.A3_2
import com.google.android.gms.internal.measurement.B3_2
import com.google.android.gms.internal.measurement.C3_2
import com.google.android.gms.internal.measurement.D3_2
import com.google.android.gms.internal.measurement.S3_2
import com.google.android.gms.internal.measurement.U3_2
import com.google.android.gms.internal.measurement.V3
import com.google.android.gms.internal.measurement.W3_2
import com.google.android.gms.internal.measurement.X3_2
import com.google.android.gms.internal.measurement.Y3_2
import com.google.android.gms.internal.measurement.Z3_2
import com.google.android.gms.internal.measurement.a4_2
import com.google.android.gms.internal.measurement.b4_2
import com.google.android.gms.internal.measurement.g3_2
import com.google.android.gms.internal.measurement.h3
import com.google.android.gms.internal.measurement.i4_2
import com.google.android.gms.internal.measurement.j3
import com.google.android.gms.internal.measurement.j4_2
import com.google.android.gms.internal.measurement.k4_2
import com.google.android.gms.internal.measurement.l4_2
import com.google.android.gms.internal.measurement.m4_2
import com.google.android.gms.internal.measurement.n4_2
import com.google.android.gms.internal.measurement.s3_2
import com.google.android.gms.internal.measurement.t3_2
import com.google.android.gms.internal.measurement.u3_2
import com.google.android.gms.internal.measurement.v3_2
import com.google.android.gms.internal.measurement.w3_2
import com.google.android.gms.internal.measurement.x3_2
import com.google.android.gms.internal.measurement.y3_2
import com.google.android.gms.internal.measurement.z3_2

import app.bridge2.UpperBoundEraser
import app.settings.BooleanValue
import codec.ByteStringDecoder
import crypto.EngineFactory
import descriptors.TypeParameter
import dvb.DvbParser
import erasure.Flexibility
import erasure.TypeAttributes
import files.Buffer
import files.FilePath
import fonts.FontEntry
import resolve.DescriptorUtils
import routing.Router
import ssa.SsaParser
import subrip.SubripParser
import subtitle.SubtitleParser
import subtitle.SubtitleParserFactory
import ttml.TtmlParser
import tx3g.Tx3gParser
import typeface.StyleExtractor
import types.KotlinType
import types.TypeProjection
import types.TypeProjectionImpl
import types.TypeUtils
import types.Variance
import webvtt.WebvttParser

import java.io.File
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.Objects

import javax.crypto.KeyAgreement
import javax.crypto.Mac

/**
 * kind matters only in get (0 to 12, otherwise a default) and createCipher (26 or a default); the
 * subtitle, font and decoding methods ignore it.
 */
class SubtitleFactory(
    val kind: Int,
) : ValueSource, StyleExtractor, ByteStringDecoder, SubtitleParserFactory, EngineFactory {

    companion object {
        // Searches the newline-separated, sorted entries in key for the labels starting at from.
        fun binarySearch(key: ByteArray, sortedInput: Array<ByteArray>, from: Int): String? {
            // low and high are byte offsets into key, not line indexes. Each round lands on a
            // whole line by moving mid back to a newline, so key must end with a newline for the
            // forward scan to stop inside the array.
            var low = 0
            var high = key.size

            while (low < high) {
                var mid = (low + high) / 2

                // Step back to the newline that precedes the middle of the range.
                while (mid > -1 && key[mid] != 10.toByte()) {
                    mid--
                }

                val lineStart = mid + 1

                // Starting at 1 assumes every line holds at least one byte before its newline.
                var lineEndOffset = 1
                while (key[lineStart + lineEndOffset] != 10.toByte()) {
                    lineEndOffset++
                }

                val lineEnd = lineStart + lineEndOffset
                val lineLength = lineEnd - lineStart

                // The labels from index from onward are compared as if joined with dots: expectDot
                // injects byte 46 ('.') between labels without building the joined string.
                var labelIndex = from
                var expectDot = false
                var labelByteIndex = 0
                var lineByteIndex = 0
                var comp = 0

                while (true) {
                    val labelByte: Int
                    if (expectDot) {
                        labelByte = 46
                        expectDot = false
                    } else {
                        // Bytes are compared as unsigned values, which matches the byte order the
                        // list is sorted in.
                        labelByte = sortedInput[labelIndex][labelByteIndex].toInt() and 255
                    }

                    comp = labelByte - (key[lineStart + lineByteIndex].toInt() and 255)

                    if (comp != 0) {
                        break
                    }

                    lineByteIndex++
                    labelByteIndex++

                    if (lineByteIndex == lineLength) {
                        break
                    }

                    if (sortedInput[labelIndex].size != labelByteIndex) {
                        continue
                    }

                    if (labelIndex == sortedInput.size - 1) {
                        break
                    }

                    // Continue with the next label, separated by a dot.
                    labelIndex++
                    expectDot = true
                    // Set to -1 because the dot round also increments labelByteIndex, bringing it
                    // to 0 for the next label's first byte.
                    labelByteIndex = -1
                }

                // A negative comp means the labels sort before this line, so the search narrows
                // below mid. A positive comp means they sort after, so the search restarts just
                // past the line's newline.
                if (comp >= 0) {
                    if (comp > 0) {
                        low = lineEnd + 1
                        continue
                    }

                    // When the compared bytes are equal, the side with bytes left over sorts
                    // later. More label bytes move the search past the line, and fewer fall
                    // through to high = mid; dots between remaining labels are not counted. For
                    // key "com\nuk\n", labels ["uk"] and from 0: mid 3 is already a newline, the
                    // line is "uk", both bytes match, both remainders are 0, and "uk" is returned.
                    val lineBytesLeft = lineLength - lineByteIndex
                    var labelBytesLeft = sortedInput[labelIndex].size - labelByteIndex

                    for (index in labelIndex + 1 until sortedInput.size) {
                        labelBytesLeft += sortedInput[index].size
                    }

                    if (labelBytesLeft >= lineBytesLeft) {
                        if (labelBytesLeft <= lineBytesLeft) {
                            // Exactly the matched line is decoded as UTF-8, without its newline.
                            return String(key, lineStart, lineLength, Charsets.UTF_8)
                        }

                        low = lineEnd + 1
                        continue
                    }
                }

                // mid is the newline before the line, or -1, so the line itself leaves the range.
                high = mid
            }

            // An empty key gives null at once, since low already equals high.
            return null
        }

        /**
         * Returns the projection that replaces a type parameter once its upper bound has been
         * erased to erasedUpperBound.
         */
        fun eraseTypeParameter(
            context: TypeParameter,
            attr: TypeAttributes,
            typeParameterUpperBoundEraser: UpperBoundEraser,
            erasedUpperBound: KotlinType,
        ): TypeProjection {
            var newAttr = attr

            // Unless the attributes ask to keep flexibility, a copy with flexibility set to
            // INFLEXIBLE replaces them, so the branch below reads that value.
            if (!newAttr.keepFlexibility) {
                newAttr = TypeAttributes.copyOf(newAttr, Flexibility.INFLEXIBLE, false, null, null, 61)
            }

            return when (newAttr.flexibility.ordinal) {
                // If the parameter's variance cannot appear in out position, the result is an
                // invariant Nothing. Otherwise an out-projection of the bound is used when the
                // bound's constructor has parameters, and a star projection when it has none.
                0, 1 -> {
                    if (!context.variance().allowsOutPosition) {
                        val variance = Variance.INVARIANT
                        TypeProjectionImpl(DescriptorUtils.builtIns(context).nothingType(), variance)
                    } else {
                        if (erasedUpperBound.typeConstructor().parameters.isNotEmpty()) {
                            val variance = Variance.OUT_VARIANCE
                            TypeProjectionImpl(erasedUpperBound, variance)
                        } else {
                            TypeUtils.starProjection(context, newAttr)
                        }
                    }
                }

                // Ordinal 2 keeps the erased bound itself as an invariant projection, whatever the
                // parameter's variance.
                2 -> {
                    val variance = Variance.INVARIANT
                    TypeProjectionImpl(erasedUpperBound, variance)
                }

                else -> throw NoWhenBranchMatchedException()
            }
        }

        /**
         * The string is written into a Buffer as UTF-8 and parsed from there, with normalize
         * passed through.
         */
        fun toPath(path: String, normalize: Boolean): FilePath {
            val buffer = Buffer()
            buffer.writeUtf8(path)
            return paths.commonToPath(buffer, normalize)
        }

        /**
         * Uses the File's path string as given and never normalizes it.
         */
        fun fileToPath(file: File): FilePath {
            val path = file.toString()
            return toPath(path, false)
        }

        /**
         * Keeps three states apart: null maps to Unavailable rather than to Disabled.
         */
        fun toAvailability(value: Boolean?): BooleanValue {
            return when (value) {
                null -> BooleanValue.Unavailable
                false -> BooleanValue.Disabled
                true -> BooleanValue.Enabled
            }
        }
    }

    /**
     * Every branch returns a Boolean, and kinds outside 0 to 12 all read the default value. Each
     * branch first casts the holder's current object to an expected type, which throws
     * ClassCastException on a mismatch.
     */
    override fun get(): Any {
        return when (this.kind) {
            0 -> {
                val flags = j4_2.b.get() as i4_2
                flags as l4_2
                l4_2.a.a() as Boolean
            }

            1 -> {
                val flags = k4_2.b.get() as n4_2
                flags as m4_2
                m4_2.a.a() as Boolean
            }

            2 -> {
                val flags = t3_2.b.get() as s3_2
                flags as v3_2
                v3_2.a.a() as Boolean
            }

            3 -> {
                val flags = X3_2.b.get() as W3_2
                flags as Z3_2
                Z3_2.b.a() as Boolean
            }

            4 -> {
                val flags = A3_2.b.get() as D3_2
                flags as C3_2
                C3_2.a.a() as Boolean
            }

            5 -> {
                val flags = u3_2.b.get() as x3_2
                flags as w3_2
                w3_2.a.a() as Boolean
            }

            6 -> {
                val flags = S3_2.b.get() as V3
                flags as U3_2
                U3_2.a.a() as Boolean
            }

            7 -> {
                val flags = S3_2.b.get() as V3
                flags as U3_2
                U3_2.f.a() as Boolean
            }

            8 -> {
                val flags = S3_2.b.get() as V3
                flags as U3_2
                U3_2.g.a() as Boolean
            }

            9 -> {
                val flags = Y3_2.b.get() as b4_2
                flags as a4_2
                a4_2.a.a() as Boolean
            }

            10 -> {
                val flags = h3.b.get() as g3_2
                flags as j3
                j3.a.a() as Boolean
            }

            11 -> {
                val flags = h3.b.get() as g3_2
                flags as j3
                j3.d.a() as Boolean
            }

            12 -> {
                val flags = z3_2.b.get() as y3_2
                flags as B3_2
                B3_2.a.a() as Boolean
            }

            else -> {
                val flags = z3_2.b.get() as y3_2
                flags as B3_2
                B3_2.d.a() as Boolean
            }
        }
    }

    // Reads bytes as single-byte characters up to the first zero byte.
    override fun bytesToString(bytes: ByteArray): String {
        // bytes.size is an upper bound on the result length. Each byte becomes the char with the
        // same unsigned value, so 0xE9 gives 'é' (U+00E9); an empty array or a leading zero byte
        // gives an empty string.
        val stringBuilder = StringBuilder(bytes.size)

        for (byte in bytes) {
            if (byte == 0.toByte()) {
                break
            }

            stringBuilder.append((byte.toInt() and 255).toChar())
        }

        return stringBuilder.toString()
    }

    /**
     * The "text/x-ssa", subrip, ttml and "text/vtt" strings give 1, and the other four give 2.
     * This is the same set of eight that supportsMimeType and createParser accept; anything else,
     * including null, throws IllegalArgumentException.
     */
    override fun getCueType(format: androidx.media3.common.b_2): Int {
        return when (val mimeType = format.m) {
            "text/x-ssa",
            "application/x-subrip", "application/ttml+xml",
            "text/vtt" -> 1

            "application/pgs", "application/x-mp4-vtt",
            "application/dvbsubs", "application/x-quicktime-tx3g" -> 2

            else -> throw IllegalArgumentException("Unsupported MIME type: $mimeType")
        }
    }

    /**
     * Kind 26 yields a KeyAgreement and any other kind a Mac. A null provider uses JCA's default
     * provider search, and an algorithm no provider offers throws NoSuchAlgorithmException.
     */
    @Throws(NoSuchAlgorithmException::class)
    override fun createCipher(algorithm: String, provider: Provider?): Any {
        return when (this.kind) {
            26 -> if (provider == null) {
                KeyAgreement.getInstance(algorithm)
            } else {
                KeyAgreement.getInstance(algorithm, provider)
            }

            else -> if (provider == null) {
                Mac.getInstance(algorithm)
            } else {
                Mac.getInstance(algorithm, provider)
            }
        }
    }

    /**
     * Callers should check supportsMimeType first, since any other string throws. Each call
     * creates a new parser; the DVB, tx3g and SSA parsers receive format.o, and the rest take
     * fixed or no arguments.
     */
    override fun createParser(format: androidx.media3.common.b_2): SubtitleParser {
        return when (val mimeType = format.m) {
            "application/dvbsubs" -> DvbParser(format.o)
            "application/pgs" -> com.google.firebase.messaging.o_2(18)
            "application/x-mp4-vtt" -> Router(14)
            "text/vtt" -> WebvttParser(13)
            "application/x-quicktime-tx3g" -> Tx3gParser(format.o)
            "text/x-ssa" -> SsaParser(format.o)
            "application/x-subrip" -> SubripParser()
            "application/ttml+xml" -> TtmlParser()
            else -> throw IllegalArgumentException("Unsupported MIME type: $mimeType")
        }
    }

    override fun supportsMimeType(format: androidx.media3.common.b_2): Boolean {
        val mimeType = format.m
        // Both == and Objects.equals handle null, so a null value gives false rather than
        // throwing.
        return mimeType == "text/x-ssa" || Objects.equals(mimeType, "text/vtt") || mimeType == "application/x-mp4-vtt" || mimeType == "application/x-subrip" || mimeType == "application/x-quicktime-tx3g" || mimeType == "application/pgs" || mimeType == "application/dvbsubs" || Objects.equals(mimeType, "application/ttml+xml")
    }

    /**
     * A null or non-FontEntry value makes the cast throw before the field is read.
     */
    fun getWeight(value: Any?): Int {
        (value as FontEntry)
        return value.weight
    }

    /**
     * Same cast rule as getWeight: only a FontEntry gets through.
     */
    fun isItalic(value: Any?): Boolean {
        (value as FontEntry)
        return value.italic
    }
}
