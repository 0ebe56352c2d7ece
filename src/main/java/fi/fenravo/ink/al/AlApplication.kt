package fi.fenravo.ink.al

import android.app.Application

/**
 * The Application class that the manifest names: the Android host creates it before any activity,
 * service or receiver of the app.
 */
class AlApplication : Application()
