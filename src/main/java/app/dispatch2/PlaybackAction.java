/*
 * Pairs an object with a boolean and reuses them across several callbacks. These are attribute
 * updates on an EventReceiver, controller requests that replace the item list, H2.b_2
 * notifications and saving the flag to shared preferences. Each callback casts value to a
 * different type, so the stored object must match the callback that is used. mode affects only
 * resolve.
 */
package app.dispatch2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public final class PlaybackAction implements ResultConsumer, C2.e_2, C2.k_2, o6.e_2 {
    public final boolean flag;
    public final Object value;
    public final int mode;

    public PlaybackAction(Object value, boolean flag, int mode) {
        this.mode = mode;
        this.value = value;
        this.flag = flag;
    }

    @Override
    public final void accept(Object t) {
        EventReceiver listener = (EventReceiver) t;
        listener.setAttributes((z2.e_2) this.value, flag);
    }

    @Override
    public final Object resolve(PlaybackController controller, ActionRequest request, int trackIndex) {
        return switch (mode) {
            case 0 -> {
                h7.c0_2 items = h7.H_2.H((z2.E_2) value);
                // A true flag means no start index (-1) and a start position of
                // -9223372036854775807L, which is Long.MIN_VALUE + 1. A false flag keeps the
                // player's current item and position.
                int i = this.flag ? -1 : controller.player.getCurrentItemIndex();
                yield controller.setItemsWithStart(request, items, i,
                        this.flag ? -9223372036854775807L : controller.player.getCurrentPosition());
            }
            default -> {
                int i = this.flag ? -1 : controller.player.getCurrentItemIndex();
                long position = this.flag ? -9223372036854775807L : controller.player.getCurrentPosition();
                // Mode 0 expects a single z2.E_2 and wraps it with h7.H_2.H. Any other mode
                // expects value to already be an h7.c0_2 list.
                yield controller.setItemsWithStart(request, (h7.c0_2) (List) this.value, i, position);
            }
        };
    }

    @Override
    public final void invoke(Object t) {
        ((H2.b_2) t).g((H2.a_2) this.value, this.flag);
    }

    @Override
    public final void onSuccess(Object t) {
        // Here value must be a Context. The flag is written under "proxy_retention", and apply
        // commits asynchronously without reporting failure.
        Context context = (Context) value;
        SharedPreferences.Editor edit = Ud.a_2.U(context).edit();
        edit.putBoolean("proxy_retention", this.flag);
        edit.apply();
    }
}
