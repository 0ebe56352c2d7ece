/*
 * Holds a named analytics event, optionally tied to an activity, with an attribute map that is
 * created lazily and filled through setAttribute or the chainable withAttribute.
 */
package fi.selbenix.common.analytics

import android.app.Activity

class Event private constructor (val name: String, val activity: Activity?) {
    companion object {
        @JvmStatic
        fun create(name: String): Event {
            return Event(name=name, activity=null)
        }

        @JvmStatic
        fun create(name: String, activity: Activity?): Event {
            return Event(name=name, activity=activity)
        }
    }

    /**
     * Stays null until the first setAttribute or setAttributes call, and setAttributes can set it
     * back to null.
     */
    private var attributes: MutableMap<String, Any?>? = null

    fun getAttributes(): MutableMap<String, Any?>? {
        return attributes
    }

    fun setAttributes(attributes: MutableMap<String, Any?>?) {
        this.attributes = attributes
    }

    fun setAttribute(key: String, value: Any?) {
        if (attributes == null) {
            attributes = HashMap()
        }

        attributes?.put(key, value)
    }

    override fun toString(): String {
        return "Event{name='$name', attributes=$attributes}"
    }

    /**
     * Changes this same event and returns it so that calls can be chained.
     */
    fun withAttribute(key: String, value: Any?): Event {
        setAttribute(key, value)
        return this
    }
}
