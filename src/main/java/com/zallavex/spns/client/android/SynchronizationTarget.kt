package com.zallavex.spns.client.android

/**
 * An edit of this device's push registration ([Client.editRegistration], a [SynchronizationState]):
 * what it sets is stored in the push preferences that the next synchronization sends.
 */
interface SynchronizationTarget {
    /** Whether push messages are delivered to this device. */
    var enabled: Boolean

    /** The tags this device follows; a tag longer than the server allows is refused. */
    var tags: Set<String>

    /** Sends the edit to the push server in the background, when it changed what the server holds. */
    fun commitAsync()
}
