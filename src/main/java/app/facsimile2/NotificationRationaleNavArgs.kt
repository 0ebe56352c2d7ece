/*
 * Navigation argument holder for one optional product uuid, which may be null.
 */
package app.facsimile2

data class NotificationRationaleNavArgs(val productUuid: String?)
