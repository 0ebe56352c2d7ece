/*
 * Holds a shared default protobuf map entry whose key and value are both declared as protobuf
 * string fields.
 */
package A8;

import com.google.protobuf.MapEntryLite;
import com.google.protobuf.WireFormat;

public abstract class ProtoConstants {

    public static final MapEntryLite emptyString;

    static {
        WireFormat.FieldType stringType = WireFormat.FieldType.STRING;
        emptyString = MapEntryLite.newDefaultInstance(stringType, "", stringType, "");
    }
}
