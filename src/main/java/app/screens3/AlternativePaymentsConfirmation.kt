/*
 * Navigation event that carries the funnel URL for a confirmation step.
 */
package app.screens3

data class AlternativePaymentsConfirmation(val funnelUrl: String) : NavigationEvent
