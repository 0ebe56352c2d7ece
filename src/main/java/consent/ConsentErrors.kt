package consent

/** The consent message did not load within its time. */
class InitialLoadingTimeout : Exception("the consent message did not load in time")

/** The consent dialog gave no answer within its time after the user's action. */
class ConsentError : Exception("the consent dialog gave no answer")
