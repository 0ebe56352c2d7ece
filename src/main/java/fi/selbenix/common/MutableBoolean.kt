package fi.selbenix.common

/** A boolean that a callback can change, held by reference. */
class MutableBoolean(var value: Boolean)
