package app.filter.state

import androidx.compose.runtime.Composer
import app.runtime.ComposableLambda

/** Scoped content lambda passing its scope, [flags] and the composer on to [content]. */
class ContentLambda(private val content: ComposableLambda, private val flags: Int) :
    Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(a: Any?, b: Any?, c: Any?) {
        val f = a as RemoteConfigSnapshot
        val q = b as Composer
        val v = (c as Number).toInt()
        // When bits 1 and 2 of the flags are unset, the scope's change state is recorded: 4 if
        // changed, 2 if unchanged.
        val h = if ((v and 6) == 0) v or (if (q.changed(f)) 4 else 2) else v
        // A masked value of 18 means the scope is unchanged, so the body may be skipped if the
        // composer is skipping.
        if ((h and 0x13) != 18 || !q.isSkipping()) content.invoke(f, flags, q, h and 0xe) else q.skipToGroupEnd()
    }
}
