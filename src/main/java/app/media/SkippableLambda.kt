/*
 * Acts as a content lambda with no body: for either counter value it only checks whether its group
 * can be skipped.
 */
package app.media

import androidx.compose.runtime.Composer

internal class SkippableLambda(private val counter: Int) : Function3<Any?, Any?, Any?, Unit> {

    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
    ) {
        when (this.counter) {
            0 -> {
                // p1 is ignored; p2 must be a Composer and p3 an Int, or the casts fail.
                val composer = p2 as Composer
                val flags = p3 as Int
                // Empty content: only skips the group when nothing has changed.
                if ((flags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                }
            }

            else -> {
                val composer = p2 as Composer
                val flags = p3 as Int
                // Masking with 0x11 keeps bits 4 and 0. For example, flags 0x12 masks to 0x10 and
                // skips when the composer is skipping, while 0x13 masks to 0x11 and falls through.
                if ((flags and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                }
            }
        }
    }

    internal companion object {
        /**
         * Both branches behave the same, so ONE and ZERO differ only in counter.
         */
        val ONE: SkippableLambda = SkippableLambda(1)
        val ZERO: SkippableLambda = SkippableLambda(0)
    }
}
