package ui.actionmode;

import android.graphics.Rect;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.geometry.FloatRect;
import kotlin.jvm.functions.Function0;
import texttoolbar.ActionModeHandler;

/**
 * Bridges the platform's floating action mode callback to an ActionModeHandler, so every callback
 * reads the handler's current state.
 */
public final class ActionModeCallbackAdapter extends ActionMode.Callback2 {

    public final ActionModeHandler delegate;

    public ActionModeCallbackAdapter(ActionModeHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return delegate.handleActionItemClick(actionMode, menuItem);
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Returning true always lets the action mode start, whatever the handler added to the
        // menu.
        delegate.handleCreateActionMode(actionMode, menu);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
        // A null onDestroy means there is nothing to run when the mode ends.
        Function0 function0 = (Function0) delegate.onDestroy;
        if (function0 != null) {
            function0.invoke();
        }
    }

    @Override
    public final void onGetContentRect(ActionMode actionMode, View view, Rect rect) {
        // The platform fills the passed rect in place; a null rect is ignored.
        if (rect != null) {
            FloatRect fr = (FloatRect) delegate.contentRect;
            // Casting truncates toward zero, so 10.9 becomes 10 and -0.5 becomes 0.
            rect.set(
                    (int) fr.left,
                    (int) fr.top,
                    (int) fr.right,
                    (int) fr.bottom
            );
        }
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        if (actionMode == null || menu == null) {
            return false;
        }
        // Item ids 1 to 4 are bound to the four handler actions, in this order.
        ActionModeHandler.syncMenuItem(menu, 1, (Function0) delegate.firstItemAction);
        ActionModeHandler.syncMenuItem(menu, 2, (Function0) delegate.secondItemAction);
        ActionModeHandler.syncMenuItem(menu, 3, (Function0) delegate.thirdItemAction);
        ActionModeHandler.syncMenuItem(menu, 4, (Function0) delegate.fourthItemAction);
        // Returning true tells the platform the menu may have changed and must be redrawn.
        return true;
    }
}
