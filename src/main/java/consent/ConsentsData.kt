/*
 * One consent answer: statuses plus the TCF consent string, applies flag, TC data and accepted
 * categories, or, on failure, only an error. Equality is by value over every field, so the
 * manager's state flow ignores a republished equal answer.
 */
package consent

class ConsentsData(
    val consentsStatus: List<ConsentStatus>? = null,
    val tcfPurposeConsentString: String? = null,
    val tcfGdprAppliesFlag: Boolean? = null,
    val tcData: Map<String, Any?>? = null,
    val acceptedCategories : List<String>? = null,
    val error: Throwable? = null,
    val fromUserAction: Boolean = false
) {
    /**
     * The error is compared by its own equals, which for Throwable is identity, so failures
     * carrying separate exception objects normally differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConsentsData) return false
        if (consentsStatus != other.consentsStatus) return false
        if (tcfPurposeConsentString != other.tcfPurposeConsentString) return false
        if (tcfGdprAppliesFlag != other.tcfGdprAppliesFlag) return false
        if (tcData != other.tcData) return false
        if (acceptedCategories != other.acceptedCategories) return false
        if (error != other.error) return false
        if (fromUserAction != other.fromUserAction) return false
        return true
    }

    /**
     * Mixes every field that equals compares, multiplying by 31 at each step, with null counting
     * as 0.
     */
    override fun hashCode(): Int {
        var result = consentsStatus?.hashCode() ?: 0
        result = 31 * result + (tcfPurposeConsentString?.hashCode() ?: 0)
        result = 31 * result + (tcfGdprAppliesFlag?.hashCode() ?: 0)
        result = 31 * result + (tcData?.hashCode() ?: 0)
        result = 31 * result + (acceptedCategories?.hashCode() ?: 0)
        result = 31 * result + (error?.hashCode() ?: 0)
        result = 31 * result + fromUserAction.hashCode()
        return result
    }

    override fun toString(): String {
        return "ConsentsData(consentsStatus=$consentsStatus, tcfPurposeConsentString=$tcfPurposeConsentString, tcfGdprAppliesFlag=$tcfGdprAppliesFlag, tcData=$tcData, acceptedCategories=$acceptedCategories, error=$error, fromUserAction=$fromUserAction)"
    }
}
