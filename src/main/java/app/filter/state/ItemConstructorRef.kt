/*
 * Stateless factory whose shared INSTANCE builds a new BasicPushNotificationBuilderCompanion every
 * time it is invoked.
 */
package app.filter.state

/** Constructor reference creating a [BasicPushNotificationBuilderCompanion]. */
class ItemConstructorRef : Function0<BasicPushNotificationBuilderCompanion> {
    override fun invoke() = BasicPushNotificationBuilderCompanion()

    companion object {
        @JvmField
        val INSTANCE = ItemConstructorRef()
    }
}
