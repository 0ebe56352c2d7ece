package home

/** A bottom-navigation item resolved to something the home screen cannot open. */
class UnexpectedNavigationException(message: String?, cause: Throwable?) : Exception(message, cause)
