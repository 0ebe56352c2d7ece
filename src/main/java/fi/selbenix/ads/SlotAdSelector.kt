/*
 * Wraps a JavaScript ad-selection script run in an embedded engine and forwards ad events, ad
 * queries and state to it. The constructor creates the engine, exposes the global parameter store
 * to the script as `window`, evaluates the script and binds the script's
 * `adSelector.getInstance()` result to the script variable `as`, which every later method calls
 * into. Values passed in are quoted as JSON string literals, and results come back as JSON text
 * that is parsed here. Failures are logged and turned into null results or ignored.
 */
package fi.selbenix.ads

import fi.selbenix.common.Log
import fi.selbenix.common.interfaces.ReadWriteKeyValueStore
import fi.selbenix.common.javascript.JavaScriptEngine
import org.json.JSONArray
import org.json.JSONObject
import java.net.URL

/**
 * `SlotAdSelector` provides an interface to an ad selector via a JavaScript implementation.
 * If the JavaScript engine can't be created, an error is logged and the engine is left unset.
 *
 * Handling slot ad campaigns will be disabled in case of this error.
 */
public class SlotAdSelector(adSelectorJavascript: String, globalParameters: ReadWriteKeyValueStore) :
    ISlotAdSelector {

    /**
     * Null when engine creation threw an Error or after release; every method reaches the engine
     * through `?.`, so with no engine the script call is skipped.
     */
    private var jsEngine: JavaScriptEngine? = null

    /**
     * Bridge the script calls to read and write the global parameter store.
     */
    interface AdSelectorJavaInterface {
        fun richieGlobalParams(key: String?): String?
        fun setRichieGlobalParams(key: String?, value: String?, maxAge: Int)
    }

    init {
        try {
            jsEngine = JavaScriptEngine()
        } catch (error: Error) {
            Log.error("Could not create JavaScript engine. Slot ads are effectively disabled.")
            Log.error(error)
            jsEngine = null
        }

        val globalParametersImplementation =
            object : AdSelectorJavaInterface {
                override fun richieGlobalParams(key: String?): String? {
                    // A null key returns null without touching the store.
                    return key?.let { globalParameters.get(it) }
                }

                override fun setRichieGlobalParams(key: String?, value: String?, maxAge: Int) {
                    if (key != null) {
                        // A positive maxAge stores the value with that age; zero or negative
                        // stores it without one. A null key is ignored entirely.
                        if (maxAge > 0) {
                            globalParameters.set(key, value, maxAge)
                        } else {
                            globalParameters.set(key, value)
                        }
                    }
                }
            }

        // The bridge is registered before the script is evaluated, so the script already finds
        // `window` while it loads.
        jsEngine?.set("window", AdSelectorJavaInterface::class.java, globalParametersImplementation)

        // Must run before the `as` binding below, since that line calls into objects this script
        // defines.
        jsEngine?.evaluate(adSelectorJavascript)

        // Initialize the adSelector object
        jsEngine?.evaluate("var as = adSelector.getInstance()")
    }

    override fun enableAd(identifier: String) {
        Log.debug({ enablingAdMessage(identifier) })
        try {
            // Values are embedded as quoted string literals so they can't alter the script
            jsEngine?.evaluate("as.enableAd(${JSONObject.quote(identifier)})")
        } catch (exception: Exception) {
            Log.error(exception)
        }
    }

    override fun adDidDisplay(adIdentifier: String, slotName: String) {
        Log.debug({ describeDisplayedAd(adIdentifier, slotName) })
        try {
            jsEngine?.evaluate("as.didShowAdForSlot(${JSONObject.quote(adIdentifier)}, ${JSONObject.quote(slotName)})")
        } catch (exception: Exception) {
            Log.error(exception)
        }
    }

    override fun adDidNotDisplay(adIdentifier: String, slotName: String) {
        Log.debug({ describeUndisplayedAd(adIdentifier, slotName) })
        try {
            jsEngine?.evaluate("as.didNotShowAdForSlot(${JSONObject.quote(adIdentifier)}, ${JSONObject.quote(slotName)})")
        } catch (exception: Exception) {
            Log.error(exception)
        }
    }

    override fun getAd(slot: String): String? {
        Log.debug({ slotMessage(slot) })

        // For slot `top` this builds `{"slotName":"top"}`; quote escapes any quotes in the slot
        // name.
        val parameters = "{\"slotName\":${JSONObject.quote(slot)}}"
        return try {
            // The script's ad object is serialized to a JSON string; an exception gives null.
            jsEngine?.evaluate("JSON.stringify(as.getAd($parameters))") as String?
        } catch (exception: Exception) {
            Log.error(exception)
            null
        }
    }

    override fun getAdList(): List<SlotAdInfo>? {
        return try {
            // Expects a JSON array of objects with `id`, `url` and optional `byteSize`.
            val ads = jsEngine?.evaluate("JSON.stringify(as.getAdList())") as String
            val array = JSONArray(ads)
            val adList = ArrayList<SlotAdInfo>()
            val length = array.length()
            for (i in 0 until length) {
                val adObject = array.getJSONObject(i)

                val identifier = adObject.getString("id")
                // A malformed URL throws, so the whole list is dropped and null returned rather
                // than skipping one entry.
                val url = URL(adObject.getString("url"))
                // A missing or non-numeric byteSize becomes 0.
                val byteSize = adObject.optLong("byteSize")

                adList.add(SlotAdInfo(identifier, url, byteSize))
            }
            adList
        } catch (exception: Exception) {
            Log.error(exception)
            null
        }
    }

    override fun getState(): String? {
        return try {
            // The script's state is returned as-is, and setState passes it back in quoted form.
            jsEngine?.evaluate("as.getState()") as String
        } catch (exception: Exception) {
            Log.error(exception)
            null
        }
    }

    override fun setState(state: String) {
        try {
            jsEngine?.evaluate("as.setState(${JSONObject.quote(state)})")
        } catch (exception: Exception) {
            Log.error(exception)
        }
    }

    /**
     * Releases all resources used by this [SlotAdSelector].
     */
    override fun release() {
        // Closing and clearing the field makes later calls skip the engine, and a second release
        // does nothing.
        jsEngine?.let {
            it.close()
            jsEngine = null
        }
    }

    private fun describeDisplayedAd(adIdentifier: String, slotName: String): String {
        return "$adIdentifier, $slotName"
    }

    private fun DisplayedAd(adIdentifier: String, slotName: String): String {
        return "Ad identifier: $adIdentifier, slot name: $slotName"
    }

    private fun UndisplayedAd(adIdentifier: String, slotName: String): String {
        return "Ad identifier: $adIdentifier, slot name: $slotName"
    }

    private fun describeUndisplayedAd(adIdentifier: String, slotName: String): String {
        return "$adIdentifier, $slotName"
    }

    private fun enablingAdMessage(identifier: String): String {
        return "Enabling ad: $identifier"
    }

    private fun identifierText(identifier: String): String {
        return "Identifier: $identifier"
    }

    private fun slotMessage(slot: String): String {
        return "slot: $slot"
    }

    private fun parametersText(parameters: String): String {
        return "Parameters: $parameters"
    }

    private fun stateText(state: String): String {
        return "State: $state"
    }
}
