package app.settings

/**
 * A setting's on or off state, [Unavailable] while nothing is stored: the device's notification
 * status in the settings' developer group, the debug player option.
 */
enum class BooleanValue { Enabled, Disabled, Unavailable }

/** The name the settings view model uses for [BooleanValue]. */
typealias NotificationAvailability = BooleanValue
