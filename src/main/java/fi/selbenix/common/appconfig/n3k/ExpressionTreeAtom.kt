/*
 * Represents a leaf of an expression tree: a reference, text, a bare number, or a number with a
 * size unit, plus casts that return null on a mismatch.
 */
package fi.selbenix.common.appconfig.n3k

import com.google.gson.annotations.SerializedName

sealed class ExpressionTreeAtom {
    data class Reference(
        @SerializedName("ref") val reference: ExpressionTreeReference,
    ) : ExpressionTreeAtom()
    /**
     * String shadows kotlin.String inside this class, so the field type must be written fully
     * qualified.
     */
    data class String(val string: kotlin.String) : ExpressionTreeAtom()
    data class Number(val number: Double) : ExpressionTreeAtom()
    data class NumberAndUnit(
        @SerializedName("n") val number: Double,
        @SerializedName("u") val unit: SizeUnit,
    ) : ExpressionTreeAtom()

    val asReference: Reference? get() = this as? Reference
    val asString: String? get() = this as? String
    val asNumberAndUnit: NumberAndUnit? get() = this as? NumberAndUnit
    val asNumber: Number? get() = this as? Number
}
