/*
 * Presents an edition through a producer: a missing edition closes the producer with an error;
 * otherwise the presenter runs on the owner's dispatcher and its result is kept for the close
 * handler.
 */
package facsimile

import actions.CloseHandler
import fi.selbenix.editions.EditionPresenter
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.withContext
import signal.SignalBuffer

internal suspend fun openEditionRoutine(
  owner: FacsimileEditionsManager,
  uuid: UUID,
  presenter: EditionPresenter,
  producer: ProducerScope<*>
) {
  val edition = owner.getEdition(uuid) ?: run {
    producer.close(Exception("Edition not found"))
    return
  }
  val signalBuffer = SignalBuffer(producer)
  val presentation = Ref.ObjectRef<Any?>()
  // The result is held in a Ref so that CloseHandler kind 6 can reach it once the producer closes.
  presentation.element = withContext(
    owner.dispatcher,
    PresentEditionBlock(presenter, edition, signalBuffer, null)
  )
  // Keeps the producer open until the collector goes away
  producer.awaitClose(CloseHandler(presentation, 6, owner))
}
