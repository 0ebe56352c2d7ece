/*
 * Class with no members besides one shared instance, created when the class loads.
 */
package Pf;

public final class l_2 {

    public static final l_2 a = new l_2();
}
