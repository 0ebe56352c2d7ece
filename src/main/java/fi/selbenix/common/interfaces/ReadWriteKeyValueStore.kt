package fi.selbenix.common.interfaces

/** Strings kept under keys; a value set with a maximum age (seconds) is gone once that has passed. */
interface ReadWriteKeyValueStore {
    fun get(key: String): String?
    fun set(key: String, value: String?)
    fun set(key: String, value: String?, maxAge: Int)
}
