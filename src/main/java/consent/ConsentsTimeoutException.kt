package consent

/** A consent request that got no answer in time; onboarding logs it and moves past the consent step. */
class ConsentsTimeoutException(message: String? = null) : Exception(message)
