/*
 * Extends p_2 with key-and-source lookups returning collections, three set getters and the shared
 * l_2 constant.
 */
package Pf;

import java.util.Collection;
import java.util.Set;

public interface n extends p_2 {
    l_2 a = l_2.a;

    Collection a(Ff.f_2 key, of.a_2 source);

    Set b();

    Set d();

    Collection e(Ff.f_2 key, of.a_2 source);

    Set g();
}
