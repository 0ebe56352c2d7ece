/*
 * Two lookups: c filters by an f_2 and predicate; f resolves one key and source.
 */
package Pf;

import java.util.Collection;

public interface p_2 {
    Collection c(f_2 filter, Qe.k_2 predicate);

    gf.h_2 f(Ff.f_2 key, of.a_2 source);
}
