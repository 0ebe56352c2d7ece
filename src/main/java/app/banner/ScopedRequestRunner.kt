package app.banner

import A.V_2
import A.X_2
import A.o0_2
import C0.k0_2
import app.feed.AnalyticsLambda
import app.feed.IframeTouchLambda
import x0.D_2

/** Pointer-input block that handles each gesture with callbacks bound to the given layout. */
class ScopedRequestRunner(val layout: k0_2) : suspend (D_2) -> Unit
{
  override suspend fun invoke(scope: D_2) {
    // The touch callback uses this layout, and analytics uses step 2.
    o0_2.g(scope, X_2(IframeTouchLambda(layout, 1), AnalyticsLambda(2), V_2.b, V_2.c, null))
  }
}
