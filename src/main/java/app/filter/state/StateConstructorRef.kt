/*
 * Stateless factory whose shared INSTANCE returns a fresh FilterState each time it is invoked.
 */
package app.filter.state

/** Constructor reference creating a [FilterState]. */
class StateConstructorRef : Function0<FilterState> {
    override fun invoke(): FilterState = FilterState()

    companion object {
        @JvmField
        val INSTANCE = StateConstructorRef()
    }
}
