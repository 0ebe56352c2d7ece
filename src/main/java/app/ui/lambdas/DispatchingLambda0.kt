/*
 * Runs one of many unrelated zero-argument bodies, picked by selector, against the single captured
 * value. Each branch casts that value to the type it expects. The branches share nothing but that
 * value, so a selector paired with a value of another type fails with a ClassCastException when
 * invoked. The bodies do several kinds of work: creating a shared store under a lock, building
 * coroutine contexts and an SQLiteOpenHelper, grouping collections into maps, and resuming a frame
 * clock awaiter. Each returns its result or Unit.
 */
package app.ui.lambdas

import android.database.sqlite.SQLiteOpenHelper
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Lambda
import qg.E0

/**
 * Merged zero-argument lambda: [selector] picks the body and [captured0] is the value it captured.
 */
class DispatchingLambda0(
    @JvmField val selector: Int,
    @JvmField val captured0: Any?,
) : Lambda<Any?>(0), () -> Any? {

    constructor(composer: V.q_2, state: V.W_2) : this(14, composer)

    override fun invoke(): Any? {
        val p0 = captured0
        return when (selector) {
            26 -> ((p0 as me.e_2) as me.d_2).e()
            24 -> {
                val h = p0 as Z1.d0_2
                // Under the Z1.d0_2.d lock, two callers of this branch cannot both see a null
                // store and build two. The first builds it from Z1.d0_2.e and keeps it in
                // Z1.d0_2.f, and later callers get that same instance.
                synchronized(Z1.d0_2.d) {
                    var store = Z1.d0_2.f
                    if (store == null) {
                        store = Z1.d0_2.e.b(Z1.V_2.a[0], h.a) as L1.j_2
                        Z1.d0_2.f = store
                    }
                    store
                }
            }
            4 -> {
                // The input method service is looked up through the context of the View held in
                // h.b.
                val h = p0 as m4.v_2
                (h.b as View).context.getSystemService("input_method") as InputMethodManager
            }
            25 -> {
                qg.P.a
                val main = wg.n.a
                val job = qg.H_2.f()
                // Combines wg.n.a with a new job from qg.H_2.f(), adds the holder's b element, and
                // passes the resulting context to qg.H_2.c.
                qg.H_2.c(gh.m.Y(main, job).O((p0 as P8.c_2).b as F9.C_2))
            }
            20 -> {
                val h = p0 as G2.j_2
                (h.f as bh.d_2).g()
            }
            // Returns null when no action is set. Otherwise the action's result must be a List, or
            // the cast throws.
            21 -> {
                val action = (p0 as Xf.i_2).b
                if (action != null) action.invoke() as List<*> else null
            }
            27 -> af.u0_2.a((p0 as af.E_2).a())
            // Builds the context in steps: a fresh E0 job plus an F9.C_2 element, then the
            // holder's b, then a qg.E_2 element named by q7.a_2.p from h.a and the "-context"
            // suffix.
            22 -> {
                val job = E0(null)
                val handler = F9.C_2(qg.C_2.a, 20)
                val context = gh.m.Y(job, handler)
                val h = p0 as Yd.e_2
                val withDispatcher = context.O(h.b)
                val name = q7.a_2.p(StringBuilder(), h.a, "-context")
                withDispatcher.O(qg.E_2(name))
            }
            // Collects the gf.c_2 members of every supertype and calls If.m.d.h once per
            // name-and-kind group. The result is the declared list followed by fg.j_2.d of the
            // generated list.
            1 -> {
                val h = p0 as Pf.h_2
                val declared = h.h() as List<Any?>
                // Starts empty and is read back only at the end, after every If.m.d.h call has
                // received a Pf.g_2 wrapping it.
                val generated = ArrayList<Any?>(3)
                val inherited = ArrayList<Any?>()
                for (supertype in h.b.c1().a0() as Iterable<Wf.w_2>) {
                    inherited.addAll(e4.t_2.I(supertype.F1(), null, 3) as Iterable<Any?>)
                }
                val callables = ArrayList<Any?>()
                for (element in inherited) {
                    if (element is gf.c_2) {
                        callables.add(element)
                    }
                }
                // Group inherited callables by name, then by whether they are functions.
                val byName = LinkedHashMap<Ff.f_2, MutableList<Any?>>()
                for (element in callables) {
                    val name = (element as gf.c_2).getName()
                    var group = byName.get(name)
                    if (group == null) {
                        group = ArrayList()
                        byName.put(name, group)
                    }
                    group.add(element)
                }
                // LinkedHashMap keeps first-seen order, so If.m.d.h is called per name in the
                // order the supertypes yielded the members.
                for ((key, group) in byName) {
                    val byIsFunction = LinkedHashMap<Boolean, MutableList<Any?>>()
                    for (element in group) {
                        val isFunction = element is gf.u_2
                        var members = byIsFunction.get(isFunction)
                        if (members == null) {
                            members = ArrayList()
                            byIsFunction.put(isFunction, members)
                        }
                        members.add(element)
                    }
                    for ((isFunction, members) in byIsFunction) {
                        // Only function groups are matched against same-named declared functions;
                        // other groups get an empty list. For example, a property and a function
                        // both named x form two groups, and only the function group sees the
                        // declared x functions.
                        val fromCurrentClass: Collection<Any?> = if (isFunction) {
                            val sameName = ArrayList<Any?>()
                            for (function in declared) {
                                if ((function as jf.o_2).getName() == key) {
                                    sameName.add(function)
                                }
                            }
                            sameName
                        } else {
                            emptyList()
                        }
                        If.m.d.h(key, members, fromCurrentClass, h.b, Pf.g_2(generated, h))
                    }
                }
                declared + (fg.j_2.d(generated) as Iterable<Any?>)
            }
            5 -> {
                val h = p0 as Q0.x_2
                BaseInputConnection(h.a, false)
            }
            0 -> {
                val h = p0 as o_2
                la.l_2.o(h.b())
            }
            8 -> {
                val h = p0 as S.a2_2
                // Invokes the optional action only while h.j holds false. When it holds true, or
                // there is no action, nothing runs and Unit is returned.
                if (!(h.j.value as Boolean)) {
                    val action = h.b
                    if (action != null) {
                        action.invoke()
                    }
                }
                Unit
            }
            9 -> {
                val h = p0 as Tf.d_2
                val matching = ArrayList<Ff.b_2>()
                for (classId in (h.k.d as LinkedHashMap<*, *>).keys as Iterable<Ff.b_2>) {
                    // Keeps class ids whose b.e().d() is true and that are not in Sf.g_2.c, then
                    // maps each kept id through i() in the same order.
                    if (classId.b.e().d() && !Sf.g_2.c.contains(classId)) {
                        matching.add(classId)
                    }
                }
                val names = ArrayList<Any?>(matching.size)
                for (classId in matching) {
                    names.add(classId.i())
                }
                names
            }
            6 -> {
                val h = p0 as R.a_2
                // Flips the boolean state, so true becomes false and false becomes true.
                h.j.value = !(h.j.value as Boolean)
                Unit
            }
            7 -> {
                val c = p0 as R3.f_2
                // With a non-null name and c.d set, the helper gets an absolute path under the
                // context's no-backup files directory. Otherwise c.b is passed as it is, including
                // when it is null.
                val helper: SQLiteOpenHelper = if (c.b != null && c.d) {
                    val noBackupFilesDir = c.a.noBackupFilesDir
                    val absolutePath = File(noBackupFilesDir, c.b).absolutePath
                    R3.e_2(c.a, absolutePath, P8.c_2(4), c.c, c.e)
                } else {
                    R3.e_2(c.a, c.b, P8.c_2(4), c.c, c.e)
                }
                // Write-ahead logging is set from c.g after construction, whichever path was
                // taken.
                helper.setWriteAheadLoggingEnabled(c.g)
                helper
            }
            10 -> {
                val h = p0 as U0.b_2
                var result: Any? = null
                // Returns null when the state's a equals m0.e_2.c or when m0.e_2.f returns true
                // for it. Only otherwise is h.a.b applied to that value.
                if ((h.c.value as m0.e_2).a != m0.e_2.c) {
                    val state = h.c
                    if (!m0.e_2.f((state.value as m0.e_2).a)) {
                        result = h.a.b((state.value as m0.e_2).a)
                    }
                }
                result
            }
            // Gathers the names of supertype members that are jf.M_2 or gf.M_2. It adds the names
            // resolved by d5.a_2.v0 with descriptor.l.e from the f of each function and property
            // entry in the class proto.
            11 -> {
                val h = p0 as com.google.firebase.messaging.o_2
                val names = HashSet<Any?>()
                val descriptor = h.d as Uf.i_2
                val supertypes = (descriptor.n.a0() as Collection<*>).iterator()
                while (supertypes.hasNext()) {
                    for (member in e4.t_2.I((supertypes.next() as Wf.w_2).F1(), null, 3) as Collection<gf.k_2>) {
                        if (member !is jf.M_2 && member !is gf.M_2) {
                            continue
                        }
                        names.add(member.getName())
                    }
                }
                val classProto = descriptor.e
                for (function in classProto.q as List<Af.y_2>) {
                    names.add(d5.a_2.v0(descriptor.l.e as Cf.f_2, function.f))
                }
                for (property in classProto.r as List<Af.G_2>) {
                    names.add(d5.a_2.v0(descriptor.l.e as Cf.f_2, property.f))
                }
                names + names
            }
            12 -> {
                val h = p0 as Uf.p_2
                val set = h.n()
                // Returns null if h.n() is null. Otherwise it returns the union of h.m(), the keys
                // of h.c.c and that set.
                if (set != null) (h.m() as Set<Any?>) + (h.c.c.keys as Iterable<Any?>) + (set as Iterable<Any?>) else null
            }
            14 -> throw NullPointerException()
            15 -> {
                val h = p0 as V.d0_2
                val out = HashMap<Any?, Any?>()
                val size = h.a.size
                for (i in 0 until size) {
                    val item = h.a.get(i) as V.M_2
                    // Items with a non-null b are keyed by a V.L_2 built from a and b, and the
                    // others by a alone. So items with equal a but different b fall into separate
                    // groups. Each group is a LinkedHashSet that keeps insertion order and drops
                    // duplicate items.
                    val key: Any? = if (item.b != null) V.L_2(item.a, item.b) else item.a
                    var group = out.get(key)
                    if (group == null) {
                        group = LinkedHashSet<Any?>()
                        out.put(key, group)
                    }
                    (group as LinkedHashSet<Any?>).add(item)
                }
                out
            }
            2 -> {
                val h = p0 as Pf.s_2
                h.i(e4.t_2.I(h.b, null, 3))
            }
            13 -> {
                val h = p0 as Uf.u_2
                val l = h.l
                De.p_2.x1((l.d as Sf.i_2).e.p(h.m, l.e as Cf.f_2))
            }
            3 -> {
                val h = p0 as Wf.X_2
                Wf.X_2.e(h.g())
            }
            16 -> {
                val h = p0 as V.p0_2
                // The awaiter is taken and the state is checked while h.c is held, but resumeWith
                // is called only after the lock is released. Any state ordered at or before
                // ShuttingDown throws instead of returning the awaiter.
                val toResume = synchronized(h.c) {
                    val awaiter = h.t() as Continuation<Unit>?
                    if ((h.s.value as V.j0_2).compareTo(V.j0_2.ShuttingDown) <= 0) {
                        throw qg.H_2.a("Recomposer shutdown; frame clock awaiter will never resume", h.e)
                    }
                    awaiter
                }
                // A null awaiter means there is nothing to resume.
                toResume?.resumeWith(Result.success(Unit))
                Unit
            }
            17 -> {
                val source = p0 as Wf.h_2
                Wf.f_2(source.b())
            }
            18 -> {
                val holder = p0 as Wf.F_2
                Wf.c_2.r(holder.b as gf.U_2)
            }
            23 -> {
                (p0 as Z1.q_2).j.value
                Unit
            }
            19 -> {
                val h = p0 as m4.i_2
                // Reports CANNOT_COMPUTE_ERASED_BOUND with the holder's string form as the
                // argument.
                Yf.l_2.c(Yf.k_2.CANNOT_COMPUTE_ERASED_BOUND, h.toString())
            }
            // Selector 28 wraps the value in af.H_2, and every unlisted selector wraps it in
            // af.J_2. The cast fails unless the value has the matching type.
            28 -> af.H_2(p0 as af.I_2)
            else -> af.J_2(p0 as af.K_2)
        }
    }
}
