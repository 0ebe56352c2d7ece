package eventrelay.model

public data class HtmlPreparedEvent(
    val type: PreparedEventType,
    val id: Any,
    val eventData: Pg.z_2,
    val timestamp: Dg.v_2,
    val userTestGroupData: String?,
)
