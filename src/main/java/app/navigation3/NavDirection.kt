package app.navigation3

/**
 * Where a navigation goes: the route, with its arguments filled in, that the nav controller opens
 * (compose-destinations' direction).
 */
typealias NavDirection = com.ramcosta.composedestinations.spec.Direction
