package app.service

/**
 * The service injector a service component implements (app.di2.ComponentHolder). No file calls a member through
 * it: the audio player's media service reads its bindings from the holder's graph itself.
 */
interface HolderEntryPoint
