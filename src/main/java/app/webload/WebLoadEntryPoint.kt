package app.webload

/**
 * Entry point of the web-view loading classes into the singleton graph (the application component implements it). No file
 * reads a binding through it.
 */
interface WebLoadEntryPoint
