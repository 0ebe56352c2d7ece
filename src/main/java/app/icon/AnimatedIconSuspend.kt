package app.icon

import S.y3_2
import X0.p_2
import report.ReportTarget
import y.m
import y.x_2

// Runs the owner's suspending animation with the value unpacked from the given long.
suspend fun animatedIconSuspend(owner: ReportTarget, duration: Long): Any? {
    val b1: y3_2 = owner.state as y3_2
    val c1: Float = p_2.c(duration)
    val d: x_2 = owner.flingSpec as x_2
    val c2: m = owner.animationSpec as m
    return ReportTarget.animate(owner, b1, c1, d, c2)
}
