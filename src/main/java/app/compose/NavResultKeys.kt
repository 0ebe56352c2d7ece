package app.compose

/**
 * The saved-state key under which a result of the given type for the given destination is passed back
 * (compose-destinations' own, which its ResultBackNavigator writes).
 */
fun resultKeyOf(destination: Class<*>, result: Class<*>): String = "compose-destinations@${destination.name}@${result.name}@result"

/** The saved-state key that tells whether that result was cancelled (true) or set (false). */
fun clearKeyOf(destination: Class<*>, result: Class<*>): String = "compose-destinations@${destination.name}@${result.name}@canceled"
