/*
 * Shared, fixed list of the two header names treated as hop-by-hop.
 */
package app.http;

import app.collections.ArrayUtils;
import java.util.List;

public abstract class HeaderConstants {
    public static final List hopByHopHeaders = ArrayUtils.asList(new String[]{"Transfer-Encoding", "Upgrade"});
}
