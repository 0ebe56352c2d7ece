/*
 * Creates a new SessionStore on each invoke; FACTORY holds one shared factory instance.
 */
package app.session2

class SessionStoreFactory : () -> SessionStore {
    override fun invoke(): SessionStore {
        return SessionStore()
    }

    companion object {
        val FACTORY = SessionStoreFactory()
    }
}
