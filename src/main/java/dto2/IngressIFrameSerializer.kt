package dto2

import kotlinx.serialization.MissingFieldException

/**
 * Two elements: src is required, and enableSolraTix is optional.
 */
object IngressIFrameSerializer : Og.C_2<IngressIFrame> {

    override val descriptor : Og.d0_2 = run {
        val descriptor = Og.d0_2("fi.fenravo.ink.features.common.data.remote.dto.IngressIFrame",
            this, 2)
        descriptor.run {
            b("src", false)
            b("enableSolraTix", true)
        }
        descriptor
    }


    override fun childSerializers(): Array<Kg.b_2<*>> {
        return arrayOf(
            Og.q0_2.a,
            Og.g_2.a
        )
    }


    override fun deserialize(decoder: Ng.c_2): IngressIFrame {
        val descriptor = descriptor
        val compositeDecoder = decoder.c(descriptor)
        var shouldDecode = true

        var src: String? = null
        // Bit n is set once element n has been read.
        var fields = 0
        // Stays false when enableSolraTix is absent, so a missing flag decodes as false.
        var enableSolraTixEvents = false

        while (shouldDecode) {
            when (val index = compositeDecoder.A(descriptor)) {
                -1 -> {
                    shouldDecode = false
                }
                0 -> {
                    src = compositeDecoder.l(descriptor, index)
                    fields = fields or 1
                }
                1 -> {
                    enableSolraTixEvents = compositeDecoder.e(descriptor, 1)
                    fields = fields or 2
                }
                else -> throw Kg.n(index)
            }
        }

        compositeDecoder.b(descriptor)
        // Bit 0 marks src and bit 1 marks the flag. For example, input with only src gives fields
        // = 1. src has no default, so input without bit 0 throws.
        return IngressIFrame(if (fields and 1 == 0) throw MissingFieldException("src", descriptor.serialName) else src!!, enableSolraTixEvents)
    }


    override fun typeParametersSerializers(): Array<Kg.b_2<*>> {
        return Og.b0_2.b
    }


    override fun serialize(encoder: Ng.d_2, value: IngressIFrame) {
        val descriptor = descriptor
        val compositeEncoder = encoder.c(descriptor)
        compositeEncoder.g(descriptor, 0, value.src)

        // handleBridgeEvents is written under enableSolraTix only when the encoder check is true
        // or the flag is true. If the check is false, a false flag is left out, which matches the
        // decode default.
        if (compositeEncoder.D(descriptor) || value.handleBridgeEvents) {
            compositeEncoder.s(descriptor, 1, value.handleBridgeEvents)
        }

        compositeEncoder.b(descriptor)
    }
}
