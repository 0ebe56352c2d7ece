package app.processing

import app.config.AppVariant
import session2.AccountConfig

/** The build variant with the signed-in user's profile source (the graph's binding 102). */
class ProfileFilter(val variant: AppVariant, val userProfileProvider: AccountConfig)
