package result

/** A label shown over a result; its [type] picks how the result's index is coloured. */
data class ResultLabel(val text: String, val type: String?)

/** One result of a list: its running index, title, subtitle, label, image url and tags. */
data class ResultItem(
    val title: String,
    val subtitle: String? = null,
    val index: String? = null,
    val label: ResultLabel? = null,
    val image: String? = null,
    val tags: List<String> = emptyList(),
)
