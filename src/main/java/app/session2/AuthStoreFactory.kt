/*
 * Creates a new AuthStore on each invoke; FACTORY holds one shared factory instance.
 */
package app.session2

class AuthStoreFactory : () -> AuthStore {
    override fun invoke(): AuthStore {
        return AuthStore()
    }

    companion object {
        val FACTORY = AuthStoreFactory()
    }
}
