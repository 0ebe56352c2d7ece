/*
 * Holds a function that logs one line naming a deleted edition's UUID.
 */
package facsimile

import java.util.UUID

internal val DeletedEditionLogger: (UUID) -> Unit = {
  logging.AppLogger.log("%s", "Edition $it deleted")
}
