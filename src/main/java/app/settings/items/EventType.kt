package app.settings.items

/** What a tapped settings item did, as the item click events report it. */
enum class EventType {
    Option,
    ToggleOn,
    ToggleOff,
    LoginStart,
    RegistrationStart,
}
