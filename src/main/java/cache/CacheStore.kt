package cache

import android.content.Context

/** The context that the ad batches' requests are made in. */
class CacheStore(val context: Context)
