package dto2

/**
 * Both fields default to null, so either may be absent from input.
 */
@Kg.i_2
data class PaidIndicatorDto(
        val text: String? = null,
        val icon: String? = null,
)
