/*
 * Wraps an a_2 so that equality, hashing and the text form all come from the language tag of its
 * locale.a. Two wrappers holding different objects with the same tag therefore compare equal and
 * share a hash code.
 */
package app.locale

class LocaleWrapper(val locale: a_2) {
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is LocaleWrapper) return false
        return when {
            this === other -> true
            else -> locale.a.toLanguageTag() == other.locale.a.toLanguageTag()
        }
    }

    override fun hashCode(): Int {
        return locale.a.toLanguageTag().hashCode()
    }

    override fun toString(): String {
        return locale.a.toLanguageTag()
    }

}
