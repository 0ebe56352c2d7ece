package com.zallavex.spns.client.android

/**
 * An edit of this device's push registration ([Client.editRegistration], a [SynchronizationState]):
 * what it sets is stored in the push preferences that the next synchronization sends.
 */
interface SynchronizationTarget {
    /** Whether push messages are delivered to this device. */
    var enabled: Boolean
}
