/*
 * Holds unrelated helpers in one object. It builds and validates a WorkDatabase and wraps it with
 * trackers, a processor and schedulers in an r_2. It also offers reflective field and method
 * lookup, index range checks, HTTP response logging, serial descriptor builders, Compose screens
 * and indicators, and color pickers over InkColors. The members are mostly independent. The shared
 * state is the two mutable fields; sdkFallbackEnabled is cleared for good after the first
 * NoSuchMethodError in setClipChildrenCompat. buildDatabase must run its steps in order: executors
 * are reconciled before the configuration is frozen, and the configuration must exist before
 * specs, migrations and converters are matched against the generated class.
 */
package e4

import C2.A_2
import W3.B_2
import android.app.ActivityManager
import android.app.UiModeManager
import android.content.Context
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.work.impl.WorkDatabase
import article.ArticleDialogViewModel
import com.google.crypto.tink.shaded.protobuf.o0_2
import dates.MonthFormatter
import fi.fenravo.ink.core.design.components.theme.attr.InkColors
import fi.fenravo.ink.core.design.components.theme.attr.LocalInkColors
import fi.fenravo.ink.core.design.components.theme.attr.LocalThemeConfig
import fi.fenravo.ink.core.design.components.theme.attr.LocalThemeTypography
import fi.fenravo.ink.core.design.components.theme.attr.ThemeTypography
import fi.fenravo.ink.core.design.components.theme.attr.defaultLabelStyle
import fi.fenravo.ink.core.design.utils.AccessibilityUtils
import icons.AppIcon
import icons.AppIcons
import indicators.LiveIndicators
import kotlinx.coroutines.delay
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import lifecycle.LifecycleEffect
import navigation.Navigator
import promo.PromoLayout
import promo.PromoViewModel
import teaser.TitleLabelType
import theme.AccentTheme
import theme.ClassicTheme
import theme.ContrastTheme
import theme.ExtendedTheme
import theme.StandardTheme
import ui.ScreenCallback
import util.Contexts
import java.io.Serializable
import java.lang.reflect.Method
import java.util.Arrays
import java.util.BitSet
import java.util.Locale
import java.util.UUID

object t_2 {
    @JvmField
    var uiModeManager: UiModeManager? = null

    @JvmField
    var sdkFallbackEnabled = true

    /**
     * Converts the character to a one-character string, since builder.d is called with a String.
     */
    fun appendChar(builder: Eg.z_2, char: Char) {
        builder.d(char.toString())
    }

    /**
     * Builds the database first and then the objects that depend on it, and returns an r_2 holding
     * the application context, configuration, task executor, database, schedulers, processor and
     * trackers. Configuration mismatches detected below throw IllegalArgumentException, and
     * reflection failures throw RuntimeException.
     */
    fun buildDatabase(context: Context, configuration: d4.b_2): r_2 {
        // The wrapper built from configuration.b supplies its field a as the serial executor for
        // database queries, and the wrapper itself is passed on to the trackers, the processor and
        // the schedulers.
        val taskExecutor = p4.a_2(configuration.b)
        val appContext = context.applicationContext
        val serialTaskExecutor = taskExecutor.a
        // A boolean resource chooses between an in-memory builder, created with a null name, and a
        // named on-disk builder.
        val useInMemoryDatabase = context.resources.getBoolean(2131034120)
        val clock = configuration.c

        val builder = if (useInMemoryDatabase) {
            M3.m(appContext, null).apply {
                // j is later read as allowMainThreadQueries, so only the in-memory path turns it
                // on.
                this.j = true
            }
        } else if ("androidx.work.workdb".isBlank()) {
            throw IllegalArgumentException(
                "Cannot build a database with null or empty name." +
                        " If you are trying to create an in memory database," +
                        " use Room.inMemoryDatabaseBuilder")
        } else {
            M3.m(appContext, "androidx.work.workdb").apply {
                // i is the open-helper factory read further down. Paths that leave it unset get
                // s8.b_2() instead.
                this.i = e4.m(appContext)
            }
        }

        // The serial executor becomes the query executor g. The reconciliation below then copies
        // it into h when h is unset, so both executors end up the same object.
        builder.g = serialTaskExecutor
        val callbacks = builder.d
        // The callback must be added before the configuration is built, because this same list
        // object is passed into M3.e_2.
        callbacks.add(b_2(clock))
        // Registers objects through a in the order written. Several g_2 instances carry appContext
        // plus a version pair (2 and 3, 5 and 6, 10 and 11), and one carries only appContext.
        builder.a(d_2.h)
        builder.a(g_2(appContext, 2, 3))
        builder.a(d_2.i)
        builder.a(d_2.j)
        builder.a(g_2(appContext, 5, 6))
        builder.a(d_2.k)
        builder.a(d_2.l)
        builder.a(d_2.m)
        builder.a(g_2(appContext))
        builder.a(g_2(appContext, 10, 11))
        builder.a(d_2.d)
        builder.a(d_2.e)
        builder.a(d_2.f)
        builder.a(d_2.g)
        // These become requireMigration and allowDestructiveDowngrade in the configuration, so the
        // first is off and the second is on.
        builder.l = false
        builder.m = true

        // Reconciles the two executors. With neither set, both become r.a_2.c. With only g set, h
        // copies g. With only h set, g copies h. With both set, nothing changes. Afterwards
        // neither is null, which the required-value reads further down depend on.
        val queryExecutor = builder.g
        if (queryExecutor == null && builder.h == null) {
            builder.h = r.a_2.c
            builder.g = builder.h
        } else if (queryExecutor != null && builder.h == null) {
            builder.h = queryExecutor
        } else if (queryExecutor == null) {
            builder.g = builder.h
        }

        // Rejects any version found both in q and in the fallback start versions p. For example,
        // q={4} with p={4} throws, while q={4} with p={5} passes. A null q skips the check.
        val migrationVersions = builder.q
        val fallbackStartVersions = builder.p
        if (migrationVersions != null) {
            for (version in migrationVersions as HashSet<Int>) {
                if (fallbackStartVersions.contains(version)) {
                    throw IllegalArgumentException(
                        "Inconsistency detected. A Migration was supplied to addMigration(Migration... migrations) that has a start or end version equal to a start version supplied to fallbackToDestructiveMigrationFrom(int... startVersions). Start version: $version")
                }
            }
        }

        // Falls back to s8.b_2() when no open-helper factory was set, as happens on the in-memory
        // path.
        val openHelperFactory = builder.i ?: s8.b_2()
        if (builder.n > 0L) {
            if (builder.c != null) {
                throw IllegalArgumentException("Required value was null.")
            }
            throw IllegalArgumentException("Cannot create auto-closing database for an in-memory database.")
        }
        val allowMainThreadQueries = builder.j
        var journalMode = builder.k
        if (journalMode == 0) {
            throw NullPointerException()
        }
        val builderContext = builder.a
        // Journal mode 1 is resolved from the device: 2 on low-RAM devices and 3 otherwise. Only a
        // final value of 3 later turns on write-ahead logging.
        if (journalMode == 1) {
            val activityManager = builderContext.getSystemService("activity") as ActivityManager
            journalMode = if (!activityManager.isLowRamDevice) 3 else 2
        }
        val configuredQueryExecutor = builder.g
            ?: throw IllegalArgumentException("Required value was null.")
        val transactionExecutor = builder.h
            ?: throw IllegalArgumentException("Required value was null.")
        val requireMigration = builder.l
        val allowDestructiveDowngrade = builder.m
        val typeConverters = builder.e
        val autoMigrationSpecs = builder.f
        val name = builder.c
        val migrationContainer = builder.o
        // Freezes all builder state into one configuration object. From here on, values are read
        // from the configuration, not the builder.
        val databaseConfiguration = M3.e_2(
            builderContext, name, openHelperFactory, migrationContainer, callbacks, allowMainThreadQueries,
            journalMode, configuredQueryExecutor, transactionExecutor, requireMigration, allowDestructiveDowngrade,
            fallbackStartVersions, typeConverters, autoMigrationSpecs
        )

        // Resolve the generated "_Impl" class of the database
        val databaseClass = builder.b
        // Derives the generated class name. The package prefix is stripped, the remaining dots of
        // nested classes become underscores, _Impl is appended, and the package is added back. For
        // a.b.Outer.Db this gives a.b.Outer_Db_Impl. An empty package skips both the strip and the
        // prefix.
        val fullPackage = databaseClass.getPackage()!!.name
        var canonicalName = databaseClass.canonicalName!!
        if (fullPackage.length != 0) {
            canonicalName = canonicalName.substring(fullPackage.length + 1)
        }
        val implName = canonicalName.replace('.', '_') + "_Impl"
        val instance: Any
        try {
            // Loads and initializes the class through the database class's own loader, then
            // creates it with its no-argument constructor. Each reflection failure is rethrown as
            // a RuntimeException that names the class.
            val implClass = Class.forName(
                if (fullPackage.length == 0) implName else "$fullPackage.$implName",
                true,
                databaseClass.classLoader
            ) as Class<*>
            instance = implClass.newInstance()
        } catch (e: ClassNotFoundException) {
            throw RuntimeException(
                "Cannot find implementation for " + databaseClass.canonicalName + ". " + implName + " does not exist")
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot access the constructor " + databaseClass + ".canonicalName")
        } catch (e: InstantiationException) {
            throw RuntimeException("Failed to create an instance of " + databaseClass + ".canonicalName")
        }

        // The cast requires the generated class to extend WorkDatabase, otherwise it throws
        // ClassCastException.
        val database = instance as WorkDatabase
        database.d = database.e(databaseConfiguration)

        // Matches each spec class the database requires (from i) to a provided instance. The
        // provided list is scanned from the end, so the last assignable instance wins and its
        // index is marked. A missing match throws, and so does any provided spec left unmarked.
        // For example, with S required and [s1, s2] both of type S, s2 is chosen, s1 stays
        // unmarked, and the second loop throws.
        val usedSpecs = BitSet()
        val specsByClass = database.h
        val providedSpecs = databaseConfiguration.n
        for (spec in database.i() as Set<Class<*>>) {
            var foundIndex = -1
            for (index in providedSpecs.size - 1 downTo 0) {
                if (spec.isAssignableFrom(providedSpecs[index]!!.javaClass)) {
                    usedSpecs.set(index)
                    foundIndex = index
                    break
                }
            }
            if (foundIndex < 0) {
                throw IllegalArgumentException(
                    "A required auto migration spec (" + spec.canonicalName + ") is missing in the database configuration.")
            }
            specsByClass.put(spec, providedSpecs[foundIndex])
        }
        for (index in providedSpecs.size - 1 downTo 0) {
            if (!usedSpecs.get(index)) {
                throw IllegalArgumentException(
                    "Unexpected auto migration specs found. Annotate AutoMigrationSpec implementation with @ProvidedAutoMigrationSpec annotation or remove this spec from the builder.")
            }
        }

        // Adds each migration returned by g(specsByClass) to the configuration's container unless
        // one with the same start and end version is already there, so entries already present
        // take precedence. For example, with 1 to 2 already present, a returned 1 to 2 is skipped
        // but 1 to 3 is added.
        for (migration in database.g(specsByClass) as List<N3.a_2>) {
            val startVersion = migration.a
            val migrations = databaseConfiguration.d
            val migrationsByStart = migrations.a
            val containsKey = if (migrationsByStart.containsKey(startVersion)) {
                val migrationsByEnd = (migrationsByStart.get(startVersion) as Map<*, *>?) ?: emptyMap<Any?, Any?>()
                migrationsByEnd.containsKey(migration.b)
            } else {
                false
            }
            if (!containsKey) {
                migrations.a(migration)
            }
        }

        WorkDatabase.r(M3.p_2::class.java, database.h()) as M3.p_2?
        WorkDatabase.r(M3.a_2::class.java, database.h()) as M3.a_2?
        val writeAheadLoggingEnabled = databaseConfiguration.g == 3
        database.h().setWriteAheadLoggingEnabled(writeAheadLoggingEnabled)
        // By the argument order of M3.e_2, these are the callbacks, the query executor, the
        // transaction executor (wrapped in M3.s_2) and the main-thread flag.
        database.g = databaseConfiguration.e
        database.b = databaseConfiguration.h
        database.c = M3.s_2(databaseConfiguration.i, 0)
        database.f = databaseConfiguration.f

        // Uses the same matching as for specs, but per DAO. Each converter class required by any
        // entry of j is matched to the last assignable provided instance and stored in l. A
        // converter needed by two DAOs marks the same index twice and is simply stored again.
        // Unmatched requirements and unused provided converters both throw.
        val usedConverters = BitSet()
        val providedConverters = databaseConfiguration.m
        for ((daoClass, converters) in database.j() as Map<Class<*>, List<Class<*>>>) {
            for (converter in converters) {
                var foundIndex = -1
                for (index in providedConverters.size - 1 downTo 0) {
                    if (converter.isAssignableFrom(providedConverters[index]!!.javaClass)) {
                        usedConverters.set(index)
                        foundIndex = index
                        break
                    }
                }
                if (foundIndex < 0) {
                    throw IllegalArgumentException(
                        "A required type converter (" + converter + ") for " + daoClass.canonicalName + " is missing in the database configuration.")
                }
                database.l.put(converter, providedConverters[foundIndex])
            }
        }
        for (index in providedConverters.size - 1 downTo 0) {
            if (!usedConverters.get(index)) {
                throw IllegalArgumentException(
                    "Unexpected type converter " + providedConverters[index] + ". Annotate TypeConverter class with @ProvidedTypeConverter annotation or remove this converter from the builder.")
            }
        }

        // Creates the dependents in order: trackers, then the processor over the database, then
        // the schedulers from s_2.a, which receive both. All of them use the application context.
        val trackers = k4.j_2(context.applicationContext, taskExecutor)
        val processor = f_2(context.applicationContext, configuration, taskExecutor, database)
        val schedulers = s_2.a.invoke(context, configuration, taskExecutor, database, trackers, processor) as List<Any?>
        return r_2(context.applicationContext, configuration, taskExecutor, database, schedulers, processor, trackers)
    }

    /**
     * Checks only the upper bound. A toIndex equal to size passes because it is exclusive, and
     * negative values are not examined here.
     */
    fun checkToIndex(toIndex: Int, size: Int) {
        if (toIndex > size) {
            throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
        }
    }

    /**
     * Maps each listed Af.f0_2 constant to a gf.p_2 value. Null and any unlisted constant fall to
     * gf.p_2.a, the same result as PRIVATE.
     */
    fun toVisibility(visibility: Af.f0_2?): gf.o_2 {
        return when (visibility) {
            Af.f0_2.INTERNAL -> gf.p_2.d
            Af.f0_2.PRIVATE -> gf.p_2.a
            Af.f0_2.PRIVATE_TO_THIS -> gf.p_2.b
            Af.f0_2.PROTECTED -> gf.p_2.c
            Af.f0_2.PUBLIC -> gf.p_2.e
            Af.f0_2.LOCAL -> gf.p_2.f
            else -> gf.p_2.a
        }
    }

    /**
     * Bit 0 of default replaces key with Pf.f_2.m. For example, default=1 ignores key and
     * default=2 uses it. The lookup always passes Pf.k_2.b.
     */
    fun collectionOrDefault(list: Pf.p_2, key: Pf.f_2, default: Int): Collection<*> {
        val root = if (default and 1 != 0) Pf.f_2.m else key
        return list.c(root, Pf.k_2.b)
    }

    /**
     * Passes the array class of fieldType, taken from a zero-length array, so fieldType String
     * yields the String[] class. Throws Ce.e_2 through findField when no class in the hierarchy
     * declares the name.
     */
    fun createFieldAccessor(obj: Any, fieldName: String, fieldType: Class<*>): d7.f_2 {
        return d7.f_2(obj, findField(obj, fieldName), java.lang.reflect.Array.newInstance(fieldType, 0).javaClass, 9)
    }

    /**
     * Searches declared fields, including private ones, starting at the runtime class. When a
     * subclass shadows a superclass field, the most derived declaration wins. The accessibility
     * change stays on the returned Field.
     */
    fun findField(obj: Any, fieldName: String): java.lang.reflect.Field {
        // Get the class of the given object
        var currentClass: Class<*>? = obj.javaClass

        // Traverse up the class hierarchy until the field is found or the top is reached
        while (currentClass != null) {
            try {
                // Attempt to get the declared field
                val field: java.lang.reflect.Field = currentClass.getDeclaredField(fieldName)

                // Set the field to be accessible
                if (!field.isAccessible) {
                    field.isAccessible = true
                }

                // Return the accessible field
                return field
            } catch (e: NoSuchFieldException) {
                // If the field doesn't exist in the current class, move up to the superclass
                currentClass = currentClass.superclass
            }
        }

        // If the field was not found in any class, throw an exception
        throw Ce.e_2("Failed to find a field named $fieldName on an object of instance ${obj.javaClass.name}")
    }

    /**
     * On API 29 and above, B_2.b is called directly. Below that, it is attempted while
     * sdkFallbackEnabled is true. The first NoSuchMethodError clears the flag, so later calls on
     * such devices return without applying the setting.
     */
    fun setClipChildrenCompat(viewGroup: ViewGroup, clipChildren: Boolean) {
        if (Build.VERSION.SDK_INT >= 29) {
            B_2.b(viewGroup, clipChildren)
        } else if (sdkFallbackEnabled) {
            try {
                B_2.b(viewGroup, clipChildren)
            } catch (e: NoSuchMethodError) {
                sdkFallbackEnabled = false
            }
        }
    }

    /**
     * Appends the OS release, manufacturer and model in parentheses to a string resource, giving
     * "<label> (Android <release>; <manufacturer> <model>)".
     */
    fun getDeviceDescription(context: Context): String {
        return context.getString(2131886431) +
                " (Android " + Build.VERSION.RELEASE + "; " +
                Build.MANUFACTURER + " " + Build.MODEL + ")"
    }

    /**
     * Accepts indices from 0 up to size-1. A negative index reports "must not be negative" before
     * size is examined. Otherwise a negative size throws IllegalArgumentException instead of
     * IndexOutOfBoundsException. For example, (3,3) gives "index (3) must be less than size (3)",
     * and (2,-1) gives "negative size: -1".
     */
    fun checkIndex(index: Int, size: Int) {
        if (index < 0 || index >= size) {
            val message: String = if (index >= 0) {
                if (size < 0) {
                    throw IllegalArgumentException("negative size: $size")
                }
                "index ($index) must be less than size ($size)"
            } else {
                "index ($index) must not be negative"
            }
            throw IndexOutOfBoundsException(message)
        }
    }

    /**
     * Position indices may equal size, as an insertion point can: (3,3) passes and (4,3) throws.
     */
    fun checkPositionIndex(index: Int, size: Int) {
        if (index < 0 || index > size) {
            throw IndexOutOfBoundsException(indexOutOfBoundsMessage(index, size, "index"))
        }
    }

    /**
     * Assumes the caller already found the value out of range, so any non-negative value is
     * reported as greater than size. A negative size throws IllegalArgumentException instead of
     * returning a message.
     */
    fun indexOutOfBoundsMessage(index: Int, size: Int, desc: String): String {
        return when {
            index < 0 -> {
                "$desc (" + index + ") must not be negative"
            }
            size < 0 -> {
                throw IllegalArgumentException("negative size: $size")
            }
            else -> {
                "$desc ($index) must not be greater than size ($size)"
            }
        }
    }

    /**
     * Accepts 0 ≤ start ≤ end ≤ size. The message blames the start first, then the end, and only
     * otherwise the order. For example, (2,1,5) gives "end index (1) must not be less than start
     * index (2)", while (6,7,5) reports "start index (6) must not be greater than size (5)".
     */
    fun checkStartEndIndex(startIndex: Int, endIndex: Int, size: Int) {
        if (startIndex < 0 || endIndex < startIndex || endIndex > size) {
            throw IndexOutOfBoundsException(
                when {
                    startIndex < 0 || startIndex > size -> indexOutOfBoundsMessage(startIndex, size, "start index")
                    endIndex < 0 || endIndex > size -> indexOutOfBoundsMessage(endIndex, size, "end index")
                    else -> "end index ($endIndex) must not be less than start index ($startIndex)"
                }
            )
        }
    }

    /**
     * Finds a one-argument method by name and exact parameter type anywhere up the superclass
     * chain, invokes it with argument, and casts the result to returnType. Failures in both
     * invocation and cast are wrapped in Ce.e_2 with the cause. A missing method throws from
     * findMethod, before the try.
     */
    fun invokeMethod(objectInstance: Any, methodName: String, returnType: Class<*>, parameterType: Class<*>, argument: Serializable): Any? {
        val method = findMethod(objectInstance.javaClass, methodName, parameterType)
        try {
            return returnType.cast(method.invoke(objectInstance, argument))
        } catch (e: Exception) {
            throw Ce.e_2("Failed to invoke method $methodName on an object of type ${objectInstance.javaClass}", e)
        }
    }

    /**
     * Looks up a declared method with exactly these parameter types, private ones included,
     * walking up superclasses only; interfaces are not searched. The first class that declares it
     * wins, and the method is made accessible.
     */
    fun findMethod(javaClass: Class<*>?, methodName: String, vararg parameterTypes: Class<*>) : Method {
        var currentClass: Class<*>? = javaClass
        while (currentClass != null) {
            try {
                val method = currentClass.getDeclaredMethod(methodName, *parameterTypes)
                if (!method.isAccessible) {
                    method.isAccessible = true
                }
                return method
            } catch (e: NoSuchMethodException) {
                currentClass = currentClass.superclass
            }
        }
        // Reached after the superclass chain runs out without a match. The message reports the
        // name, the parameter list and the starting class.
        throw Ce.e_2(
            String.format("Could not find a method named %s with parameters %s in type %s",
            methodName, Arrays.asList(*parameterTypes), javaClass)
        )
    }

    /**
     * The order check comes first, so (5,2) on a list of size 3 reports the order, not the bounds,
     * and throws IllegalArgumentException rather than IndexOutOfBoundsException. An empty range
     * such as (3,3) on size 3 passes.
     */
    fun checkSubListRange(fromIndex: Int, toIndex: Int, list: List<out Any?>) {
        val size = list.size

        // Check if the indices are valid
        if (fromIndex > toIndex) {
            throw IllegalArgumentException("Indices are out of order. fromIndex ($fromIndex) is greater than toIndex ($toIndex).")
        }
        if (fromIndex < 0) {
            throw IndexOutOfBoundsException("fromIndex ($fromIndex) is less than 0.")
        }
        if (toIndex > size) {
            throw IndexOutOfBoundsException("toIndex ($toIndex) is more than than the list size ($size)")
        }
    }

    /**
     * Valid indices run from 0 to size-1, so an empty list rejects every index.
     */
    fun checkListIndex(list: List<*>, index: Int) {
        val size = list.size
        if (index < 0 || index >= size) {
            throw IndexOutOfBoundsException("Index $index is out of bounds. The list has $size elements.")
        }
    }

    /**
     * Supports only Eg.b_2 builders; any other Eg.z_2 fails with IllegalStateException from error.
     * The alternatives array is copied before it is passed to g.
     */
    fun appendWithHandlers(
        builder: Eg.z_2,
        vararg alternativeFormats: (Eg.z_2) -> Unit,
        primaryFormat: (Eg.z_2) -> Unit,
    ) {
        when (builder) {
            is Eg.b_2 -> builder.g(alternativeFormats.copyOf(), primaryFormat)
            else -> error("impossible")
        }
    }

    /**
     * Uses the same dispatch as appendWithHandlers. Note that b takes the block first and the
     * ifZero text second, the reverse of this method's parameter order.
     */
    fun appendIfZero(builder: Eg.z_2, ifZero: String, block: (Eg.z_2) -> Unit) {
        when (builder) {
            is Eg.b_2 -> builder.b(block, ifZero)
            else -> error("impossible")
        }
    }

    /**
     * True only when A_2.a is 34 and the error is a NoSuchMethodError whose message names the
     * NotProvisionedException constructor. A null message yields false through the == true
     * comparison.
     */
    fun isNotProvisionedError(e: Throwable): Boolean {
        return A_2.a == 34 && e is NoSuchMethodError &&
                e.message?.contains(
                    "Landroid/media/NotProvisionedException;.<init>("
                ) == true
    }

    /**
     * Same test as isNotProvisionedError, but for the ResourceBusyException constructor.
     */
    fun isResourceBusyError(e: Throwable): Boolean {
        return A_2.a == 34 && e is NoSuchMethodError &&
                e.message?.contains(
                    "Landroid/media/ResourceBusyException;.<init>("
                ) == true
    }

    /**
     * Sorts a copy of the headers by key so the output order is stable. Each header becomes one
     * entry with its values joined by "; ", so Accept with [a, b] prints "-> Accept: a; b".
     */
    fun appendHeaders(
        appendable: Appendable,
        headers: Set<Map.Entry<String, List<String>>>,
        sanitizedHeaders: List<*>
    ) {
        for ((key, values) in headers.toList().sortedWith(compareBy { it.key })) {
            // Any sanitized header entry aborts the header logging
            val sanitizedIterator = sanitizedHeaders.iterator()
            if (sanitizedIterator.hasNext()) {
                sanitizedIterator.next()
                throw NullPointerException()
            }
            appendHeaderLine(appendable, key, values.joinToString("; "))
        }
    }

    /**
     * Writes the Content-Type and BODY START markers, then the body decoded with le.g_2.f of the
     * content type, or UTF-8 when the content type or that result is null. Any Throwable while
     * reading or decoding replaces the body with a placeholder, and BODY END is always written
     * last.
     */
    suspend fun appendResponseBody(
        builder: StringBuilder,
        contentType: le.e_2?,
        channel: io.ktor.utils.io.s_2
    ) {
        builder.append("BODY Content-Type: $contentType")
        builder.append('\n')
        builder.append("BODY START")
        builder.append('\n')
        val charset = contentType?.let { le.g_2.f(it) } ?: Charsets.UTF_8
        val body = try {
            ka.j_2.D(R5.a_2.K(channel) as ye.h_2, charset)
        } catch (cause: Throwable) {
            null
        }
        builder.append(body ?: "[response body omitted]").append("\nBODY END")
    }

    /**
     * Each section is gated by its own check on level, so a level can enable the status, method
     * and URL lines, the headers, both, or neither. The method and URL both come from
     * response.b().c().
     */
    fun appendResponseLog(appendable: StringBuilder, response: ie.b_2, level: Int, sanitizedHeaders: List<*>) {
        if (com.sourcepoint.cmplibrary.campaign.a_2.c(level)) {
            appendable.appendLine("RESPONSE: ${response.g()}")
            appendable.appendLine("METHOD: ${response.b().c().E()}")
            appendable.appendLine("FROM: ${response.b().c().url}")
        }

        if (com.sourcepoint.cmplibrary.campaign.a_2.b(level)) {
            appendable.appendLine("COMMON HEADERS")
            appendHeaders(appendable, response.a().b(), sanitizedHeaders)
        }
    }

    /**
     * Maps by position in Af.z_2.entries: the first four constants give 1 to 4, and null or any
     * later constant gives 1. For example, the third entry yields 3.
     */
    fun toRetryCount(enumValue: Af.z_2?): Int {
        return when(enumValue) {
            Af.z_2.entries.getOrNull(0) -> 1
            Af.z_2.entries.getOrNull(1) -> 2
            Af.z_2.entries.getOrNull(2) -> 3
            Af.z_2.entries.getOrNull(3) -> 4
            else -> 1
        }
    }

    /**
     * Writes "-> key: value" followed by a line separator.
     */
    fun appendHeaderLine(appendable: Appendable, key: String, value: String) {
        appendable.appendLine("-> $key: $value")
    }

    /**
     * Writes a presence flag (1 or 0) before the value and uses flags 0 for the value.
     * readNullableParcelable expects exactly this layout, so the two must change together.
     */
    inline fun writeNullableParcelable(dest: Parcel, value: Parcelable?) {
        if (value != null) {
            dest.writeInt(1)
            value.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    /**
     * Any nonzero flag means a value follows, which creator builds starting at the current parcel
     * position. A 0 flag consumes only the flag.
     */
    inline fun readNullableParcelable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
        return if (parcel.readInt() != 0) {
            creator.createFromParcel(parcel)
        } else {
            null
        }
    }

    /**
     * Rejects blank names and runs the block on a fresh builder. It then creates a Mg.h_2 of kind
     * Mg.l_2.f whose element count is the size of the builder's c after the block ran. The type
     * parameters are copied into a list.
     */
    fun buildSerialDescriptor(
        serialName: String,
        vararg typeParameters: Mg.g_2,
        builderAction: Mg.a_2.() -> Unit
    ): Mg.h_2 {
        require(!serialName.isBlank()) { "Blank serial names are prohibited" }
        val sdBuilder = Mg.a_2(serialName)
        sdBuilder.builderAction()
        return Mg.h_2(serialName, Mg.l_2.f, sdBuilder.c.size, typeParameters.toList(), sdBuilder)
    }

    /**
     * Same as buildSerialDescriptor with a caller-chosen kind, except that Mg.l_2.f is rejected
     * with a message that points to the class variant.
     */
    fun buildSerialDescriptorOfKind(
        serialName: String,
        kind: gh.e_2,
        vararg typeParameters: Mg.g_2,
        builder: Mg.a_2.() -> Unit
    ): Mg.h_2 {
        require(!serialName.isBlank()) { "Blank serial names are prohibited" }
        require(kind != Mg.l_2.f) { "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead" }
        val sdBuilder = Mg.a_2(serialName)
        sdBuilder.builder()
        return Mg.h_2(serialName, kind, sdBuilder.c.size, typeParameters.toList(), sdBuilder)
    }

    /**
     * Rejects blank names and any name equal, ignoring case, to a capitalized key name from
     * Og.i0_2.a, either bare or with a "kotlin." prefix. For example, if a key capitalizes to Int,
     * both "kotlin.int" and "INT" throw. Otherwise it returns an Og.h0_2 with the fixed kind
     * Mg.e_2.n.
     */
    fun createSerialDescriptor(serialName: String): Og.h0_2 {
        val kind = Mg.e_2.n
        require(!serialName.isBlank()) { "Blank serial names are prohibited" }
        for (primitiveClass in Og.i0_2.a.keys as Set<Xe.d_2>) {
            val simpleName = primitiveClass.H()!!
            val capitalizedName = Og.i0_2.a(simpleName)
            if (serialName.equals("kotlin.$capitalizedName", ignoreCase = true) ||
                serialName.equals(capitalizedName, ignoreCase = true)
            ) {
                throw IllegalArgumentException(
                    ("\n                The name of serial descriptor should uniquely identify associated serializer.\n                For serial name " +
                            serialName + " there already exist " + Og.i0_2.a(capitalizedName) +
                            "Serializer.\n                Please refer to SerialDescriptor documentation for additional information.\n            ")
                        .trimIndent()
                )
            }
        }
        return Og.h0_2(serialName, kind)
    }

    /**
     * Passes an empty builder block, so the descriptor has no elements. The blank-name and kind
     * checks still apply.
     */
    inline fun createSerialDescriptorOfKind(
        serialName: String,
        kind: gh.e_2,
        vararg typeParameters: Mg.g_2
    ): Mg.h_2 {
        return buildSerialDescriptorOfKind(serialName, kind, *typeParameters) { }
    }

    /**
     * Compares exact runtime classes, so a subclass instance and a superclass instance give false.
     */
    fun haveSameClass(lhs: Any, rhs: Any): Boolean = lhs.javaClass == rhs.javaClass

    /**
     * Skips the layer only at exactly 1.0. Any other alpha, including values above 1, adds a
     * clipped graphics layer.
     */
    fun applyAlpha(modifier: Modifier, alpha: Float): Modifier {
        return if (alpha != 1.0f) modifier.graphicsLayer(alpha = alpha, clip = true) else modifier
    }

    /**
     * For orientation 1, the values go to gh.m.c in the order k, i, j, h. Other orientations swap
     * the two pairs to j, h, k, i.
     */
    fun toOrientedConstraints(orientation: Int, constraints: Long): Long {
        return if (orientation == 1) {
            gh.m.c(X0.a_2.k(constraints), X0.a_2.i(constraints), X0.a_2.j(constraints), X0.a_2.h(constraints))
        } else {
            gh.m.c(X0.a_2.j(constraints), X0.a_2.h(constraints), X0.a_2.k(constraints), X0.a_2.i(constraints))
        }
    }

    /**
     * When the descriptor's k() holds, the value goes to the serializer even if it is null.
     * Otherwise a null value is encoded with f and a non-null value with y.
     */
    fun encodeNullableSerializable(
        encoder: Ng.d_2,
        serializer: Kg.b_2<Any?>,
        value: Any?
    ) {
        if (serializer.descriptor.k()) {
            encoder.y(serializer, value)
            return
        }
        if (value != null) {
            encoder.y(serializer, value)
        } else {
            encoder.f()
        }
    }

    /**
     * Registers the contract under a key kept by rememberSaveable, so the registration name
     * survives recreation. It re-registers whenever the registry, key or contract changes, and the
     * previous registration is removed on dispose. The callback reads onResult through
     * rememberUpdatedState, so it always calls the latest lambda without re-registering. The
     * returned wrapper is the same object across recompositions.
     */
    @Composable
    fun <I, O> rememberActivityLauncher(
        contract: j.a_2<I, O>,
        onResult: (O) -> Unit
    ): g.i_2<I, O> {
        rememberUpdatedState(contract)
        val currentOnResult = rememberUpdatedState(onResult)
        val key = rememberSaveable { UUID.randomUUID().toString() }
        // Throws IllegalStateException when no registry owner is provided in the composition.
        val activityResultRegistry = checkNotNull(LocalActivityResultRegistryOwner.current) {
            "No ActivityResultRegistryOwner was provided via LocalActivityResultRegistryOwner"
        }.activityResultRegistry
        val realLauncher = remember { g.a_2<I>() }
        val returnedLauncher = remember { g.i_2<I, O>(realLauncher) }
        DisposableEffect(activityResultRegistry, key, contract) {
            realLauncher.launcher = activityResultRegistry.register(key, contract) { currentOnResult.value(it) }
            onDispose { realLauncher.unregister() }
        }
        return returnedLauncher
    }

    @Composable()
    public fun NavigateBackEffect(
        kontainer: Navigator,
        callback: ScreenCallback
    ) {
        // Runs on every composition of this function, so the callback is re-enabled each time.
        // Resume and stop are reported to the view model, and dismissing the dialog navigates
        // back.
        callback.setEnabled(enabled = true)
        val viewModel = hiltViewModel<ArticleDialogViewModel>()
        LifecycleEffect(onResume = viewModel::onResume, onStop = viewModel::trackDismissal)
        InfoDialog(onDismiss = kontainer::navigateBack)
    }

    @Composable
    fun InfoDialog(onDismiss: () -> Unit) {
        val context = LocalContext.current
        val views = AccessibilityUtils.collectViews(LocalView.current)
        val icon = AppIcons.dialogIcon
        val title = context.getString(2131886144)
        val message = context.getString(2131886143)
        val buttonText = context.getString(2131886142)
        o0_2.l(
            title,
            message,
            buttonText,
            onDismiss,
            Modifier.onFocusChanged { focusState ->
                val importance = if (focusState.hasFocus) {
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                } else {
                    View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
                }
                views.forEach { it.importantForAccessibility = importance }
            },
            icon
        )
    }

    @Composable
    fun ConsentLoadingContent(onLoadConsents: () -> Unit, modifier: Modifier = Modifier) {
        // Keyed on Unit, so onLoadConsents runs once when this content enters composition, not on
        // recomposition or when a new lambda is passed.
        LaunchedEffect(Unit) {
            onLoadConsents()
        }
        Box(modifier = modifier.testTag("testTag:features:onboarding:consentContent").fillMaxSize()) {
            DotsLoadingIndicator(
                modifier = Modifier
                    .testTag("testTag:features:onboarding:consentsLoadingIndicator")
                    .align(Alignment.Center)
            )
        }
    }

    @Composable
    fun TintedIcon(
        icon: AppIcon,
        modifier: Modifier = Modifier,
        tint: Color,
        contentDescription: String? = null
    ) {
        // An explicit description overrides the icon's resource text. A blank result becomes null,
        // leaving the icon without an accessibility description.
        val description = contentDescription ?: stringResource(icon.contentDescriptionRes)
        Icon(
            painter = painterResource(icon.drawableRes),
            contentDescription = if (!description.isBlank()) description else null,
            modifier = modifier,
            tint = tint
        )
    }

    @Composable
    fun PromoCard(
        title: String,
        text: String,
        imageRes: Int,
        modifier: Modifier,
        onConfirm: () -> Unit,
        onDismiss: () -> Unit
    ) {
        val context = LocalContext.current
        // onDismiss is passed to the layout, and onConfirm goes to the single button, which is
        // labelled with the platform OK string.
        PromoLayout(title, text, imageRes, modifier, onDismiss) {
            Button(onClick = onConfirm) {
                Text(text = context.getString(android.R.string.ok))
            }
        }
    }

    @Composable
    fun FirstPromo(onConfirm: () -> Unit, onDismiss: () -> Unit, modifier: Modifier = Modifier) {
        // This and the following numbered promos each choose one of two images by the theme's
        // isDark, read a title and a text from string resources, and delegate to PromoCard.
        val context = LocalContext.current
        val imageRes = if (LocalThemeConfig.current.isDark) 2131231138 else 2131231137
        PromoCard(context.getString(2131886444), context.getString(2131886443), imageRes, modifier, onConfirm, onDismiss)
    }

    @Composable
    fun SecondPromo(onConfirm: () -> Unit, onDismiss: () -> Unit, modifier: Modifier = Modifier) {
        val context = LocalContext.current
        val imageRes = if (LocalThemeConfig.current.isDark) 2131231132 else 2131231131
        PromoCard(context.getString(2131886442), context.getString(2131886441), imageRes, modifier, onConfirm, onDismiss)
    }

    @Composable
    fun ThirdPromo(onConfirm: () -> Unit, onDismiss: () -> Unit, modifier: Modifier = Modifier) {
        val context = LocalContext.current
        val imageRes = if (LocalThemeConfig.current.isDark) 2131231130 else 2131231129
        PromoCard(context.getString(2131886438), context.getString(2131886437), imageRes, modifier, onConfirm, onDismiss)
    }

    @Composable
    fun FourthPromo(onConfirm: () -> Unit, onDismiss: () -> Unit, modifier: Modifier = Modifier) {
        val context = LocalContext.current
        val imageRes = if (LocalThemeConfig.current.isDark) 2131231134 else 2131231133
        PromoCard(context.getString(2131886436), context.getString(2131886435), imageRes, modifier, onConfirm, onDismiss)
    }

    @Composable
    fun FifthPromo(onConfirm: () -> Unit, onDismiss: () -> Unit, modifier: Modifier = Modifier) {
        val context = LocalContext.current
        val imageRes = if (LocalThemeConfig.current.isDark) 2131231136 else 2131231135
        PromoCard(context.getString(2131886450), context.getString(2131886449), imageRes, modifier, onConfirm, onDismiss)
    }

    @Composable
    fun SixthPromo(onConfirm: () -> Unit, onDismiss: () -> Unit, modifier: Modifier = Modifier) {
        val context = LocalContext.current
        val imageRes = if (LocalThemeConfig.current.isDark) 2131231139 else 2131231140
        PromoCard(context.getString(2131886448), context.getString(2131886447), imageRes, modifier, onConfirm, onDismiss)
    }

    @Composable
    fun SeventhPromo(onConfirm: () -> Unit, onDismiss: () -> Unit, modifier: Modifier = Modifier) {
        val context = LocalContext.current
        val imageRes = if (LocalThemeConfig.current.isDark) 2131231263 else 2131231264
        PromoCard(context.getString(2131886446), context.getString(2131886445), imageRes, modifier, onConfirm, onDismiss)
    }

    @Composable
    fun EighthPromo(onConfirm: () -> Unit, onDismiss: () -> Unit, modifier: Modifier = Modifier) {
        val context = LocalContext.current
        val imageRes = if (LocalThemeConfig.current.isDark) 2131230969 else 2131230970
        PromoCard(context.getString(2131886440), context.getString(2131886439), imageRes, modifier, onConfirm, onDismiss)
    }

    /**
     * Shows the promo whose ordinal (0 to 7) matches the current UI state's promo type; a higher
     * ordinal throws NoWhenBranchMatchedException. Nothing renders when no activity is found from
     * the context, since onConfirm needs one.
     */
    @Composable
    fun PromoScreen(navigator: Navigator, viewModel: PromoViewModel = hiltViewModel()) {
        val activity = Contexts.findActivity(LocalContext.current)
        val promoType = viewModel.uiState.value.promoType
        val onDismiss: () -> Unit = { viewModel.onDismiss(navigator) }
        LifecycleEffect(onResume = viewModel::onResume)
        if (activity != null) {
            val onConfirm: () -> Unit = { viewModel.onConfirm(activity) }
            when (promoType.ordinal) {
                0 -> FirstPromo(onConfirm, onDismiss)
                1 -> SecondPromo(onConfirm, onDismiss)
                2 -> ThirdPromo(onConfirm, onDismiss)
                3 -> FourthPromo(onConfirm, onDismiss)
                4 -> FifthPromo(onConfirm, onDismiss)
                5 -> SixthPromo(onConfirm, onDismiss)
                6 -> SeventhPromo(onConfirm, onDismiss)
                7 -> EighthPromo(onConfirm, onDismiss)
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

    @Composable
    fun LiveIndicatorLabel(
        text: String?,
        isHighlighted: Boolean,
        isSelected: Boolean,
        modifier: Modifier = Modifier,
        isActive: Boolean = false
    ) {
        // Nothing renders for null or empty text. A selected label counts as highlighted.
        if (text == null || text.isEmpty()) {
            return
        }
        val highlighted = isHighlighted || isSelected
        Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
            val themeType = LocalThemeConfig.current.themeType
            // Standard and Extended themes draw a zooming indicator, Classic draws a blinking one,
            // and other theme types draw none. The label is uppercased with the root locale for
            // Standard, Accent and Contrast themes.
            when (themeType) {
                is StandardTheme, is ExtendedTheme -> LiveIndicators.Zooming(
                    16,
                    0,
                    gh.e_2.I(LocalInkColors.current, highlighted, isActive),
                    0L,
                    Modifier.testTag("testTag:design:component:teaser:zoomLiveIndicatorTest")
                )
                is ClassicTheme -> LiveIndicators.Blinking(
                    14,
                    600,
                    gh.e_2.I(LocalInkColors.current, highlighted, isActive),
                    Modifier.testTag("testTag:design:component:teaser:blinkLiveIndicatorTest")
                )
            }
            var label: String = text
            if (themeType == StandardTheme || themeType == AccentTheme || themeType == ContrastTheme) {
                label = text.uppercase(Locale.ROOT)
            }
            // Serif picks the HsColors or VisioColors color by highlight and falls back to
            // defaultLabelStyle for other color sets. Compact follows isActive only. Sans is
            // highlighted when isActive or highlighted holds. Rounded follows highlight. Compact,
            // Sans and Rounded cast the colors directly, so they must be paired with IsColors,
            // MnColors and AluemediaColors respectively, or a ClassCastException is thrown.
            val textStyle: TextStyle = when (val typography = LocalThemeTypography.current) {
                is ThemeTypography.Serif -> {
                    val colors = LocalInkColors.current
                    if (colors is InkColors.HsColors) {
                        val hsColors = LocalInkColors.current as InkColors.HsColors
                        typography.label.copy(
                            color = if (highlighted) hsColors.liveLabelHighlighted else hsColors.liveLabel
                        )
                    } else if (colors is InkColors.VisioColors) {
                        val visioColors = LocalInkColors.current as InkColors.VisioColors
                        typography.label.copy(
                            color = if (highlighted) visioColors.liveLabelHighlighted else visioColors.liveLabel
                        )
                    } else {
                        defaultLabelStyle()
                    }
                }
                is ThemeTypography.Compact -> {
                    val isColors = LocalInkColors.current as InkColors.IsColors
                    typography.label.copy(
                        color = if (isActive) isColors.liveLabelHighlighted else isColors.liveLabel
                    )
                }
                is ThemeTypography.Sans -> {
                    val mnColors = LocalInkColors.current as InkColors.MnColors
                    typography.label.copy(
                        color = if (!isActive && !highlighted) mnColors.liveLabel else mnColors.liveLabelHighlighted
                    )
                }
                is ThemeTypography.Rounded -> {
                    val aluemediaColors = LocalInkColors.current as InkColors.AluemediaColors
                    typography.label.copy(
                        color = if (highlighted) aluemediaColors.liveLabelHighlighted else aluemediaColors.liveLabel
                    )
                }
            }
            Text(text = label, modifier = Modifier.padding(start = 9.dp), style = textStyle)
        }
    }

    /**
     * Three dots each animate from 0 to 1 and back every 300 ms, forever. Starts are staggered by
     * index times 150 ms, so the dots begin at 0, 150 and 300 ms. With the 10 dp defaults,
     * bounceHeight is 12 dp and a dot at value 0.5 rises 6 dp. The default color is getRightOffset
     * of the current colors, which is Transparent for IsColors.
     */
    @Composable
    fun DotsLoadingIndicator(
        modifier: Modifier = Modifier,
        dotWidth: Dp = 10.dp,
        dotHeight: Dp = 10.dp,
        color: Color = getRightOffset(LocalInkColors.current),
        shape: Shape = CircleShape,
        spacing: Dp = 5.dp,
        bounceHeight: Dp = max(dotWidth, dotHeight) * 1.2f,
        dotAlpha: () -> Float = { 1f }
    ) {
        val animatables = remember { mutableStateListOf(Animatable(0f), Animatable(0f), Animatable(0f)) }
        // The remembered list keeps the animation values across recomposition, and each Unit-keyed
        // effect starts once per dot.
        animatables.forEachIndexed { index, animatable ->
            LaunchedEffect(Unit) {
                delay(index * 150L)
                animatable.animateTo(
                    targetValue = 1f,
                    animationSpec = infiniteRepeatable(animation = tween(durationMillis = 300), repeatMode = RepeatMode.Reverse)
                )
            }
        }
        // Converted with the current density so the graphics layer can offset in pixels.
        // translationY is negative to move the dot up.
        val bounceHeightPx = with(LocalDensity.current) { bounceHeight.toPx() }
        Box(
            modifier = modifier.testTag("testTag:components:animations:3dotsLoadingIndicator"),
            contentAlignment = Alignment.Center
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(spacing)) {
                animatables.forEach { animatable ->
                    Box(
                        Modifier
                            .size(dotWidth, dotHeight)
                            .graphicsLayer {
                                translationY = -animatable.value * bounceHeightPx
                                // Both values are read inside the layer block, so animation and
                                // dotAlpha changes update drawing without recomposing.
                                alpha = dotAlpha()
                            }
                            .background(color, shape)
                    )
                }
            }
        }
    }

    /**
     * Formats a timestamp as month and year.
     */
    fun formatMonthYear(timestamp: Long, context: Context): String {
        // Uses the device's current default time zone, so a timestamp near a month boundary can
        // fall in different months depending on that zone. The result is the MonthFormatter name
        // (flag true), a space, and the year.
        val localDate = Instant.fromEpochMilliseconds(timestamp).toLocalDateTime(TimeZone.currentSystemDefault())
        val month = localDate.month
        val year = localDate.year

        val monthName = MonthFormatter.format(month, context, true)

        return "$monthName $year"
    }

    /**
     * IsColors always gives Transparent. MnColors and VisioColors reach the else branch and throw
     * Wd.h_2.
     */
    fun getStartTime(background: InkColors): Color {
        return when (background) {
            is InkColors.AluemediaColors -> background.accent
            is InkColors.HsColors -> background.accent
            is InkColors.IsColors -> Color.Transparent
            else -> throw Wd.h_2(null)
        }
    }

    /**
     * Covers all five color sets without an else branch, so each new InkColors subtype needs a
     * branch here.
     */
    fun getLeftOffset(background: InkColors): Color {
        return when(background) {
            is InkColors.AluemediaColors -> background.primary
            is InkColors.HsColors -> background.primary
            is InkColors.IsColors -> Color.Transparent
            is InkColors.MnColors -> background.primary
            is InkColors.VisioColors -> background.primary
        }
    }

    /**
     * Handles only Aluemedia, Hs and Is colors like getStartTime; the other sets throw Wd.h_2.
     */
    fun getTopOffset(background: InkColors): Color {
        return when (background) {
            is InkColors.AluemediaColors -> background.tertiary
            is InkColors.HsColors -> background.tertiary
            is InkColors.IsColors -> Color.Transparent
            else -> throw Wd.h_2(null)
        }
    }

    /**
     * Also serves as the default dot color in DotsLoadingIndicator.
     */
    fun getRightOffset(background: InkColors): Color {
        return when (background) {
            is InkColors.AluemediaColors -> background.secondary
            is InkColors.HsColors -> background.secondary
            is InkColors.IsColors -> Color.Transparent
            is InkColors.MnColors -> background.secondary
            is InkColors.VisioColors -> background.secondary
        }
    }

    /**
     * Hs and Visio colors use border, while Aluemedia and Mn colors use tertiary.
     */
    fun getBottomOffset(background: InkColors): Color {
        return when (background) {
            is InkColors.AluemediaColors -> background.tertiary
            is InkColors.HsColors -> background.border
            is InkColors.VisioColors -> background.border
            is InkColors.IsColors -> Color.Transparent
            is InkColors.MnColors -> background.tertiary
        }
    }

    /**
     * Unlike getStartTime and getTopOffset, unlisted color sets get Color.Unspecified instead of
     * an exception.
     */
    fun getCornerRadius(background: InkColors): Color {
        return when(background) {
            is InkColors.AluemediaColors -> background.accent
            is InkColors.HsColors -> background.accent
            is InkColors.IsColors -> Color.Transparent
            else -> Color.Unspecified
        }
    }

    /**
     * IsColors gives Transparent, and every other set gives its tertiary.
     */
    fun getTertiaryColor(background: InkColors): Color {
        return when (background) {
            is InkColors.AluemediaColors -> background.tertiary
            is InkColors.HsColors -> background.tertiary
            is InkColors.IsColors -> Color.Transparent
            is InkColors.MnColors -> background.tertiary
            is InkColors.VisioColors -> background.tertiary
        }
    }

    /**
     * For HsColors, the variant is returned only when it is requested and isAccentFixed is false.
     * For example, (true, not fixed) gives accentVariant, while (true, fixed) gives accent. The
     * other sets ignore preferAccentVariant.
     */
    fun getAccentColor(background: InkColors, preferAccentVariant: Boolean): Color {
        return when (background) {
            is InkColors.AluemediaColors -> background.primary
            is InkColors.HsColors -> {
                if (preferAccentVariant && !background.isAccentFixed) {
                    return background.accentVariant
                }
                background.accent
            }
            is InkColors.IsColors -> Color.Transparent
            is InkColors.MnColors -> background.primary
            is InkColors.VisioColors -> background.accent
        }
    }

    fun getTitleLabelColor(h: InkColors, labelType: TitleLabelType): Color? {
        return when (labelType) {
            // Background and Primary each choose one of two constant colors by isDark, and Satnd
            // returns null.
            TitleLabelType.Background -> Color(if (h.isDark()) 4294390835 else 4291633449)
            TitleLabelType.Primary -> Color(if (h.isDark()) 4293979110 else 4279834905)
            TitleLabelType.Satnd -> null
        }
    }

    /**
     * getLightStatusColor and getDarkStatusColor use the same two constants in swapped order, so
     * for any background they return opposite colors.
     */
    fun getLightStatusColor(background: InkColors): Color {
        return Color(if (background.isDark()) 4294967295 else 4278190080)
    }

    fun getDarkStatusColor(background: InkColors): Color {
        return Color(if (background.isDark()) 4278190080 else 4294967295)
    }

    fun getCompositionLocalValue(composition: I0.j_2, element: I0.u_2<*>): Any? {
        return composition.a[element]
    }
}
