package com.adobe.marketing.mobile

import android.app.Application

/*
 * Stand-in for the Adobe Experience Platform Mobile SDK's core (MobileCore, Edge, ExperienceEvent
 * and their callbacks): an outside SDK that no registry here serves, talking to Adobe's Edge
 * network, which can't be had. Only the members the app calls. It keeps the SDK's local state
 * (application, registered extensions, configuration, lifecycle); Edge requests reach no server,
 * so every one completes with no response handles (no segments).
 */

fun interface AdobeCallback<T> {
    fun call(value: T?)
}

interface AdobeCallbackWithError<T> : AdobeCallback<T> {
    fun fail(error: AdobeError?)
}

enum class AdobeError { EXTENSION_NOT_INITIALIZED }

enum class LoggingMode { ERROR, WARNING, DEBUG, VERBOSE }

object MobileCore {
    internal var application: Application? = null
    internal val extensions = mutableSetOf<Class<*>>()
    internal val configuration = mutableMapOf<String, Any>()
    internal var lifecycleRunning = false
    private var logLevel = LoggingMode.ERROR

    @JvmStatic fun setApplication(application: Application) { this.application = application }

    @JvmStatic fun setLogLevel(mode: LoggingMode) { logLevel = mode }

    /** Registers the extensions; the SDK needs the application first. */
    @JvmStatic fun registerExtensions(extensions: List<Class<*>>, completion: AdobeCallback<Any>?) {
        checkNotNull(application) { "MobileCore.setApplication was not called" }
        this.extensions += extensions
        completion?.call(null)
    }

    @JvmStatic fun updateConfiguration(config: Map<String, Any>) { configuration += config }

    @JvmStatic fun lifecycleStart(additionalContextData: Map<String, String>?) { lifecycleRunning = true }

    @JvmStatic fun lifecyclePause() { lifecycleRunning = false }
}

class ExperienceEvent private constructor(val xdmSchema: Map<String, Any>) {
    class Builder {
        private var xdm: Map<String, Any>? = null

        fun setXdmSchema(xdm: Map<String, Any>): Builder = apply { this.xdm = xdm }

        fun build(): ExperienceEvent = ExperienceEvent(checkNotNull(xdm) { "An ExperienceEvent needs its XDM data" })
    }
}

class EdgeEventHandle(val payload: List<Map<String, Any>>)

fun interface EdgeCallback {
    fun onComplete(handles: List<EdgeEventHandle>)
}

object Edge {
    @JvmField val EXTENSION: Class<*> = Edge::class.java

    /** No Edge network can be had: the request is answered with no response handles. */
    @JvmStatic fun sendEvent(event: ExperienceEvent, callback: EdgeCallback?) {
        check(EXTENSION in MobileCore.extensions) { "The Edge extension is not registered" }
        callback?.onComplete(emptyList())
    }
}
