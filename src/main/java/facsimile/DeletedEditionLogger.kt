package facsimile

import java.util.UUID

/**
 * Logs each uuid reported as deleted during a bulk delete.
 */
internal val DeletedEditionLogger: (UUID) -> Unit = {
  vh.a_2.a.a("%s", "Edition $it deleted")
}
