package app.audio2

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Keeps play-list item extras under a generated key, so that a media item's bundle carries only the
 * key (PlayListItemExtrasHolder.encodeExtras / decodeExtras).
 */
class ExtrasStore(val dispatcher: CoroutineDispatcher = Dispatchers.Default) {
    private val items = ConcurrentHashMap<String, PlayListItemExtrasHolder>()

    fun write(item: PlayListItemExtrasHolder): String =
        UUID.randomUUID().toString().also { items[it] = item }

    fun read(key: String?): PlayListItemExtrasHolder? = key?.let { items[it] }
}
