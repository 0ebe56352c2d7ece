/*
 * Declares a per-edition check on whether a UUID stays cached, plus a separate prepare hook.
 */
package fi.selbenix.editions.internal

import java.util.UUID

public interface KeepInCachePolicy {
    public fun prepare()

    public fun keepInCache(id: UUID): Boolean
}
