/*
 * Version made of integer parts; the companion holds a 1, 0, 7 default and builds an empty
 * instance on init.
 */
package app.version

import app.version.base.BaseVersion

public class VersionNumbers(vararg numbers: Int) : BaseVersion(*numbers) {
    public companion object {
        public val defaultVersion: VersionNumbers = VersionNumbers(1, 0, 7)

        init {
            VersionNumbers()
        }
    }
}
