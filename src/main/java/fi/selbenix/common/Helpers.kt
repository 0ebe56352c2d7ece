package fi.selbenix.common

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.TypedValue
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.security.MessageDigest
import java.util.zip.GZIPOutputStream
import kotlin.math.ceil

/** File, display and encoding helpers of the library. A failing file operation returns false or null. */
object Helpers {
    /** The current time in whole seconds since the epoch. */
    @JvmStatic fun getDateAsSeconds(): Long = System.currentTimeMillis() / 1000

    /** Deletes the directory and all it holds; true when nothing is left of it. */
    @JvmStatic fun deleteDirectory(directory: File): Boolean = directory.deleteRecursively() || !directory.exists()

    @JvmStatic fun copyFile(source: File, destination: File): Boolean =
        runCatching { source.copyTo(destination, overwrite = true); true }.getOrElse { Log.error(it); false }

    @JvmStatic fun copyDirectory(source: File, destination: File): Boolean =
        runCatching { source.copyRecursively(destination, overwrite = true) }.getOrElse { Log.error(it); false }

    @JvmStatic fun getFolderSize(folder: File): Long = folder.walkTopDown().filter { it.isFile }.sumOf { it.length() }

    @JvmStatic fun saveBytesToDisk(file: File, bytes: ByteArray): Boolean =
        runCatching { file.parentFile?.mkdirs(); file.writeBytes(bytes); true }.getOrElse { Log.error(it); false }

    @JvmStatic fun saveStringToDisk(file: File, text: String): Boolean = saveBytesToDisk(file, text.toByteArray())

    @JvmStatic fun loadBytesFromDisk(file: File): ByteArray? = runCatching { file.readBytes() }.getOrElse { Log.error(it); null }

    @JvmStatic fun loadJsonObject(file: File): JSONObject? =
        runCatching { JSONObject(file.readText()) }.getOrElse { Log.error(it); null }

    /** Java serialization of a [Serializable] value; null when it can't be written. */
    @JvmStatic fun serialize(value: Any?): ByteArray? = runCatching {
        ByteArrayOutputStream().also { out -> ObjectOutputStream(out).use { it.writeObject(value) } }.toByteArray()
    }.getOrElse { Log.error(it); null }

    @JvmStatic fun deserialize(data: ByteArray): Any? =
        runCatching { ObjectInputStream(ByteArrayInputStream(data)).use { it.readObject() } }.getOrElse { Log.error(it); null }

    @JvmStatic fun getGzippedBytes(bytes: ByteArray): ByteArray =
        ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(bytes) } }.toByteArray()

    /** The lowercase hex SHA-256 of the text's UTF-8 bytes. */
    @JvmStatic fun sha256Hash(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    @JvmStatic fun isIntentAvailable(context: Context, intent: Intent): Boolean =
        context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()

    @JvmStatic fun convertDpToPixels(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    @JvmStatic fun getDeviceDpi(context: Context): Int = context.resources.displayMetrics.densityDpi

    /** The display's density scale rounded up: 1 for mdpi, 2 for xhdpi, 3 for xxhdpi. */
    @JvmStatic fun getDisplayDpiScaleCeiled(context: Context): Int = ceil(context.resources.displayMetrics.density).toInt()

    @JvmStatic fun getDisplayResolution(context: Context): IntSize =
        context.resources.displayMetrics.let { IntSize(it.widthPixels, it.heightPixels) }
}
