/*
 * Serializer for ProtoData that supplies the default instance and parses input streams. Parse
 * failures of type A_2 are wrapped in b_2 with a fixed message. Writing sizes a j_2 buffer from
 * a(null).
 */
package app.proto

import L1.b_2
import L1.i0_2
import L1.t0_2
import androidx.glance.appwidget.protobuf.A_2
import androidx.glance.appwidget.protobuf.j_2
import java.io.FileInputStream
import java.util.logging.Logger

object ProtoSerializer : i0_2 {

    val defaultInstance: ProtoData = ProtoData.getDefaultInstance()

    override fun a(): Any{
        return defaultInstance
    }

    override fun b(input: FileInputStream): Any{
        try {
            return ProtoData.parseFrom(input)
        } catch (e: A_2) {
            throw b_2("Cannot read proto.", e)
        }
    }

    override fun c(t: Any?, outputStream: t0_2) {
        val e: ProtoData = t as ProtoData
        e.javaClass
        var g: Logger = j_2.g
        val a2: Int = e.a(null)
        // The output buffer never exceeds 4096 bytes
        val bufferSize: Int = if (a2 > 4096) 4096 else a2
        val jVar: j_2 = j_2(outputStream, bufferSize)
        e.m(jVar)
        // u0() is called only when field e is positive after writing.
        if (jVar.e > 0) {
            jVar.u0()
        }
    }
}
