/*
 * One callable with three behaviours picked by kind. Kind 0 draws a TextTab for each Document in a
 * list. Kind 1 draws a TextTab for each TabItem from a kg.d_2, with selection read from an H.D_2.
 * Kind 2, set only by the four-argument constructor, shows HomeScreenKt.SnackbarOverlay while a
 * Boolean supplier returns true. All three call P() instead when the low two bits of the flags
 * equal 2 and B() is true.
 */
package app.feed;

import androidx.compose.runtime.ParcelableSnapshotMutableIntState;
import app.components.CoroutineIntrinsics;
import app.dialogs.PromptDialogKt;
import app.facsimile2.TabItem;
import app.home.HomeUiState;
import app.home.NavigationDestination;
import feed.model.Document;
import java.util.Iterator;
import java.util.List;

public final class TabListContent implements Qe.n {
    public final int kind;
    /**
     * Holds a List of Document for kind 0, a kg.d_2 of TabItem for kind 1, and a HomeUiState for
     * kind 2.
     */
    public final Object items;
    /**
     * Holds a Qe.a_2 returning the selected index for kind 0, an H.D_2 for kind 1, and a Qe.a_2
     * returning a Boolean for kind 2.
     */
    public final Object selectedIndex;
    /**
     * Holds a Qe.k_2 tab callback for kinds 0 and 1, and a Qe.a_2 passed as the overlay's back
     * action for kind 2.
     */
    public final Ce.c_2 onTabSelected;
    /**
     * Holds a kg.e_2 for kind 0, a value cast to both qg.F_2 and wg.e_2 for kind 1, and a Qe.n for
     * kind 2.
     */
    public final Object content;

    /**
     * Always sets kind 2: the first Function0 goes into selectedIndex, homeUiState into items, the
     * second Function0 into onTabSelected, and qe into content.
     */
    public TabListContent(Qe.a_2 function0, HomeUiState homeUiState, Qe.a_2 function02, Qe.n qe) {
        this.kind = 2;
        this.selectedIndex = function0;
        this.items = homeUiState;
        this.onTabSelected = function02;
        this.content = qe;
    }

    /**
     * The caller chooses kind, and only 0 or 1 suit a List here. Any other value runs the kind 2
     * branch, which casts items to HomeUiState.
     */
    public TabListContent(List list, Object obj, Qe.k_2 function1, Object obj2, int i) {
        this.kind = i;
        this.items = list;
        this.selectedIndex = obj;
        this.onTabSelected = function1;
        this.content = obj2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Object functionLambda;
        switch (this.kind) {
            case 0: {
                V.q_2 ComposerUtils = (V.q_2) obj;
                // Masking with 3 keeps the low two bits. Flags 6 give 2 and skip when B() is true,
                // while flags 7 give 3 and always draw.
                int intValue = ((Number) obj2).intValue() & 3;
                if (intValue != 2 || !ComposerUtils.B()) {
                    int i = 0;
                    for (Object obj3 : (List) this.items) {
                        int j5 = i + 1;
                        // The counter can only go negative after int overflow. In that case
                        // De.q_2.u0() runs and throw null ends the loop with a
                        // NullPointerException.
                        if (i < 0) {
                            De.q_2.u0();
                            throw null;
                        }
                        Document document = (Document) obj3;
                        h0.l_2 B = D0.L_2.B(h0.i_2.a, "testTag:features:newsfeed:feedTab");
                        String title = document.getTitle();
                        // The supplier is invoked once per tab, and a tab is selected when its
                        // zero-based position equals the returned index, so index 2 selects the
                        // third document.
                        boolean selected = ((Number) ((Qe.a_2) this.selectedIndex).invoke()).intValue() == i;
                        ComposerUtils.W(982518520);
                        Qe.k_2 onTab = (Qe.k_2) this.onTabSelected;
                        // The handler is rebuilt when g() reports a change in the callback,
                        // content or document, or when K() yields V.m.a. Otherwise the cached
                        // handler is reused.
                        boolean changed = ComposerUtils.g(onTab) | ComposerUtils.g(this.content) | ComposerUtils.g(document);
                        Object r = ComposerUtils.K();
                        if (changed || r == V.m.a) {
                            functionLambda = new ActionLambda2(onTab, (kg.e_2) this.content, document, 0);
                            ComposerUtils.i0(functionLambda);
                        } else {
                            functionLambda = r;
                        }
                        Qe.a_2 onSelect = (Qe.a_2) functionLambda;
                        ComposerUtils.t(false);
                        CoroutineIntrinsics.TextTab(title, selected, onSelect, B, false, null, ComposerUtils, 3072, 48);
                        i = j5;
                    }
                } else {
                    ComposerUtils.P();
                }
                return Ce.z_2.a;
            }

            case 1: {
                H.D_2 pagerState;

                V.q_2 ComposerUtils2 = (V.q_2) obj;
                int intValue2 = ((Number) obj2).intValue() & 3;
                if (intValue2 != 2 || !ComposerUtils2.B()) {
                    Iterator it = ((kg.d_2) this.items).iterator();
                    int j6 = 0;
                    while (it.hasNext()) {
                        Object obj4 = it.next();
                        int j7 = j6 + 1;
                        if (j6 < 0) {
                            De.q_2.u0();
                            throw null;
                        }
                        TabItem tabItem = (TabItem) obj4;
                        h0.l_2 B2 = D0.L_2.B(h0.i_2.a, "testTag:features:papers:tab");
                        ComposerUtils2.W(-1189548062);
                        String title = tabItem.titleText;
                        // The title is titleText when non-empty. Otherwise it is the string for
                        // titleRes when titleRes is positive, and otherwise the position as text.
                        // For example, no text and titleRes 0 at position 4 gives "4".
                        if (title == null || title.length() == 0 || (title = tabItem.titleText) == null) {
                            int i2 = tabItem.titleRes;
                            title = i2 > 0 ? PromptDialogKt.stringResource(i2, ComposerUtils2) : String.valueOf(j6);
                        }
                        ComposerUtils2.t(false);

                        // Selection compares the position with f() on the
                        // ParcelableSnapshotMutableIntState stored at pagerState.e.c.
                        boolean selected = ((ParcelableSnapshotMutableIntState) (pagerState = (H.D_2) this.selectedIndex).e.c).f() == j6;
                        ComposerUtils2.W(-81982140);
                        Qe.k_2 onTab = (Qe.k_2) this.onTabSelected;
                        // e(j6) adds the position to the change check, so a tab's handler is
                        // rebuilt when its index shifts. i() adds content, and g() adds the
                        // callback and pagerState.
                        boolean changed = ComposerUtils2.g(onTab) | ComposerUtils2.e(j6) | ComposerUtils2.i((qg.F_2) this.content) | ComposerUtils2.g(pagerState);
                        Object r = ComposerUtils2.K();

                        if (changed || r == V.m.a) {
                            // The new handler binds the callback, the position, content cast to
                            // wg.e_2, and pagerState cast to H.G_2.
                            functionLambda = new AdPrefetchLambda(onTab, j6, (wg.e_2) this.content, (H.G_2) pagerState);
                            ComposerUtils2.i0(functionLambda);
                        } else {
                            functionLambda = r;
                        }

                        Qe.a_2 onSelect = (Qe.a_2) functionLambda;
                        ComposerUtils2.t(false);
                        CoroutineIntrinsics.TextTab(title, selected, onSelect, B2, false, null, ComposerUtils2, 3072, 48);
                        j6 = j7;
                    }
                } else {
                    ComposerUtils2.P();
                }
                return Ce.z_2.a;
            }

            default: {
                V.q_2 ComposerUtils3 = (V.q_2) obj;
                int intValue3 = ((Number) obj2).intValue() & 3;
                if (intValue3 != 2 || !ComposerUtils3.B()) {
                    // When the supplier returns false, this call draws nothing and does not call
                    // P().
                    boolean everShown = ((Boolean) ((Qe.a_2) this.selectedIndex).invoke()).booleanValue();
                    if (everShown) {
                        HomeUiState homeUiState = (HomeUiState) this.items;
                        NavigationDestination navDestination = homeUiState.destination;
                        Qe.a_2 onBack = (Qe.a_2) this.onTabSelected;
                        Qe.n content = (Qe.n) this.content;
                        // The overlay gets the state's destination and overlayState, the constant
                        // true, the back action and the content lambda, with 384 as the trailing
                        // int.
                        app.home.ui.HomeScreenKt.SnackbarOverlay(navDestination, homeUiState.overlayState, true, onBack, content, ComposerUtils3, 384);
                    }
                } else {
                    ComposerUtils3.P();
                }
                return Ce.z_2.a;
            }
        }
    }
}
