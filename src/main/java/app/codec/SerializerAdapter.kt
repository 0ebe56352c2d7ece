package app.codec

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.serialization.StringFormat
import kotlinx.serialization.json.Json

/**
 * The format in which the encrypted preference stores write their values: plain JSON. The
 * stores run their reads and writes on [dispatcher].
 */
class SerializerAdapter(val dispatcher: CoroutineDispatcher) : StringFormat by Json
