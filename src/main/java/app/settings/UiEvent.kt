package app.settings

/** An event of the settings items (and the screens that reuse them) that the screen's event handler acts on. */
interface UiEvent

/** The name the item callbacks and the event handler use for [TagUpdate]. */
typealias TagUpdateEvent = TagUpdate

/** The name the items' callbacks use for [ItemClick]. */
typealias ItemClickEvent = ItemClick

/** The text-size row's event: opens the text-size screen. */
object FontsScaleEvent : UiEvent

/** The sign-in promo's log-in button in an instant app, where no sign-in flow runs. */
object LoginEvent : UiEvent

/** The sign-in promo's register button in an instant app, where no sign-in flow runs. */
object RegisterEvent : UiEvent

/** A sign-in or registration flow started from the settings ended with a session. */
object AuthCompleted : UiEvent

/** The name the sign-in buttons use for [ItemClick]: what was tapped, tracked. */
typealias TrackingEvent = ItemClick

/** The name the sign-in callbacks use for [AuthError]: a flow that ended without a session. */
typealias AuthErrorEvent = AuthError

/** The targeting-choices row's event: opens the consent SDK's privacy manager ([updateConsents]). */
object EditConsentsEvent : UiEvent
