package app.auth

/**
 * Entry point of the sign-in classes into the singleton graph (the application component implements it). No file
 * reads a binding through it.
 */
interface AuthEntryPoint
