/*
 * Pushes one command set, a z2.N_2, both to a remote client and into a ConnectionHolder's command
 * state, notifying the holder's listeners when the effective commands change.
 */
package app.dispatch2;

import android.os.RemoteException;

public final class StateUpdater implements ConnectionListener, ProcessorCallback {
    public final z2.N_2 config;

    public StateUpdater(z2.N_2 config) {
        this.config = config;
    }

    @Override
    public final void send(ConnectionClient client, int sequence) throws RemoteException {
        client.sendCommands(sequence, this.config);
    }

    @Override
    public final void update(ConnectionHolder holder) {
        if (!holder.isConnected()) {
            return;
        }
        // Nothing is done when C2.A_2.a reports the stored commands already match, so repeated
        // updates do not fire events.
        if (C2.A_2.a(holder.availableCommands, this.config)) {
            return;
        }
        holder.availableCommands = this.config;
        z2.N_2 old = holder.effectiveCommands;
        // Effective commands combine the holder's base commands with the new set, and listeners
        // get event 0xD only when that result differs from before.
        holder.effectiveCommands = ConnectionHolder.combine(holder.baseCommands, this.config);
        if (!holder.effectiveCommands.equals(old)) {
            CommandDispatcher listener = new CommandDispatcher(holder, 0x10);
            holder.listeners.f(0xD, listener);
        }
    }
}
