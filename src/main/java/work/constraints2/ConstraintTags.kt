/*
 * Holds one log tag, built once with Logger.tagWithPrefix and exposed as a static field.
 */
package work.constraints2

import androidx.work.Logger

object ConstraintTags {
    @JvmField
    val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")
}
