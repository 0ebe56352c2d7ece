/*
 * Renders one teaser row of a grouped list through ResultUtils.teaserListItem, tagged for tests,
 * with click and long-click actions bound to the row's GroupHeaderEntry. Each action is cached
 * through K() and i0 on the V.q_2 argument. It is rebuilt only when g() reports a change in the
 * callback or item, or when K() returns the V.m.a marker.
 */
package app.feed;

import app.util.ResultUtils;
import feed.model.GroupHeaderEntry;
import feed.model.Teaser;

public final class ListItemContent implements Qe.o_2 {
    public final h0.l_2 modifier;
    public final GroupHeaderEntry item;
    public final Qe.k_2 onItemClick;
    public final boolean showDivider;
    public final Qe.k_2 onLongClick;

    public ListItemContent(h0.l_2 modifier, GroupHeaderEntry teaser, Qe.k_2 function1, boolean isLast, Qe.k_2 longClick) {
        this.modifier = modifier;
        this.item = teaser;
        this.onItemClick = function1;
        this.showDivider = isLast;
        this.onLongClick = longClick;
    }

    /**
     * The first argument must be a non-null Boolean, since it is cast and getClass() is called on
     * it, but its value is not used.
     */
    @Override
    public final Object invoke(Object singleton, Object composerObj, Object intObj) {
        ((Boolean) singleton).getClass();
        V.q_2 ComposerUtils = (V.q_2) composerObj;

        // Masking with 17 keeps bits 0 and 4, and the row is skipped via P() only when the result
        // is 16 and B() is true. For example, flags 0x10 can skip, while 0x11 always renders.
        if ((((Number) intObj).intValue() & 17) == 16 && ComposerUtils.B()) {
            ComposerUtils.P();
            return Ce.z_2.a;
        }

        h0.l_2 B = D0.L_2.B(this.modifier, "testTag:features:newsfeed:listItemItem");
        GroupHeaderEntry item = this.item;
        Teaser teaser = item.teaser;

        ComposerUtils.W(-655148755);
        Qe.k_2 onClick = this.onItemClick;
        // The non-short-circuit | makes sure g() is called for both values on every pass.
        boolean changed = ComposerUtils.g(onClick) | ComposerUtils.g(item);
        Object value = ComposerUtils.K();
        V.S_2 composerEmptyMarker = V.m.a;
        if (changed || value == composerEmptyMarker) {
            // ActionHandler with code 1 binds onItemClick to this item as the row's click action.
            Object actionHandler = new ActionHandler(1, onClick, item);
            ComposerUtils.i0(actionHandler);
            value = actionHandler;
        }

        Qe.k_2 clickAction = (Qe.k_2) value;
        ComposerUtils.t(false);
        ComposerUtils.W(-655144900);


        Qe.k_2 longClick = this.onLongClick;

        changed = ComposerUtils.g(item) | ComposerUtils.g(longClick);
        value = ComposerUtils.K();
        if (changed || value == composerEmptyMarker) {
            // The long-click action is cached the same way, built as ActionInvoker with code 3
            // around onLongClick and the item.
            value = new ActionInvoker(3, longClick, item);
            ComposerUtils.i0(value);
        }

        Qe.a_2 longClickAction = (Qe.a_2) value;
        ComposerUtils.t(false);

        // The tagged modifier and showDivider are passed through, with true as the second argument
        // and null for the seventh.
        ResultUtils.teaserListItem(teaser, true, clickAction, B, this.showDivider, longClickAction, null, ComposerUtils, 48, 64);


        return Ce.z_2.a;
    }

}
