/*
 * Converts one input to another form using the kind code fixed at construction. Kind 0 wraps a
 * byte array in a ByteBuffer. Kind 1 turns a file Uri into a File. Kind 2 returns the input's h
 * property. Kinds 3 and 4 turn a resource id or an android.resource Uri into an android.resource
 * Uri. Any other kind parses a String as a Uri. Kinds 1, 3 and 4 return null when the input
 * doesn't qualify. Each cast is unchecked, so an input of the wrong type throws
 * ClassCastException.
 */
package app.fetch.mapper

import E4.n
import J4.e_2
import Wg.t_2
import android.content.res.Resources
import android.net.Uri
import java.io.File
import java.nio.ByteBuffer

/** Maps input data to the form used for loading; [kind] selects the mapping. */
class DataMapper(val kind: Int) {

    fun map(data: Any, options: n): Any? {
        return when (kind) {
            0 -> ByteBuffer.wrap(data as ByteArray)
            1 -> {
                // File Uri → File or null.
                val uri = data as Uri
                val scheme = uri.scheme
                val isFile = !e_2.d(uri) &&
                    (scheme == null || scheme == "file") &&
                    (uri.path ?: "").startsWith('/') &&
                    uri.pathSegments.firstOrNull() != null
                if (isFile) {
                    // A Uri with no scheme, such as /data/x.png, takes the else branch and uses
                    // its whole string as the path.
                    if (uri.scheme == "file") uri.path?.let { img -> File(img) }
                    else File(uri.toString())
                } else {
                    null
                }
            }
            2 -> (data as t_2).h
            3 -> {
                // Resource ID → Uri or null.
                val context = options.a
                run {
                    val resourceId = (data as Number).toInt()
                    // An id with no resource entry makes getResourceEntryName throw
                    // NotFoundException, which becomes null, so the mapper returns null.
                    if (try { context.resources.getResourceEntryName(resourceId) } catch (e: Resources.NotFoundException) { null } != null) {
                        Uri.parse("android.resource://${context.packageName}/$resourceId")
                    } else {
                        null
                    }
                }
            }
            4 -> {
                // Android resource URI → Uri or null.
                val uri = data as Uri
                if (uri.scheme == "android.resource" &&
                    uri.authority?.isNotBlank() == true &&
                    uri.pathSegments.size == 2
                ) {
                    val packageName = uri.authority ?: ""
                    val resources = options.a.packageManager.getResourcesForApplication(packageName)
                    val segments = uri.pathSegments
                    val id = resources.getIdentifier(segments[1], segments[0], packageName)
                    if (id == 0) error("Invalid android.resource URI: $uri")
                    val resId = id
                    Uri.parse("android.resource://$packageName/$resId")
                } else {
                    null
                }
            }
            else -> Uri.parse(data as String)
        }
    }
}
