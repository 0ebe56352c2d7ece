package app.common

/** The shared holder SessionState keeps in its static defaultHolder; no caller reads it yet. */
class DefaultHolder
