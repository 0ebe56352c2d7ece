/*
 * Groups a Kotlin type reference, an optional class reference and a Java reflection `Type` into
 * one token. Equality and hashing use all three fields.
 */
package typeinfo

import java.lang.reflect.Type
import ui.shared.util.KClassRef
import ui.shared.util.KTypeRef

class TypeToken2(
    val type: KTypeRef,
    val kotlinType: KClassRef?,
    val reifiedType: Type
)
{
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypeToken2) return false

        if (type != other.type) return false
        if (reifiedType != other.reifiedType) return false
        return kotlinType == other.kotlinType
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + reifiedType.hashCode()
        // A null `kotlinType` adds 0 to the hash, which is consistent with `equals` treating two
        // nulls as equal.
        result = 31 * result + (kotlinType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TypeInfo(type=$type, reifiedType=$reifiedType, kotlinType=$kotlinType)"
    }
}
