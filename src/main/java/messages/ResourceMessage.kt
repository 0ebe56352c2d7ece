package messages

import ads.compose.FormattedText
import feed.model.UserMessage
import java.util.concurrent.atomic.AtomicLong

private val nextMessageId = AtomicLong()

/**
 * A message to the user whose text is the string resource [resId], with the action [actionResId]
 * that runs [onActionClick] when both are given; each message has its own id.
 */
fun ResourceMessage(resId: Int, actionResId: Int? = null, onActionClick: (() -> Unit)? = null): UserMessage =
    UserMessage(nextMessageId.incrementAndGet(), FormattedText(resId), actionResId?.let { FormattedText(it) }, onActionClick)
