/*
 * Lambda whose role depends on kind: 0 tests membership in completedSteps and returns a Boolean,
 * while other kinds treat the item as FocusProperties and return Unit.
 */
package app.onboarding

import app.ui3.ComponentKeys
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

class StepFilter(
   private val completedSteps: List<*>,
   private val kind: Int,
) : (Any?) -> Any {
   override fun invoke(item: Any?): Any {
      return when (kind) {
         0 -> completedSteps.contains(item)
         else -> {
            val focusProperties = item as FocusProperties
            val locatableTags = completedSteps
            val primaryButton = ComponentKeys.primaryButton
            // Next focus goes to the primary button only if its screenTag is listed.
            focusProperties.next =
               if (locatableTags.contains(primaryButton.screenTag)) {
                  primaryButton.requester
               } else {
                  FocusRequester.Default
               }
            Unit
         }
      }
   }
}
