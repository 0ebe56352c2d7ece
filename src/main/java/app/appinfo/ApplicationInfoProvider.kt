package app.appinfo

import android.app.Application

/** The running Application, as the singleton graph hands it on. */
class ApplicationInfoProvider(val application: Application)
