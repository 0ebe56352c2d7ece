package app.ui

import feed.model.UserMessage

/** The steps of a screen's queue of messages to the user. */
object ImageComposables {
    /** The queue with [message] appended; a repeated message queues up again. */
    fun <T> addMessage(messages: List<T>, message: T): List<T> = messages + message

    /** The queue less the message with [id], the one the user dismissed. */
    internal fun removeMessage(id: Long, messages: List<UserMessage>): List<UserMessage> = messages.filterNot { it.id == id }
}
