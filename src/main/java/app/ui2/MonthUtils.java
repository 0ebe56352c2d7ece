package app.ui2;

import app.article.LazyDelegates;

import enums.EnumEntries;

import java.time.Month;

/**
 * Holds the Month enum entries as a shared static list.
 */
public abstract class MonthUtils {

    public static final EnumEntries<Month> months;

    static {
        months = LazyDelegates.toEnumEntries(Month.values());
    }
}
