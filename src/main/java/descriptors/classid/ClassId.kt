/*
 * Identifies a class by package and relative name, with equality and hashing based on just those
 * two values.
 */
package descriptors.classid

class ClassId(val packageName: FqName, val relativeClassName: Name) {

    // Includes two further components that are always null and hash to 0.
    override fun hashCode(): Int = (packageName.hashCode() * 961 + relativeClassName.hashCode()) * 31

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is ClassId) return false
        return packageName == other.packageName && relativeClassName == other.relativeClassName
    }

    /**
     * Writes the package with slashes instead of dots, so package a.b and name C give a/b/C.
     */
    override fun toString(): String = "${packageName.asString().replace('.', '/')}/${relativeClassName}"

    companion object {
        init {
            FqName.topLevel(SpecialNames.LOCAL)
        }
    }
}
