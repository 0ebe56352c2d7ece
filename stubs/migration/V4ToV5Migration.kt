package migration

/*
 * Stand-in for the Adobe Experience Platform Mobile SDK's move of the old v4 SDK's stored data to
 * its own stores (`V4ToV5Migration`, kind 8 here), which no registry serves; the app's merged copy
 * is app.util.dispatch.TypedDelegate kind 8, which is not compiled with the rest of that class. The v4 SDK never
 * stored data under this build, so there is nothing to move.
 */
class V4ToV5Migration(private val kind: Int) {
    fun migrate() = Unit
}
