/*
 * A callback object whose integer kind picks what each of its interface methods does. Its jobs are
 * resolving a controller request, notifying listeners, driving an EventReceiver and building
 * objects from a component container. The constructors differ only in how they set kind. Those
 * taking an H2.a_2 fix it at 21 or 22, and the String constructor fixes it at 0; their other
 * arguments are not kept. Each method switches on kind on its own, so one value can select
 * different behavior in different methods.
 */
package app.dispatch2;

import com.google.firebase.abt.component.AbtRegistrar;

import java.util.Set;

public final class ConfigUpdate implements ResultConsumer, C2.e_2, H7.e_2, o6.h_2, g7.f_2, C2.k_2, C2.l_2 {
    public final int kind;

    public ConfigUpdate(int kind) {
        this.kind = kind;
    }

    public ConfigUpdate(int kind, z2.h_2 value) {
        this.kind = kind;
    }

    public ConfigUpdate(H2.a_2 key, long time) {
        this.kind = 21;
    }

    public ConfigUpdate(H2.a_2 key, String name, long start, long end) {
        this.kind = 22;
    }

    public ConfigUpdate(Object first, int kind, Object second) {
        this.kind = kind;
    }

    public ConfigUpdate(String name, int first, int second, ClientOptions options) {
        this.kind = 0;
    }

    @Override
    public final Object resolve(PlaybackController controller, ActionRequest request, int trackIndex) {
        // By default the request is verified and a future holding ErrorResult -6 is returned.
        // Kinds 0, 2, 5 and 7 call Z1.I0_2.t and then throw null, which raises a
        // NullPointerException.
        return switch (this.kind) {
            default -> {
                controller.verifyRequest(request);
                controller.callback.getClass();
                yield k7.s_2.m(new ErrorResult(-6));
            }
            case 0, 2, 5, 7 -> {
                Z1.I0_2.t(controller);
                throw null;
            }
        };
    }

    @Override
    public final void invoke(Object obj) {
        // Kind 14 sends listener.a a G2.l_2 built from a "Player release timed out." error with
        // code 1003, and kind 15 calls J. Any other kind only casts to H2.b_2 and calls getClass,
        // which throws on null.
        switch (this.kind) {
            case 14:
                z2.P listener = (z2.P) obj;
                G2.l_2 viewState = new G2.l_2(2,
                        new Ce.e_2("Player release timed out."), 1003);
                listener.a(viewState);
                return;
            case 15:
                z2.P listener1 = (z2.P) obj;
                listener1.J();
                return;
            default:
                H2.b_2 listener2 = (H2.b_2) obj;
                listener2.getClass();
        }
    }

    /**
     * Delegates to CommandRunner.run with the receiver and command unchanged.
     */
    public void execute(EventReceiver receiver, PlayerCommand command) {
        CommandRunner.run(receiver, command);
    }

    @Override
    public final void accept(Object obj) {
        EventReceiver receiver = (EventReceiver) obj;
        // Every kind not listed here, including 0 and 2, starts playback. Kind 1 stops, kind 3
        // prepares and kind 4 advances to the next item.
        switch (this.kind) {
            default:
                receiver.play();
                return;
            case 1:
                receiver.stop();
                return;
            case 3:
                receiver.prepare();
                return;
            case 4:
                receiver.next();
        }
    }

    @Override
    public final o6.o_2 F(Object value) {
        return la.l_2.m(null);
    }

    @Override
    public final void e(Object value, z2.m flags) {
    }

    @Override
    public final Object apply(Object q) {
        C2.u_2 supplier = (C2.u_2) q;
        return new H2.h_2(supplier);
    }

    @Override
    public final Object j(S7.b_2 container) {
        // Kind 10 builds a B8.b_2 from the container's set of B8.a_2 entries plus one shared
        // B8.c_2; every other kind delegates to AbtRegistrar.a.
        return switch (kind) {
            default -> AbtRegistrar.a(container);
            case 10 -> {
                Set set = container.k(H7.q_2.a(B8.a_2.class));
                B8.c_2 singleton = B8.c_2.b;
                // Double-checked creation: the field is read again under the class lock, so two
                // threads racing here cannot both create and store a B8.c_2.
                if (singleton == null) {
                    synchronized (B8.c_2.class) {
                        singleton = B8.c_2.b;
                        if (singleton == null) {
                            singleton = new B8.c_2(0);
                            B8.c_2.b = singleton;
                        }
                    }
                }
                yield new B8.b_2(set, singleton);
            }
        };
    }
}
