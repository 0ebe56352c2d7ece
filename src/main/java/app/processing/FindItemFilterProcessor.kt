package app.processing

import app.model.subscription.UserProfile

/** The find view's item filter: reads the cached CDP segments and the user's profile when called. */
class FindItemFilterProcessor(
    val segments: () -> List<String>?,
    val profile: () -> UserProfile?,
)
