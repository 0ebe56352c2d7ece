/*
 * Navigation event that carries a funnel URL and a map of parameters for it.
 */
package app.screens3

data class ProceedToFunnel(
    val funnelUrl: String,
    val params: Map<String, Any?>,
) : NavigationEvent
