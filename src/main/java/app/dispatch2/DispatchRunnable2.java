/*
 * Runnable that performs one deferred action on target, chosen by kind and parameterised by value.
 * Kind 0 removes value from a pending-id collection. Kind 1 applies a focus change to an audio
 * focus handler and its player. Kind 2 hands value to a side sheet behaviour's view. Any other
 * kind passes value to a ValueHandler.
 */
package app.dispatch2;

import android.view.View;

import app.audio.AudioFocusHandler;
import app.audio.FocusCallback;
import app.audio.FocusListener;
import app.audio.FocusedPlayer;
import app.diagnostics.DiagnosticLog;
import app.model.AudioSettings;
import app.ui.ValueHandler;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class DispatchRunnable2 implements Runnable {

    public final int kind;
    public final Object target;
    public final int value;

    /**
     * The first argument becomes value and the third becomes target, which is not the order the
     * fields are declared in.
     */
    public DispatchRunnable2(int id, int kind, Object key) {
        this.kind = kind;
        this.target = key;
        this.value = id;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Boxed so the id is removed as an element, not as an index
                Integer id = value;
                ((FeedMappers) target).pendingIds.remove(id);
                break;
            }

            case 1: {
                FocusListener broker = (FocusListener) target;
                AudioFocusHandler audioFocus = broker.handler;
                // Throws NullPointerException here when broker.handler is null, before any state
                // is changed.
                audioFocus.getClass();
                switch (value) {
                    case -3:
                    case -2: {
                        // For -3 the branch continues only when settings exists with mode 1,
                        // otherwise the handler goes to state 3 and the player is not touched; -2
                        // always continues.
                        if (value != -2) {
                            AudioSettings request = audioFocus.settings;
                            boolean duckable = request != null && request.mode == 1;
                            if (!duckable) {
                                audioFocus.setState(3);
                                break;
                            }
                        }
                        FocusCallback call = audioFocus.callback;
                        // A null callback skips the player update, but the handler still moves to
                        // state 2.
                        if (call != null) {
                            FocusedPlayer exo = call.player;
                            boolean wasPlaying = exo.isPlaying();
                            exo.updatePlayState(0, wasPlaying ? 2 : 1, wasPlaying);
                        }
                        audioFocus.setState(2);
                        break;
                    }
                    case -1: {
                        FocusCallback call = audioFocus.callback;
                        if (call != null) {
                            FocusedPlayer exo = call.player;
                            boolean wasPlaying = exo.isPlaying();
                            // The player is updated with -1 before release is called on the
                            // handler.
                            exo.updatePlayState(-1, !wasPlaying ? 1 : 2, wasPlaying);
                        }
                        audioFocus.release();
                        break;
                    }
                    case 1: {
                        // Here the state is set before the player is notified, the reverse of the
                        // order in the two loss branches.
                        audioFocus.setState(1);
                        FocusCallback call = audioFocus.callback;
                        if (call != null) {
                            FocusedPlayer exo = call.player;
                            boolean wasPlaying = exo.isPlaying();
                            exo.updatePlayState(1, 1, wasPlaying);
                        }
                        break;
                    }
                    default:
                        // Any other value is logged together with the value and changes nothing.
                        DiagnosticLog.warn(value, "Unknown focus change type: ", "AudioFocusManager");
                        break;
                }
                break;
            }

            case 2: {
                SideSheetBehavior behavior = (SideSheetBehavior) target;
                View sheet = (View) behavior.p.get();
                // When get returns null the call is skipped and nothing moves.
                if (sheet != null) {
                    behavior.t(sheet, value, false);
                }
                break;
            }

            default:
                ((ValueHandler) target).handle(value);
                break;
        }
    }
}
