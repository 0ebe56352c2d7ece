package app.notifications

/**
 * Entry point of the notification classes into the singleton graph (the application component implements it). No file
 * reads a binding through it.
 */
interface NotificationEntryPoint
