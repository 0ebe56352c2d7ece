package app.widgets

/**
 * Entry point of the home-screen widget into the singleton graph (the application component implements it). No file
 * reads a binding through it.
 */
interface WidgetEntryPoint
