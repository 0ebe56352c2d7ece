/*
 * Packs many unrelated roles into one class. Each constructor stores a fixed kind code and fills
 * the two untyped slots, first and second, with the objects its role needs; the methods for that
 * role cast those slots back to the expected types. Calling a method on an instance built for a
 * different role therefore fails at its first cast. The largest group of methods reads annotation
 * lists from messages using extension keys held in first and converts each entry through the
 * object in second. The rest work the same way: they depend only on what the matching constructor
 * stored, and no role shares state with another.
 */
package app.bridge2

import A0.f0_2
import A0.g0_2
import A1.A_2
import A1.N0_2
import A1.P0_2
import Af.Q_2
import Af.W_2
import Af.Z_2
import B3.k0_2
import B3.o0_2
import L3.G_2
import L5.J_2
import L5.x_2
import Og.m0_2
import Ub.O_2
import ah.w_2
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.work.impl.WorkDatabase
import com.google.android.gms.internal.location.zzee
import com.google.android.gms.internal.measurement.C_2
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zallavex.spns.client.android.q0_2
import gf.z_2
import java.lang.reflect.Method
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

/**
 * Every interface is implemented at once. Only the members that match the constructor used can run
 * without a cast failure.
 */
class TaggedHolder : A_2, g0_2, o6.a_2<Any?, Any?>, o6.h_2<Any?, Any?>, m0_2<Any?>, Sf.a_2<Any?, Any?>, U4.d_2,
    V7.a_2, K5.m<Any?, Any?>, o6.f_2<Any?>, C_2, com.zallavex.spns.client.android.g0_2, ee.f_2 {

    /**
     * Set by every constructor and never changed. Only toString reads it, and only to single out
     * kind 11.
     */
    @JvmField
    val kind: Int

    /**
     * Its meaning and type depend on the constructor. It can be null, which is the case for the
     * Char and Context-only constructors.
     */
    @JvmField
    var second: Any? = null

    /**
     * Its meaning and type depend on the constructor. applyEditCommands is the only method shown
     * that reassigns it after construction, where it replaces the stored value with the newly
     * built one.
     */
    @JvmField
    var first: Any? = null

    /**
     * The Char argument only selects this overload. Both slots are left null.
     */
    constructor(kind: Int, marker: Char) {
        this.kind = kind
    }

    /**
     * Stores both slots as given. accept uses it with kind 23 to pair a location client with a
     * listener key, and b() later reads those two slots.
     */
    constructor(first: Any?, kind: Int, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * After x_2.i(target), the target goes into second and first gets an empty list. add fills
     * that list and toString joins it.
     */
    constructor(target: Any?) {
        this.kind = 11
        x_2.i(target)
        this.second = target
        this.first = ArrayList<String>()
    }

    /**
     * first is the cache built by bc.c_2 from maxSize and this holder. second maps each key to the
     * instant it stops being valid. getOrLoad keeps the two maps in step.
     */
    constructor(maxSize: Int) {
        this.kind = 24
        this.second = HashMap<String, Long>(maxSize)
        this.first = bc.c_2(maxSize, this)
    }

    /**
     * Kind 13 fills both slots. Every other kind passed here gets only a 16-slot X.f_2 in first
     * and leaves second null.
     */
    constructor(kind: Int, flag: Byte) {
        this.kind = kind
        when (kind) {
            13 -> {
                this.first = v_2(12)
                this.second = O_2.Y(O4.a_2.a)
            }
            else -> this.first = X.f_2(arrayOfNulls<androidx.compose.ui.node.a_2>(16))
        }
    }

    constructor(event: com.adobe.marketing.mobile.o_2, extensionApi: com.adobe.marketing.mobile.s_2) {
        this.kind = 16
        this.first = event
        this.second = extensionApi
    }

    /**
     * d later casts first to Context, so context must be non-null for that callback to work.
     */
    constructor(context: Context, second: Ac.g0_2?) {
        this.kind = 7

        this.first = context
        this.second = second
    }

    /**
     * The strategies are tried in array order by k. The Vg.a_2 in second is the last resort when
     * none of them gets a trace down to the limit.
     */
    constructor(strategies: Array<V7.a_2>) {
        this.kind = 20
        this.first = strategies
        this.second = Vg.a_2(6)
    }

    /**
     * The b_2 in second is built over the same database, so insertPreference and getLongValue work
     * on one store.
     */
    constructor(database: WorkDatabase) {
        this.kind = 0
        this.first = database
        this.second = b_2(database, 1)
    }

    /**
     * The protocol's extension keys go in first. The l_2 built from module and source goes in
     * second and converts each annotation the lookup methods find.
     */
    constructor(module: z_2, source: i_2?, protocol: Rf.a_2) {
        this.kind = 17
        this.first = protocol
        this.second = l_2(module, source)
    }

    /**
     * Catching Throwable means any lookup failure, including a missing method or a security error,
     * leaves second null. log then sends every message to the fallback.
     */
    constructor(logClass: Class<*>, fallback: de.b_2) {
        this.kind = 29
        this.first = fallback
        var method: Method? = null
        try {
            method = logClass.getDeclaredMethod("i", String::class.java, String::class.java)
        } catch (e: Throwable) {
            // without the method, messages go to the fallback logger
        }
        this.second = method
    }

    constructor(context: Context) {
        this.kind = 8

        this.first = context
    }

    /**
     * Copies only the entries for flags set in events. For example, flags 3 and 7 produce an array
     * with keys 3 and 7 taken from eventData. Every set flag must have an entry there, because the
     * non-null cast fails otherwise.
     */
    constructor(events: z2.m, eventData: SparseArray<*>) {
        this.kind = 6
        this.first = events
        val flags = events.a
        val entries = SparseArray<H2.a_2>(flags.size())
        for (index in 0 until flags.size()) {
            val eventFlag = events.b(index)
            val entry = eventData.get(eventFlag) as H2.a_2
            entries.append(eventFlag, entry)
        }
        this.second = entries
    }

    /**
     * The map in second is scratch space that l clears and refills on each call.
     */
    constructor(contentType: G.C_2) {
        this.kind = 5
        this.first = contentType
        this.second = LinkedHashMap<Any?, Int>()
    }

    /**
     * The map starts empty and t fills it one class at a time.
     */
    constructor(factory: Qe.k_2<*, *>) {
        this.kind = 14
        this.first = factory
        this.second = ConcurrentHashMap<Class<*>, Og.k_2<Any?>>()
    }

    constructor(controller: N7.m, executor: Executor) {
        this.kind = 12
        this.second = controller
        this.first = executor
    }

    /**
     * The handler's callback gets this holder, so its messages are handled on the thread that owns
     * looper.
     */
    constructor(player: o0_2, looper: Looper) {
        this.kind = 1
        this.second = player
        this.first = Handler(looper, k0_2(0, this))
    }

    /**
     * Reads the enum entry's list under the protocol's l key. An absent list becomes an empty
     * result. Each annotation is converted with the container's name resolver b.
     */
    override fun c(container: M3.q_2, enumEntry: Af.t_2): List<Any?> {
        val annotations = enumEntry.j((first as Rf.a_2).l) as List<Af.g_2>?
        return (annotations ?: emptyList())
            .map { (second as l_2).u0(it, container.b as Cf.f_2) }
    }

    /**
     * Logs only when logging is enabled, but calls x_2.b.g with the stored context and second on
     * every failure.
     */
    override fun d(exception: Throwable?) {
        if (q0_2.LOG_ENABLED) {
            Log.w(
                "SPNS",
                "Failed to synchronize push delivery statistics.",
                exception
            )
        }
        com.zallavex.spns.client.android.x_2.b.g(
            this.first as Context,
            this.second as com.zallavex.spns.client.android.O_2,
            true
        )
    }

    /**
     * The message's type chooses the extension key. Af.y_2 uses e and Af.G_2 uses i; a null key or
     * absent list gives an empty list. For Af.G_2 the kind is first mapped by y.j_2.e, and only
     * results 1 to 3 are accepted.
     */
    override fun e(
        container: M3.q_2,
        callableProto: Gf.b_2,
        kind: Int
    ): List<Any?> {
        val protocol = first as Rf.a_2
        val property = when (callableProto) {
            is Af.y_2 -> {
                protocol.e?.let {
                    callableProto.j(it)
                }
            }
            is Af.G_2 -> {
                val kindIndex = y.j_2.e(kind)
                if (kindIndex != 1 && kindIndex != 2 && kindIndex != 3) {
                    error(
                        "Unsupported callable kind with property proto for receiver annotations: " + when (kind) {
                            1 -> "FUNCTION"
                            2 -> "PROPERTY"
                            3 -> "PROPERTY_GETTER"
                            4 -> "PROPERTY_SETTER"
                            else -> "null"
                        }
                    )
                }
                protocol.i?.let {
                    callableProto.j(it)
                }
            }
            else -> error("Unknown message: $callableProto")
        } as List<Af.g_2>?

        return (property ?: emptyList()).map { (second as l_2).u0(it, container.b as Cf.f_2) }

    }

    override fun f(
        container: M3.q_2?,
        proto: Af.G_2,
        expectedType: Wf.w_2?
    ): Any? {
        return null
    }

    /**
     * Reads the class-level list under key c from container.e. The result list is presized to the
     * number of annotations found.
     */
    override fun q(container: Sf.s_2): ArrayList<Any?> {
        val annotations = container.e.j((first as Rf.a_2).c) as List<Af.g_2>? ?: emptyList()
        return annotations.mapTo(ArrayList(annotations.size)) { (second as l_2).u0(it, container.b as Cf.f_2) }
    }

    /**
     * Af.l_2 reads key b and Af.y_2 reads key d. For Af.G_2 the mapped kind picks the key: 1 picks
     * f, 2 picks g and 3 picks h. Any other mapped kind, or any other message type, raises an
     * error.
     */
    override fun r(
        container: M3.q_2,
        proto: Gf.b_2,
        kind: Int
    ): List<Any?> {
        val property = when (proto) {
            is Af.l_2 -> proto.j((first as Rf.a_2).b)
            is Af.y_2 -> proto.j((first as Rf.a_2).d)
            is Af.G_2 -> {
                when (y.j_2.e(kind)) {
                    1 -> proto.j((first as Rf.a_2).f)
                    2 -> proto.j((first as Rf.a_2).g)
                    3 -> proto.j((first as Rf.a_2).h)
                    else -> error("Unsupported callable kind with property proto")
                }
            }
            else -> error("Unknown message: $proto")
        } as List<Af.g_2>?

        return (property ?: emptyList()).map { (second as l_2).u0(it, container.b as Cf.f_2) }

    }

    /**
     * A null j key skips the lookup entirely and yields an empty list, so protocols without this
     * extension still work.
     */
    override fun o(
        container: M3.q_2,
        proto: Af.G_2
    ): List<Any?> {
        val delegatedAnnotations = (first as Rf.a_2).j
        val delegatedAnnotationList =
            if (delegatedAnnotations != null) proto.j(delegatedAnnotations) as List<Af.g_2>?
            else null

        return (delegatedAnnotationList ?: emptyList())
            .map { (second as l_2).u0(it, container.b as Cf.f_2) }

    }

    /**
     * Unlike the container-based methods, this one receives its name resolver directly, with key
     * o.
     */
    override fun i(
        proto: Q_2,
        nameResolver: Cf.f_2
    ): ArrayList<Any?> {
        val annotations = proto.j((first as Rf.a_2).o) as List<Af.g_2>? ?: emptyList()
        return annotations.mapTo(ArrayList(annotations.size)) { (second as l_2).u0(it, nameResolver) }
    }

    /**
     * Same as i, but reads key p.
     */
    override fun p(
        proto: W_2,
        nameResolver: Cf.f_2
    ): ArrayList<Any?> {
        val annotations = proto.j((first as Rf.a_2).p) as List<Af.g_2>? ?: emptyList()
        return annotations.mapTo(ArrayList(annotations.size)) { (second as l_2).u0(it, nameResolver) }

    }

    /**
     * Only proto and container are read. The callable, kind and parameter index take no part in
     * the result.
     */
    override fun h(
        container: M3.q_2,
        callableProto: Gf.b_2,
        kind: Int,
        parameterIndex: Int,
        proto: Z_2
    ): List<Any?> {
        return (proto.j((first as Rf.a_2).n) as List<Af.g_2>?
            ?: emptyList()).map { (second as l_2).u0(it, container.b as Cf.f_2) }

    }

    /**
     * A null k key yields an empty list without touching proto.
     */
    override fun j(
        container: M3.q_2,
        proto: Af.G_2
    ): List<Any?> {
        val extensionReceiverParameter = (first as Rf.a_2).k
        val extensionReceiverParameterList =
            if (extensionReceiverParameter != null) proto.j(extensionReceiverParameter) as List<Af.g_2>?
            else null

        return (extensionReceiverParameterList ?: emptyList())
            .map { (second as l_2).u0(it, container.b as Cf.f_2) }
    }

    /**
     * Results are cached per class derived from key. The factory's nullable answer is wrapped in
     * Og.k_2, so a null result is cached too rather than recomputed. With ConcurrentHashMap,
     * getOrPut may run the factory twice under contention but keeps one stored wrapper.
     */
    override fun t(key: Xe.d_2<Any>): Kg.b_2<Any?>? {
        return (second as ConcurrentHashMap<Class<*>, Og.k_2<Any?>>)
            .getOrPut(c7.l_2.I(key)) {
                Og.k_2((first as Qe.k_2<Xe.d_2<Any>, Any?>).invoke(key) as Kg.b_2<Any?>?)
            }.a
    }

    /**
     * Returns null when the message has no value under key m. Otherwise H0 converts the value
     * against expectedType.
     */
    override fun n(
        container: M3.q_2,
        proto: Af.G_2,
        expectedType: Wf.w_2
    ): Any? {
        val constantValueAnnotation =
            Ye.b_2.G(proto, (first as Rf.a_2).m) as Af.d_2?
        return constantValueAnnotation?.let {
            (second as l_2).H0(
                expectedType,
                it,
                container.b as Cf.f_2
            )
        }
    }

    /**
     * Traces of at most 1024 frames are returned untouched. For a 3000-frame trace, a strategy
     * giving 1500 lets the next one try from the full 3000; one giving 900 ends the loop.
     */
    override fun k(stackTrace: Array<StackTraceElement>): Array<StackTraceElement> {
        if (stackTrace.size <= 1024) {
            return stackTrace
        }
        var trimmed = stackTrace
        for (strategy in first as Array<V7.a_2>) {
            if (trimmed.size <= 1024) {
                break
            }
            // every strategy starts again from the untrimmed trace
            trimmed = strategy.k(stackTrace)
        }
        // Only when every strategy still left more than 1024 frames does the fallback trim the
        // last strategy's output.
        return if (trimmed.size > 1024) (second as Vg.a_2).k(trimmed) else trimmed
    }

    override fun onSuccess(result: Any?) {
        if (q0_2.LOG_ENABLED) {
            Log.i(
                "SPNS",
                "Successfully synchronized push delivery statistics."
            )
        }
    }

    /**
     * Appends in call order. add(1, "a") stores "a=1".
     */
    fun add(
        nthParam: Any?,
        paramName: String
    ) {
        (first as ArrayList<String>).add("$paramName=$nthParam")
    }

    override fun toString(): String {
        return when(kind) {
            // With target class Foo and entries "a=1" and "b=2", this builds "Foo{a=1, b=2}". No
            // separator follows the last entry.
            11 -> {
                val sb = StringBuilder(100)
                sb.append(second!!.javaClass.simpleName).append('{')
                val elements = first as ArrayList<String>
                val size = elements.size

                for(j in 0 until size) {
                    sb.append(elements[j])
                    if (j < size - 1) {
                        sb.append(", ")
                    }
                }

                sb.append('}').toString()
            }
            else -> super.toString()
        }
    }

    /**
     * Returns null both when no row matches and when the matching row's column is SQL NULL. Only
     * the first row is read.
     */
    fun getLongValue(
        constraint: String
    ): Long? {
        val sql = "SELECT long_value FROM Preference where `key`=?"
        val _statement = M3.o_2.e(1, sql)
        var _argIndex = 1
        _statement.bindString(_argIndex, constraint)
        val _cookie = this.first as WorkDatabase
        // b() is called on the database before the query runs.
        _cookie.b()
        val _result = R5.a_2.J(_cookie, _statement, false)
        try {
            val _stmtIndex0 = 0
            return if (_result.moveToFirst()) {
                val _tmp
                        = if (_result.isNull(_stmtIndex0)) null else _result.getLong(_stmtIndex0)
                _tmp
            } else null
        } finally {
            _result.close()
            _statement.g()
        }
    }

    /**
     * b() and c() run before the write. p() runs only if r completes, because a throw from r skips
     * it. k() always runs in finally.
     */
    fun insertPreference(counter: d_2) {
        (first as WorkDatabase).b()
        (first as WorkDatabase).c()
        try {
            (second as b_2).r(counter)

            (first as WorkDatabase).p()
        } finally {
            (first as WorkDatabase).k()
        }
    }

    /**
     * The name is written through Y on the object returned by X() and marked true in its d map.
     * Nothing is written to first here.
     */
    override fun C(value: com.google.android.gms.internal.measurement.o_2): i_2 {
        val copy = (first as i_2).X()
        val name = second as String
        copy.Y(name, value)
        (copy.d as HashMap<Any?, Any?>).put(name, true)
        return copy
    }

    fun invokeBlock(scope: e0.b_2?, value: Any?): Any? {
        return (first as Qe.n<e0.b_2?, Any?, Any?>).invoke(scope, value)
    }

    /**
     * Both branches return la.l_2.m(null), so the caller gets the same kind of result whether or
     * not settings were present. Only non-null settings trigger work on the controller's worker.
     */
    override fun F(settings: Any?): o6.o_2<Any?> {
        val result: o6.o_2<Any?>
        if ((settings as U7.a_2?) == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
            result = la.l_2.m(null)
        } else {
            val controller = second as N7.m
            N7.q_2.b((controller.c as l_2).b as N7.q_2)
            val worker = controller.c as l_2
            (worker.b as N7.q_2).m.i0(null, first as Executor)
            (worker.b as N7.q_2).q.d(null)
            result = la.l_2.m(null)
        }
        return result
    }

    /**
     * A successful reflective call returns early. Any Throwable from invoke falls through to the
     * fallback, so each message goes to one logger.
     */
    override fun log(message: String) {
        val invokeDebugHookSafe = second as Method?
        if (invokeDebugHookSafe != null) {
            try {
                invokeDebugHookSafe.invoke(
                    null,
                    "Ktor Client",
                    message
                )
                return
            } catch (e: Throwable) {
            }
        }
        (first as ee.f_2).log(message)
    }

    /**
     * Rebuilds padding from the stored initial padding plus the current system bar insets, so
     * repeated callbacks never stack insets on top of each other.
     */
    override fun g(view: View, insets: P0_2): P0_2 {
        val initialPadding = second as E6.p_2
        val start = initialPadding.a
        val callback = first as O7.h_2
        val impl: N0_2 = insets.a
        val systemBars = impl.f(7)
        val mandatoryGestures = impl.f(32)
        val behavior = callback.c as BottomSheetBehavior<*>
        behavior.w = systemBars.b
        val isRtl = E6.l_2.e(view)
        var paddingBottom = view.paddingBottom
        var paddingLeft = view.paddingLeft
        var paddingRight = view.paddingRight
        val bottomFromInsets = behavior.o
        // Only when behavior.o is set does the bottom padding follow the insets, and behavior.v
        // records the bottom value.
        if (bottomFromInsets) {
            val insetBottom = insets.a()
            behavior.v = insetBottom
            paddingBottom = insetBottom + initialPadding.c
        }
        val end = initialPadding.b
        val leftInset = systemBars.a
        // In right-to-left layouts start and end swap sides. With start 16, end 8 and a left inset
        // of 24, left padding is 40 left-to-right and 32 right-to-left.
        if (behavior.p) {
            paddingLeft = (if (isRtl) end else start) + leftInset
        }
        val rightInset = systemBars.c
        if (behavior.q) {
            paddingRight = (if (!isRtl) end else start) + rightInset
        }
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        var marginsChanged = false
        // Each margin is assigned only when its flag is on and the value differs. This lets the
        // layoutParams reassignment below be skipped when nothing changed.
        if (behavior.s && layoutParams.leftMargin != leftInset) {
            layoutParams.leftMargin = leftInset
            marginsChanged = true
        }
        if (behavior.t && layoutParams.rightMargin != rightInset) {
            layoutParams.rightMargin = rightInset
            marginsChanged = true
        }
        if (behavior.u) {
            val topInset = systemBars.b
            if (layoutParams.topMargin != topInset) {
                layoutParams.topMargin = topInset
                marginsChanged = true
            }
        }
        if (marginsChanged) {
            view.layoutParams = layoutParams
        }
        view.setPadding(paddingLeft, view.paddingTop, paddingRight, paddingBottom)
        val gestureInsetsUsed = callback.b
        if (gestureInsetsUsed) {
            behavior.m = mandatoryGestures.d
        }
        // behavior.I() runs only when bottom or gesture insets were written into the behavior.
        if (bottomFromInsets || gestureInsetsUsed) {
            behavior.I()
        }
        return insets
    }

    /**
     * Counts are cleared first so earlier calls don't carry over. Given ten slot IDs of one type,
     * the first seven stay and the last three are removed through the iterator.
     */
    override fun l(slotIds: f0_2) {
        val countsByType = second as LinkedHashMap<Any?, Int>
        countsByType.clear()
        val iterator = slotIds.a.iterator()
        while (iterator.hasNext()) {
            val slotId = iterator.next()
            val type = (first as G.C_2).b(slotId)
            val count = countsByType[type] ?: 0
            // keep at most seven slots of each content type
            if (count == 7) {
                iterator.remove()
                continue
            }
            countsByType[type] = count + 1
        }
    }

    /**
     * Two slots count as interchangeable exactly when first maps them to the same content type.
     */
    override fun m(slotId: Any?, reusableSlotId: Any?): Boolean {
        val contentType = first as G.C_2
        return contentType.b(slotId) == contentType.b(reusableSlotId)
    }

    /**
     * The finished task is never read. When first.a() is false, a fresh o6.o_2 with q() called on
     * it is returned instead of second.a().
     */
    override fun s(completedTask: Task<*>): Any? {
        Id.b_2.a("RemoteConfigProvider", "Firebase remote config fetchAndActivate")
        val result: o6.o_2<*>
        if ((first as qg.k_2).a()) {
            result = (second as C8.d_2).a()
        } else {
            val cancelled = o6.o_2<Any?>()
            cancelled.q()
            result = cancelled
        }
        return result
    }

    fun applyEditCommands(editCommands: List<*>): Q0.u_2 {
        var lastCommand: Q0.i_2? = null
        // Commands are applied in list order to the buffer in second. A failure stops the batch,
        // so earlier commands stay applied.
        try {
            val size = editCommands.size
            for (index in 0 until size) {
                lastCommand = editCommands[index] as Q0.i_2
                lastCommand.a(second as Q0.j_2)
            }
        } catch (e: Exception) {
            // The message reports the buffer's length, composition and selection, then lists every
            // command in the batch. The formatter receives the last command reached.
            val builder = StringBuilder()
            val length = ((second as Q0.j_2).f as B3.a_2).E()
            val composition = (second as Q0.j_2).f().toString()
            val buffer = second as Q0.j_2
            builder.append(
                "Error while applying EditCommand batch to buffer (length=" + length + ", composition=" + composition +
                        ", selection=" + K0.y_2.g(a.a_2.f(buffer.b, buffer.c)) + "):"
            )
            builder.append('\n')
            editCommands.joinTo(builder, "\n", transform = A.l_2(lastCommand, 24, this) as (Any?) -> CharSequence)
            throw RuntimeException(builder.toString(), e)
        }
        val text = ((second as Q0.j_2).f as B3.a_2).toString()
        val annotatedString = K0.e_2(6, text, null)
        val buffer = second as Q0.j_2
        val selection = a.a_2.f(buffer.b, buffer.c)
        val selectionRange = K0.y_2(selection)
        var keptSelection: K0.y_2? = null
        // If K0.y_2.f on the previous value's b is false, the buffer's selection is used as it
        // stands; otherwise it is rebuilt from the d and e parts of that selection.
        if (!K0.y_2.f((first as Q0.u_2).b)) {
            keptSelection = selectionRange
        }
        val newSelection =
            if (keptSelection != null) keptSelection.a_4 else a.a_2.f(K0.y_2.d(selection), K0.y_2.e(selection))
        val composition = (second as Q0.j_2).f()
        val value = Q0.u_2(annotatedString, newSelection, composition)
        // Stored so the next batch checks its selection against this value.
        first = value
        return value
    }

    fun contains(flag: Int): Boolean {
        return (first as z2.m).a.get(flag)
    }

    /**
     * arguments must hold the request list at index 0 and the table name at index 1. A bad cast
     * there is caught by the same handler.
     */
    override fun w(database: v_2?): Any? {
        val arguments = second as Array<Any?>
        val history = (first as Rd.g_2).b as T4.b_2
        var count = 0
        try {
            val requests = arguments[0] as List<Any?>
            val table = arguments[1] as String
            count = d5.a_2.C0(requests, table, history.b)
        } catch (e: Exception) {
            // a failed query counts as zero matches
        }
        return count
    }

    /**
     * An entry counts as fresh only while now is strictly below its expiry. With an expiry of
     * 1500, a call at 1499 hits and one at 1500 reloads. A missing expiry counts as 0, so that
     * entry always reloads.
     */
    suspend fun getOrLoad(loader: suspend () -> bc.a_2, key: String): Any? {
        val cache = first as bc.c_2
        val cached = cache.get(key)
        if (cached != null) {
            val now = Dg.v_2(com.sourcepoint.cmplibrary.campaign.a_2.o("instant(...)")).d()
            val expiresAt = (second as HashMap<String, Long>).get(key)
            if (now < (expiresAt ?: 0L)) {
                return (cached as Ce.m).a
            }
        }
        // The key is removed before loading, so a loader that throws leaves no stale entry behind.
        cache.remove(key)
        val loaded = loader()
        val value = loaded.a
        // Uses the result's own lifetime if present, otherwise ac.a_2.a, converted by jg.a_2.e.
        val timeToLive = jg.a_2.e(loaded.b?.a ?: ac.a_2.a)
        (first as bc.c_2).put(key, Ce.m(value))
        // failed results expire at once
        val lifetime = if (value !is Ce.l_2) timeToLive else 0L
        (second as HashMap<String, Long>).put(
            key,
            Dg.v_2(com.sourcepoint.cmplibrary.campaign.a_2.o("instant(...)")).d() + lifetime
        )
        return value
    }

    /**
     * Only flags copied by the SparseArray constructor are present. Any other flag fails the cast.
     */
    fun getEntry(flag: Int): H2.a_2 {
        return (second as SparseArray<*>).get(flag) as H2.a_2
    }

    /**
     * Used as the cancel action accept installs for its fallback path. It passes the stored
     * listener key to the client's F with true and a fresh completion source.
     */
    override fun b() {
        try {
            (first as a6.j_2).F(second as K5.h_2, true, o6.i_2<Any?>())
        } catch (e: RemoteException) {
            // removal failures are ignored
        }
    }

    @Throws(RemoteException::class)
    override fun accept(p1: Any?, p2: Any?) {
        val completionSource = p2 as o6.i_2<Any?>
        val client = p1 as a6.j_2

        val currentLocationRequest = this.first as CurrentLocationRequest
        val cancellationTokenSource = this.second as w_2?

        if (client.D(e6.f_2.c)) {
            val service: W5.a_2 = client.t() as a6.u_2
            val cancellationToken = a6.g_2(completionSource)
            val requestOptions = zzee(
                4,
                null,
                cancellationToken,
                null,
                null
            )
            val data = service.T1()
            a6.c_2.b(data, currentLocationRequest)
            a6.c_2.b(data, requestOptions)
            val reply = service.Y1(data, 92)
            // The binder is read before reply.recycle(), since a recycled parcel can't be read.
            val readStrongBinder = reply.readStrongBinder()
            L5.j_2.f
            var cancelToken: L5.k_2? = null
            if (readStrongBinder != null) {
                // queryLocalInterface returns the local object when the service runs in this
                // process. A remote binder is wrapped in J_2 instead.
                val iInterface =
                    readStrongBinder.queryLocalInterface("com.google.android.gms.common.internal.ICancelToken")
                cancelToken = if (iInterface is L5.k_2) iInterface else J_2(
                    readStrongBinder,
                    "com.google.android.gms.common.internal.ICancelToken",
                    1
                )
            }
            reply.recycle()
            // Installs the cancel token in the cancellation source, if one was given. A null token
            // is still wrapped.
            cancellationTokenSource?.B(G_2(28, cancelToken))
        } else if (client.D(e6.f_2.a)) {
            val service: W5.a_2 = client.t() as a6.u_2
            val cancellationToken = a6.g_2(completionSource)
            val data = service.T1()

            a6.c_2.b(data, currentLocationRequest)
            data.writeStrongBinder(cancellationToken)
            // Same exchange as the first path, but the cancellation token is written as a raw
            // binder instead of inside request options.
            val reply = service.Y1(data, 87)
            val readStrongBinder = reply.readStrongBinder()
            L5.j_2.f
            var cancelToken: L5.k_2? = null
            if (readStrongBinder != null) {
                val iInterface =
                    readStrongBinder.queryLocalInterface("com.google.android.gms.common.internal.ICancelToken")
                cancelToken = if (iInterface is L5.k_2) iInterface else J_2(
                    readStrongBinder,
                    "com.google.android.gms.common.internal.ICancelToken",
                    1
                )
            }
            reply.recycle()
            cancellationTokenSource?.B(
                P8.c_2(22, cancelToken)
            )
        } else {
            // Without either feature, the request is rebuilt as a location request with one update
            // and served through a listener registration.
            val listener = a6.e_2(
                client,
                completionSource
            )
            val listenerHolder = K5.j_2(listener)
            val listenerKey = listenerHolder.c
            Objects.requireNonNull(listenerKey)
            val transport = c_2(listenerHolder, completionSource)
            val taskCompletionSource = o6.i_2<Any?>()
            val builder = e6.c_2(currentLocationRequest.c, 0L)
            builder.c(0L)
            val durationMillis = currentLocationRequest.d
            val bool = durationMillis > 0
            // Rejects a duration of 0 or less before it is copied into the builder.
            x_2.a("durationMillis must be greater than 0", bool)

            builder.e = durationMillis
            val granularity = currentLocationRequest.b
            // Only 0, 1 and 2 are accepted. Any other value throws before the request is sent.
            val bool2 = (granularity == 0 || granularity == 1 || granularity == 2)
            if (!bool2) {
                throw IllegalArgumentException(
                    String.format(
                        "granularity %d must be a Granularity.GRANULARITY_* constant",
                        granularity
                    )
                )
            }

            builder.j = granularity

            builder.b(currentLocationRequest.a)

            builder.l = currentLocationRequest.e

            val throttleBehavior = currentLocationRequest.f

            // Only 0, 1 and 2 are accepted, matching the granularity check above.
            val bool3 = (throttleBehavior == 0 || throttleBehavior == 1 || throttleBehavior == 2)
            if (!bool3) {
                throw IllegalArgumentException(
                    String.format(
                        "throttle behavior %d must be a ThrottleBehavior.THROTTLE_* constant",
                        throttleBehavior
                    )
                )
            }

            builder.k = throttleBehavior

            builder.h = true

            builder.m = currentLocationRequest.g

            val currentLocationRequest2 = builder.a()
            client.E(
                transport,
                currentLocationRequest2,
                taskCompletionSource
            )
            val taskApiMethodImpl = taskCompletionSource.a

            // Attaches G_2 holding the caller's completion source to the registration task.
            taskApiMethodImpl.c(
                G_2(27, completionSource)
            )
            // Cancelling builds no new request. The kind 23 holder's b() removes the listener
            // registered under listenerKey.
            cancellationTokenSource?.B(
                TaggedHolder(client, 23, listenerKey)
            )
        }
    }

    companion object {
        @JvmStatic
        fun notifyHandler(handler: com.adobe.marketing.mobile.q_2<Any?>, result: Any?) {
            try {
                handler.b(result)
            } catch (e: Exception) {
                R5.a_2.n("MobileCore", "AndroidEventHistory", "Exception executing event history result handler $e")
            }
        }

        @JvmStatic
        fun updateLayoutNodeTree(node: androidx.compose.ui.node.a_2) {
            val layoutDelegate = node.x
            // The modifier pass runs only when every one of these node conditions holds. The child
            // recursion below runs regardless.
            if (layoutDelegate.c == 5 && !layoutDelegate.e && !layoutDelegate.d && !node.F && node.D()) {
                var modifierNode: h0.k_2? = node.w.f as h0.k_2
                // d is checked first as an aggregate over the chain, so a chain without bit 0x100
                // is skipped with no walk.
                if ((modifierNode!!.d and 0x100) != 0) {
                    while (modifierNode != null) {
                        if ((modifierNode.c and 0x100) != 0) {
                            var current: h0.k_2? = modifierNode
                            var pending: X.f_2<h0.k_2>? = null
                            // Depth-first over delegates. Each C0.p_2 gets p() with the result of
                            // C0.f_2.x(current, 256). Matching children of a C0.m node are queued
                            // on the pending stack.
                            while (current != null) {
                                if (current is C0.p_2) {
                                    current.p(C0.f_2.x(current, 256))
                                } else if ((current.c and 0x100) != 0 && current is C0.m) {
                                    var child = current.o
                                    var matches = 0
                                    while (child != null) {
                                        if ((child.c and 0x100) != 0) {
                                            // The first matching child is kept in current. From
                                            // the second match on, both the held child and each
                                            // new one go onto pending.
                                            if (++matches == 1) {
                                                current = child
                                            } else {
                                                if (pending == null) {
                                                    pending = X.f_2(arrayOfNulls<h0.k_2>(16))
                                                }
                                                if (current != null) {
                                                    pending.b(current)
                                                    current = null
                                                }
                                                pending.b(child)
                                            }
                                        }
                                        child = child.f
                                    }
                                    // a single matching child is visited directly
                                    if (matches == 1) {
                                        continue
                                    }
                                }
                                // Takes the next node from pending. The walk ends when pending
                                // yields null.
                                current = C0.f_2.f(pending)
                            }
                        }
                        // Stops once the remaining chain's aggregate no longer has the bit, since
                        // no later node can match.
                        if ((modifierNode.d and 0x100) == 0) {
                            break
                        }
                        modifierNode = modifierNode.f
                    }
                }
            }
            // E is cleared on every node visited, whether or not the modifier pass ran. Recursion
            // depth equals the tree depth.
            node.E = false
            val children = node.t()
            val size = children.c
            if (size > 0) {
                val content = children.a
                var index = 0
                do {
                    updateLayoutNodeTree(content[index] as androidx.compose.ui.node.a_2)
                } while (++index < size)
            }
        }
    }

}
