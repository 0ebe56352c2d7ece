package messages

import ads.compose.FormattedText
import feed.model.UserMessage
import java.util.concurrent.atomic.AtomicLong

private val nextMessageId = AtomicLong()

/** A message to the user whose text is the string resource [resId], without an action; each has its own id. */
fun ResourceMessage(resId: Int): UserMessage = UserMessage(nextMessageId.incrementAndGet(), FormattedText(resId), null, null)
