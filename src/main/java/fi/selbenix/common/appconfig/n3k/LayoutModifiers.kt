/*
 * Models layout adjustments read from JSON config by Gson, with one nested data class per
 * adjustment kind; a null value in a nullable field means that adjustment is absent.
 */
package fi.selbenix.common.appconfig.n3k

import com.google.gson.annotations.SerializedName

data class LayoutModifiers(
    val forceUniformHeight: List<UniformHeightGroup> = emptyList(),
    val forceUniformHeightInCarousel: Boolean = false,
    val removeAdjacentPlaceholderImages: AdjacentPlaceholderImageRemoval?,
    val reorderSmallGroupItems: SmallGroupItemReordering?,
) {
    data class UniformHeightGroup(
        val listLayoutStyle: String,
        val requireCollection: Boolean,
    )

    data class AdjacentPlaceholderImageRemoval(
        val id: List<String>,
    )

    data class SmallGroupItemReordering(
        val rules: List<ConditionalRule>,
    ) {
        /**
         * Pairs a condition expression tree with the rule it is given alongside.
         */
        data class ConditionalRule(
            val condition: ExpressionTreeNode,
            val rule: Rule,
        )

        enum class Rule {
            /**
             * Gson reads the JSON string flowTwoColumns into this constant.
             */
            @SerializedName("flowTwoColumns") FLOW_TWO_COLUMNS,
        }
    }
}
