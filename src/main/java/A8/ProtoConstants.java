package A8;

import com.google.protobuf.G_2;
import com.google.protobuf.q0_2;
import com.google.protobuf.u0_2;

public abstract class ProtoConstants {

    public static final G_2 emptyString;

    static {
        q0_2 stringType = u0_2.STRING;
        emptyString = new G_2(stringType, stringType, "");
    }
}
