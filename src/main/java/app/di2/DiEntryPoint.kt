package app.di2

/**
 * Entry point of the app's own framework-created classes into the singleton graph (the application component implements it). No file
 * reads a binding through it.
 */
interface DiEntryPoint
