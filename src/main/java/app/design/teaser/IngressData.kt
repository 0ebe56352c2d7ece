/*
 * Pairs ingress text with an optional composable lambda that takes a Composer and an Int.
 */
package app.design.teaser

import androidx.compose.runtime.Composer

data class IngressData(
    val text: String,
    val iframe: ((Composer, Int) -> Unit)?
)
