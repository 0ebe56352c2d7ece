package images

import feed.model.UserMessage

/** The queue of messages a screen shows the user, one at a time, oldest first. */
object ImageComposables {
    fun <T> addMessage(messages: List<T>, message: T): List<T> = messages + message

    /** The messages without the one whose id is [id] (a message has an id when it is a [UserMessage]). */
    fun <T> removeMessage(id: Long, messages: List<T>): List<T> =
        messages.filterNot { (it as? UserMessage)?.id == id }
}
