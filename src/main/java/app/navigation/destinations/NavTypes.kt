package app.navigation.destinations

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import com.ramcosta.composedestinations.navargs.DestinationsNavType
import com.ramcosta.composedestinations.navargs.primitives.DestinationsEnumNavType
import com.ramcosta.composedestinations.navargs.utils.encodeForRoute
import feed.model.SectionTheme
import feed.model.SubPage
import feed.model.SubSection
import feed.model.SubmenuContextTopBarAction
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * A list navigation argument of serializable items: in a route "[item%2Citem]" (each item its
 * JSON, encoded twice, so that the commas of its JSON never read as the separator), in the saved
 * state a list of the items' JSON strings.
 */
open class SerializedListNavType<T>(private val itemSerializer: KSerializer<T>) : DestinationsNavType<ArrayList<T>?>() {
    fun serializeItem(item: T): String = encodeForRoute(encodeForRoute(Json.encodeToString(itemSerializer, item)))

    fun fromSavedList(saved: List<String>): ArrayList<T> =
        saved.mapTo(ArrayList()) { Json.decodeFromString(itemSerializer, it) }

    fun readArg(bundle: Bundle?, key: String): ArrayList<T>? = bundle?.let { get(it, key) }

    override fun serializeValue(value: ArrayList<T>?): String =
        if (value == null) "%02null%03" else encodeForRoute("[" + value.joinToString("%2C") { serializeItem(it) } + "]")

    override fun parseValue(value: String): ArrayList<T>? {
        if (value == "\u0002null\u0003") return null
        val items = value.removePrefix("[").removeSuffix("]")
        if (items.isEmpty()) return ArrayList()
        return items.split("%2C").mapTo(ArrayList()) { Json.decodeFromString(itemSerializer, Uri.decode(Uri.decode(it))) }
    }

    override fun put(bundle: Bundle, key: String, value: ArrayList<T>?) {
        bundle.putStringArrayList(key, value?.mapTo(ArrayList()) { Json.encodeToString(itemSerializer, it) })
    }

    override fun get(bundle: Bundle, key: String): ArrayList<T>? = bundle.getStringArrayList(key)?.let(::fromSavedList)

    override fun get(savedStateHandle: SavedStateHandle, key: String): ArrayList<T>? =
        savedStateHandle.get<ArrayList<String>>(key)?.let(::fromSavedList)
}

/** The top bar actions a screen shows for its submenu context. */
object SubmenuActionsNavType : SerializedListNavType<SubmenuContextTopBarAction>(SubmenuContextTopBarAction.serializer())

/** The papers shelf's sub pages. */
object SubPagesNavType : SerializedListNavType<SubPage>(SubPage.serializer())

/** A newsfeed section's sub sections. */
object SubSectionsNavType : SerializedListNavType<SubSection>(SubSection.serializer())

/** A section's colour theme, by its name. */
val SectionThemeNavType = DestinationsEnumNavType(SectionTheme::class.java)
