/*
 * A MenuItem2 that carries an event label and also passes that label to the MenuItem2 constructor.
 */
package feed.model

data class DynamicActionEvent(val eventLabel: String) : MenuItem2(eventLabel)
