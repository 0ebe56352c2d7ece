/*
 * A ViewPager with just the two standard view constructors, adding no behaviour of its own.
 */
package fi.selbenix.maggio.reader.view;

import android.content.Context;
import android.util.AttributeSet;

/** The reader's pager of spreads (fragment_pages' maggioReaderSpreadsPager). */
public class SpreadPager extends ViewPager {
    public SpreadPager(Context context) {
        super(context);
    }

    public SpreadPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
