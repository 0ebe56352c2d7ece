package app.datastore

import android.content.Context

/** The app's private file storage, in the application [context]'s files directory. */
class FileStorage(val context: Context)
