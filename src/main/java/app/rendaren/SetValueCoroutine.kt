package app.rendaren

import android.content.Context
import androidx.compose.runtime.MutableState
import app.util.AppUtils
import kotlinx.coroutines.CoroutineScope

/** Loads the text for [key] and stores its decoded value in [target]. */
class SetValueCoroutine(
    val appContext: Context,
    val key: String,
    val target: MutableState<Any?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val target = target
        val context = appContext
        val raw = AppUtils.fetchString(context, key)
        // The cast fails with an exception if the fetched value is null; the target is only
        // written after both steps succeed.
        target.value = AppUtils.decodeValue(context, raw as String)
    }
}
