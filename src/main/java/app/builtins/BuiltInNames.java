/*
 * Holds two shared f_2 name values, made by f_2.e from getFirst and getLast.
 */
package app.builtins;

import Ff.f_2;

public abstract class BuiltInNames {
    public static final f_2 firstGetterName = f_2.e("getFirst");
    public static final f_2 lastGetterName = f_2.e("getLast");
}
