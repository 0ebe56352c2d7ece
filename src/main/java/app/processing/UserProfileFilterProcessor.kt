package app.processing

import app.model.subscription.UserProfile

/** Filters by the user's profile only (the developer setting may put a custom profile in its place). */
class UserProfileFilterProcessor(val profile: () -> UserProfile?)
