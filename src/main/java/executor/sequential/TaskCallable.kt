/*
 * Runs one of three jobs picked by kind, casting owner, target and arg to the types that job
 * needs, so a mismatched pairing throws ClassCastException only when call runs. Kind 0 submits
 * work to an executor, kind 1 removes matching response listeners and then calls target, and any
 * other kind loads tags and a work spec.
 */
package executor.sequential

import app.dispatch2.DispatchCallable
import app.util.SignalBuffer
import app.playstore.update.ApplicationHolder
import app.proto.OwnerHolder
import app.proto.RemovalCollector
import app.ui.KeyMatcher
import app.ui.lambdas.ImageComposables
import java.util.ArrayList
import java.util.concurrent.Callable

class TaskCallable(private val owner: Any, private val target: Any, private val arg: Any, private val kind: Int) : Callable<Any?> {
    override fun call(): Any? {
        return when (kind) {
            0 -> {
                val self = owner as TaskOwner
                self.executor.submit(DispatchCallable(target as Callable<*>, 20, arg as SignalBuffer))
            }
            1 -> {
                val self = owner as OwnerHolder
                val listener = target as com.adobe.marketing.mobile.b_2
                val matcher = KeyMatcher(arg as String, 3)
                val removed = ArrayList<Any?>()
                // Matching listeners are removed from the owner's list before target is called.
                self.responseListeners.removeAll(RemovalCollector(0, matcher, removed))
                try {
                    listener.a(com.adobe.marketing.mobile.c_2.d)
                } catch (e: Exception) {
                    ImageComposables.log("MobileCore", "EventHub", "Exception thrown from ResponseListener - $e")
                }
                Unit
            }
            else -> {
                // Every kind except 0 and 1 comes here; the tags fill the target list before the
                // spec is returned.
                val self = owner as ApplicationHolder
                val workDatabase = self.workDatabase
                val workSpecId = arg as String
                val tags = workDatabase.workTagDao().getTagsForWorkSpecId(workSpecId)
                (target as ArrayList<Any?>).addAll(tags)
                workDatabase.workSpecDao().getWorkSpec(workSpecId)
            }
        }
    }
}
