package app.player

/**
 * Entry point of the video player into the singleton graph (the application component implements it). No file
 * reads a binding through it.
 */
interface PlayerEntryPoint
