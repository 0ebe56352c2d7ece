/*
 * Runs one of several unrelated jobs chosen by kind, and each job casts payload to the type it
 * needs, so a mismatched payload throws ClassCastException. The jobs read a JSON file, return a
 * held value, forward a pending map snapshot, run a block, or hand out sequential ids stored in
 * WorkDatabase preferences.
 */
package app.work

import C8.o_2
import D8.c_2
import D8.g_2
import D8.p_2
import J2.C_2
import O7.d_2
import ah.w_2
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.Preference
import app.holder.OwnerHolder
import com.zallavex.spns.client.android.BlockRunner
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicMarkableReference
import org.json.JSONException
import org.json.JSONObject

class TaskCallable(val kind: Int, val payload: Any?) : Callable<Any?> {
    override fun call(): Any? = when (kind) {
        0 -> (payload as o_2).b("firebase")
        1 -> {
            val fileRef = payload as p_2
            // The read size comes from available() and is read in a single call. A missing file or
            // bad JSON returns null, and the stream is closed on every path.
            synchronized(fileRef) {
                var stream: FileInputStream? = null
                try {
                    stream = fileRef.a.openFileInput(fileRef.b)
                    val len = stream.available()
                    val bytes = ByteArray(len)
                    stream.read(bytes, 0, len)
                    g_2.a(JSONObject(String(bytes, Charsets.UTF_8)))
                } catch (_: JSONException) {
                    null
                } catch (_: FileNotFoundException) {
                    null
                } finally {
                    stream?.close()
                }
            }
        }
        2 -> (payload as OwnerHolder).value
        3 -> {
            val store = payload as C_2
            store.c.set(null)
            val data = store.b as AtomicMarkableReference<d_2>
            val snapshot = synchronized(store) {
                // Only a marked reference counts as pending. Its map is copied under the report's
                // own lock, and the mark is then cleared so the same data is not forwarded twice.
                if (data.isMarked) {
                    val report = data.getReference()
                    val frozen = synchronized(report) {
                        Collections.unmodifiableMap(HashMap(report.a))
                    }
                    data.set(data.getReference(), false)
                    frozen
                } else null
            }
            if (snapshot != null) {
                val tgt = store.d as c_2
                tgt.a.g(tgt.c, snapshot, store.a)
            }
            null
        }
        4 -> BlockRunner.runBlock(payload as Function0<*>)
        else -> {
            val provider = payload as w_2
            val db = provider.a as WorkDatabase
            // With no stored value the sequence starts at 0. If 5 is stored, this returns 5 and
            // saves 6. If Int.MAX_VALUE is stored, it returns Int.MAX_VALUE and saves 0.
            val nextId = db.preferenceDao().getLongValue("next_alarm_manager_id")?.toInt() ?: 0
            val incremented = if (nextId == Int.MAX_VALUE) 0 else nextId + 1
            db.preferenceDao().insertPreference(Preference("next_alarm_manager_id", incremented.toLong()))
            nextId
        }
    }
}
