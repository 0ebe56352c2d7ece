/*
 * Returns the simple name of the controller's runtime class, not its declared type.
 */
package work.constraints

import work.constraints.controllers.ConstraintController

object SimpleNameLambda : (ConstraintController<*>) -> String {
    override fun invoke(p1: ConstraintController<*>): String {
        return p1.javaClass.simpleName
    }
}
