package messages

import com.zallavex.spns.client.android.SPNSMessage

/** Whether the push message was sent to [tag]: its extra data lists its tags, comma-separated, under "tags". */
fun SPNSMessage.hasTag(tag: String): Boolean =
    extraData["tags"]?.split(",")?.any { it.trim() == tag } == true
