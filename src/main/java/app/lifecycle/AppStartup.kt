package app.lifecycle

/** The graph's name for the app-wide start (binding 56): the app's services and their start. */
typealias AppStartup = sourcepoint.consent.AppServices
