package app.ads

/**
 * Entry point of the ad classes into the singleton graph (the application component implements it). No file
 * reads a binding through it.
 */
interface AdEntryPoint
