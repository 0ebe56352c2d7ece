/*
 * Adapts a two-argument Kotlin function to Java's BiConsumer and passes both arguments to it for
 * any kind.
 */
package ads.banner

import java.util.function.BiConsumer

class BiConsumerAdapter(
    private val kind: Int,
    private val function: Function2<Any?, Any?, Unit>
) : BiConsumer<Any?, Any?> {
    override fun accept(t: Any?, u: Any?) {
        when (kind) {
            0 -> function.invoke(t, u)
            else -> function.invoke(t, u)
        }
    }
}
