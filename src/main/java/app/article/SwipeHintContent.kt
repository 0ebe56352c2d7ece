/*
 * Supplies a singleton content lambda for an AnimatedVisibility block. It ignores the scope and
 * the Int argument, drawing SwipeHintBackground through the given Composer at full width and 120dp
 * tall, with SwipeHintDrawer(12) painting behind it.
 */
package app.article

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.unit.dp
import app.ui.draw.SwipeHintDrawer
import app.ui.util.SwipeHintBackground

object SwipeHintContent : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
	override operator fun invoke(
		p1: AnimatedVisibilityScope,
		p2: Composer,
		p3: Int,
	) {
		SwipeHintBackground(
			p2,
			Modifier
				.fillMaxWidth(1f)
				.height(120.dp)
				.drawBehind(SwipeHintDrawer(12)),
		)
	}

}
