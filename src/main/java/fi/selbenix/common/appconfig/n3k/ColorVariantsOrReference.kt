package fi.selbenix.common.appconfig.n3k

// This is a sum type; can be either a :value or :ref object.

sealed class ColorVariantsOrReference {
    /**
     * This holds a color given inline, while Ref holds only the path to a named color.
     */
    data class Value(val variants: ColorVariants) : ColorVariantsOrReference()

    // The reference is kept as a plain list of strings.
    data class Ref(val reference: List<String>) : ColorVariantsOrReference()

    /**
     * These accessors return null instead of throwing when the variant doesn't match.
     */
    val asRef: Ref? get() = this as? Ref
    val asValue: Value? get() = this as? Value
}
