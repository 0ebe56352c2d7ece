package app.dataqueue

import Q4.FeedLaneItem
import R4.TypeConverter
import R5.ImageComposables
import V4.CacheFetchContinuation
import Y4.LifecycleTracker
import d4.Data
import app.device2.DeviceInfoHelper
import java.io.File
import java.util.HashMap
import java.util.regex.Pattern

/**
 * Wrapper class for validating objects passed to the [Data] constructor as values.
 *
 *
 * These objects must be verified to pass only supported value types.
 *
 * @see Data
 */
class EventDataStore {
    /** Map representing data as key-value pairs; stays unset with the no-argument constructor */
    @JvmField
    var values: HashMap<String?, Any?>? = null

    /**
     * Constructor.
     * Leaves [values] unset.
     */
    constructor()

    /**
     * Constructor.
     * Constructs an empty [EventDataStore]; every kind starts with a new [HashMap].
     *
     * @param kind the kind of store to construct
     */
    constructor(kind: Int) {
        // Kind 2 and every other kind build the same empty map, so the kind never changes the
        // result; only the no-argument constructor leaves values null.
        when (kind) {
            2 -> this.values = HashMap()
            else -> this.values = HashMap()
        }
    }

    /**
     * Creates an [Data] object from the internal HashMap.
     *
     * @return a [Data] holding all of the values in the `EventDataStore`
     */
    fun createDataQueue(): Data {
        // The new Data is built from the same map this store holds, and toByteArrayInternal runs
        // on it before it is returned, so any failure it raises surfaces here rather than later.
        val DataQueue = Data(this.values)
        Data.toByteArrayInternal(DataQueue)

        return DataQueue
    }

    /**
     * Adds the specified [Any] value into this Data.
     * If the value is null, null is stored under the key.
     * Primitive arrays are stored as arrays of their boxed type.
     *
     * @param value the value to be placed in the Data
     * @param key key of this entry
     * @throws IllegalArgumentException if the value has an unsupported type
     */
    fun putValue(value: Any?, key: String?) {
        // A null value is kept as an explicit entry, so the key shows up as present with a null
        // value rather than absent; values must already be set or this throws.
        if (value == null) {
            this.values!![key] = null
            return
        }
        // The match is on the exact runtime class, so subclasses and other boxed types such as
        // Short or Char fall through to the exception.
        val klass: Class<*> = value::class.java

        if (
            klass == Boolean::class.javaObjectType
            || klass == Byte::class.javaObjectType
            || klass == Int::class.javaObjectType
            || klass == Long::class.javaObjectType
            || klass == Float::class.javaObjectType
            || klass == Double::class.javaObjectType
            || klass == String::class.java
            || klass == Array<Boolean>::class.java
            || klass == Array<Byte>::class.java
            || klass == Array<Int>::class.java
            || klass == Array<Long>::class.java
            || klass == Array<Float>::class.java
            || klass == Array<Double>::class.java
            || klass == Array<String>::class.java
        ) {
            // Boxed scalars, strings and object arrays are stored as given, with no copy, so later
            // changes to a passed array show through in the store.
            this.values!![key] = value
        } else {
            // Primitive arrays are copied element by element into boxed arrays, so the store keeps
            // a snapshot that later writes to the source array never reach.
            if (klass == BooleanArray::class.java) {
                val array = value as BooleanArray
                val convertedArray: Array<Boolean?> = arrayOfNulls<Boolean>(array.size)
                for (i in array.indices) {
                    convertedArray[i] = array[i]
                }
                this.values!![key] = convertedArray
            } else if (klass == ByteArray::class.java) {
                val array = value as ByteArray
                val convertedArray: Array<Byte?> = arrayOfNulls<Byte>(array.size)
                for (i in array.indices) {
                    convertedArray[i] = array[i]
                }
                this.values!![key] = convertedArray
            } else if (klass == IntArray::class.java) {
                val array = value as IntArray
                val convertedArray: Array<Int?> = arrayOfNulls<Int>(array.size)
                for (i in array.indices) {
                    convertedArray[i] = array[i]
                }
                this.values!![key] = convertedArray
            } else if (klass == LongArray::class.java) {
                val array = value as LongArray
                val convertedArray: Array<Long?> = arrayOfNulls<Long>(array.size)
                for (i in array.indices) {
                    convertedArray[i] = array[i]
                }
                this.values!![key] = convertedArray
            } else if (klass == FloatArray::class.java) {
                val array = value as FloatArray
                val convertedArray: Array<Float?> = arrayOfNulls<Float>(array.size)
                for (i in array.indices) {
                    convertedArray[i] = array[i]
                }
                this.values!![key] = convertedArray
            } else if (klass == DoubleArray::class.java) {
                val array = value as DoubleArray
                val convertedArray: Array<Double?> = arrayOfNulls<Double>(array.size)
                for (i in array.indices) {
                    convertedArray[i] = array[i]
                }
                this.values!![key] = convertedArray
            } else {
                // Any unlisted type rejects the call before anything is written, so an earlier
                // value under the same key is left as it was.
                throw IllegalArgumentException("Key " + key + " has invalid type " + klass)
            }
        }
    }

    /**
     * Adds all of the values from the specified map into the [EventDataStore].
     *
     * @param map the [HashMap] from which to get the values
     */
    fun putAll(map: HashMap<String?, Any?>) {
        // Each entry goes through putValue, so one unsupported value throws partway through and
        // leaves the entries copied before it in place.
        for (map_entry in map.entries) {
            val key = map_entry.key
            val value = map_entry.value
            this.putValue(value, key)
        }
    }

    /**
     * This bypasses the type checks in putValue and stores the converter object directly.
     */
    fun putItem(key: String, value: TypeConverter) {
        values!!.put(key, value)
    }

    companion object {
        /**
         * Gets the data queue file of the "com.adobe.edge" database in the database directory,
         * moving it there from the cache directory when it is only present in the cache directory.
         *
         * @return the data queue file, or null if the application context is null
         */
        @JvmStatic
        val dataQueueFile: File?
            get() {
                // With this fixed name the blank branch below is never taken, and the sanitising
                // replacements turn it into the same string.
                val db = "com.adobe.edge"
                val instance = CacheFetchContinuation.provider
                val context = LifecycleTracker.instance.context
                // Without a context there is no database path to resolve, so the getter gives up
                // before touching the file system.
                if (context == null) {
                    ImageComposables.log(
                        "Services",
                        "DataQueueService",
                        "Failed to create DataQueue for database (%s), the ApplicationContext is null",
                        db
                    )
                    return null
                }

                var databaseNameForFile: String
                if (db.isBlank()) {
                    databaseNameForFile = db
                } else {
                    // replace "./" and ".\" with "."
                    val fileDotPattern = Pattern.compile("\\.[/\\\\]")
                    // Sanitising keeps the name from climbing out of the database directory: for
                    // example "a/../b" becomes "a_b" once the ".." after a slash and the remaining
                    // slashes are replaced.
                    databaseNameForFile = fileDotPattern.matcher(db).replaceAll("\\.")

                    // replace "/.." and "\.." (or more dots) with "_"
                    val folderPattern = Pattern.compile("[/\\\\](\\.{2,})")
                    databaseNameForFile = folderPattern.matcher(databaseNameForFile).replaceAll("_")

                    // replace "/" to ""
                    val slashPattern = Pattern.compile("/")
                    databaseNameForFile = slashPattern.matcher(databaseNameForFile).replaceAll("")
                }

                val databaseDirectory: File = context.getDatabasePath(databaseNameForFile)
                var cacheDirectory: File?

                // Return the data queue if it is already present in the database directory.
                if (databaseDirectory.exists()) {
                    // An existing file in the database directory always wins, and the cache
                    // directory is not even checked.
                    return databaseDirectory
                }

                // Else, move data queue from cache directory to database directory.
                try {
                    // A null service throws at the non-null assertion and is handled by the catch
                    // below, which only logs it.
                    val deviceInfoService = instance.deviceInfoService as DeviceInfoHelper?
                    cacheDirectory = deviceInfoService!!.getCacheDirectory()
                    if (null != cacheDirectory) {
                        // Check if the DataQueue already available in cache directory
                        val cacheDQFile = File(cacheDirectory, databaseNameForFile)
                        if (cacheDQFile.exists()) {
                            // Move DataQueue from cache directory to database directory
                            FeedLaneItem.moveFile(cacheDQFile, databaseDirectory)
                            ImageComposables.log(
                                "Services",
                                "DataQueueService",
                                "Successfully moved DataQueue for database (%s) from cache directory to database directory",
                                db
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Any failure during the move is logged and swallowed, so the database path is
                    // still returned whether or not the file arrived there.
                    ImageComposables.log(
                        "Services",
                        "DataQueueService",
                        "Failed to move DataQueue for database (%s) from cache directory to database directory",
                        db
                    )
                }

                return databaseDirectory
            }
    }
}
