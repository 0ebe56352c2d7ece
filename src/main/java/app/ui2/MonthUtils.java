/*
 * Holds the twelve java.time.Month constants as a Kotlin EnumEntries list, built once when the
 * class loads.
 */
package app.ui2;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

import java.time.Month;

public abstract class MonthUtils {

    public static final EnumEntries<Month> months;

    static {
        months = EnumEntriesKt.enumEntries(Month.values());
    }
}
