package com.adobe.marketing.mobile.edge.identity

import com.adobe.marketing.mobile.AdobeCallback
import com.adobe.marketing.mobile.AdobeCallbackWithError
import com.adobe.marketing.mobile.AdobeError
import com.adobe.marketing.mobile.MobileCore
import java.util.UUID

/*
 * Stand-in for the Adobe Experience Platform Edge Identity extension (an outside SDK that no
 * registry here serves). The experience cloud id is made on the device once the extension is
 * registered and kept for the process. Only the members the app calls.
 */
object Identity {
    @JvmField val EXTENSION: Class<*> = Identity::class.java
    private val experienceCloudId by lazy { UUID.randomUUID().toString() }

    @JvmStatic fun getExperienceCloudId(callback: AdobeCallback<String>) {
        if (EXTENSION in MobileCore.extensions) {
            callback.call(experienceCloudId)
        } else {
            (callback as? AdobeCallbackWithError<String>)?.fail(AdobeError.EXTENSION_NOT_INITIALIZED)
        }
    }
}
