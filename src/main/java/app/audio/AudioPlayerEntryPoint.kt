package app.audio

/**
 * Entry point of the audio player service into the singleton graph (the application component implements it). No file
 * reads a binding through it.
 */
interface AudioPlayerEntryPoint
