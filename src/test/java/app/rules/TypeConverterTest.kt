package app.rules

import org.junit.Assert.assertEquals
import org.junit.Test

class TypeConverterTest {
    @Test
    fun convertsByKindAndParsesOtherKindsThroughMergeHelper() {
        assertEquals(false, TypeConverter(3).convert(2))
        assertEquals(true, TypeConverter(3).convert(1.0))
        assertEquals("x", TypeConverter(0).convert("x"))
        assertEquals(12, TypeConverter(9).convert("12"))
        assertEquals(1.5, TypeConverter(9).convert("1.5"))
        assertEquals(true, TypeConverter(9).convert("true"))
        assertEquals("abc", TypeConverter(9).convert("abc"))
    }
}
