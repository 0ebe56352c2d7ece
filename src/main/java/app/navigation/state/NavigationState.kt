package app.navigation.state

import app.navigation.Destination

/** Where the navigation stands: the destination on top, none before the first one opens. */
data class NavigationState(val current: Destination?)
