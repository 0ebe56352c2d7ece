/*
 * Returns the serializer held by ProductType.serializerLazy, computed on the first call.
 */
package app.config;

import kotlinx.serialization.KSerializer;

public final class ProductSerializers {

    public final KSerializer serializer() {
        return (KSerializer) ProductType.serializerLazy.getValue();
    }
}
