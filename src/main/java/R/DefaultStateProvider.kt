/*
 * Zero-argument function that returns whatever d_2.a holds each time it is invoked.
 */
package R

internal object DefaultStateProvider : () -> Any {
    override fun invoke(): Any {
        return d_2.a
    }

}
