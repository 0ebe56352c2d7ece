package storage

/** A value that is kept in the app's preference store (SessionData). */
interface Storable
