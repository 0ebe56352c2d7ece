package topbar.action

/**
 * An action shown in a top bar; a tap on it is handed on as this event.
 */
interface ActionEvent {
    val testTag: String
    val processing: Boolean
}
