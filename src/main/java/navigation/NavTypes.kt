package navigation

import androidx.navigation.NavType
import com.ramcosta.composedestinations.navargs.primitives.DestinationsStringNavType

/** The type of a required navigation argument: a plain string. */
val DefaultNavType: NavType<String?> = NavType.StringType

/** The type of an optional string argument that may be left out or null. */
val NullableNavType: NavType<String?> = DestinationsStringNavType
