/*
 * Turns a numeric kind into one player command sent through a LaneDataWorker, using the stub held
 * by the shared ConnectionHolder and the caller's lane id. The same object also reports events and
 * available-command changes to a PlayerListener, reading player and availableCommands from that
 * holder. Kind chooses the command in run, while invoke reports the same change whatever the kind.
 */
package app.dispatch2;

import android.os.RemoteException;

import app.media.EventFlags;
import app.media.PlayerEvents;
import app.media.PlayerListener;
import app.util.ChannelTask;
import app.util.Finisher;

public final class CommandDispatcher implements RemoteSessionTask, Finisher, ChannelTask {
    public final ConnectionHolder command;
    public final int kind;

    public CommandDispatcher(ConnectionHolder connectionHolder, int i) {
        this.kind = i;
        this.command = connectionHolder;
    }

    @Override // RemoteSessionTask
    public void run(LaneDataWorker worker, int laneId) throws RemoteException {
        int laneId2 = laneId;
        // Kinds 0 to 13 each pick one worker call; kind 4 and any value outside 0 to 13 both send
        // decreaseDeviceVolume, so kind 14, for example, lowers device volume.
        switch (this.kind) {
            case 0:
                worker.stop(this.command.stub, laneId2);
                return;
            case 1:
                worker.play(this.command.stub, laneId2);
                return;
            case 2:
                worker.pause(this.command.stub, laneId2);
                return;
            case 3:
                worker.prepare(this.command.stub, laneId2);
                return;
            case 4:
            default:
                worker.decreaseDeviceVolume(this.command.stub, laneId2);
                return;
            case 5:
                worker.seekToDefaultPosition(this.command.stub, laneId2);
                return;
            case 6:
                worker.seekBack(this.command.stub, laneId2);
                return;
            case 7:
                worker.seekForward(this.command.stub, laneId2);
                return;
            case 8:
                worker.clearMediaItems(this.command.stub, laneId2);
                return;
            case 9:
                worker.seekToPreviousMediaItem(this.command.stub, laneId2);
                return;
            case 10:
                worker.seekToNextMediaItem(this.command.stub, laneId2);
                return;
            case 11:
                worker.seekToPrevious(this.command.stub, laneId2);
                return;
            case 12:
                worker.seekToNext(this.command.stub, laneId2);
                return;
            case 13:
                worker.increaseDeviceVolume(this.command.stub, laneId2);
                return;
        }
    }

    @Override // app.util.Finisher
    public void finish(Object eventListener, EventFlags flags) {
        PlayerListener listener = (PlayerListener) eventListener;
        ConnectionHolder connectionHolder = this.command;
        // getClass() is called only so that a null command throws NullPointerException here,
        // before the listener is touched.
        connectionHolder.getClass();
        // The raw flags are wrapped in a new PlayerEvents and passed with the holder's player.
        listener.onEvents(connectionHolder.player, new PlayerEvents(flags));
    }

    @Override // app.util.ChannelTask
    public void invoke(Object eventListener) {
        // Kind 15 and every other kind both report the holder's availableCommands through
        // onAvailableCommandsChanged.
        switch (this.kind) {
            case 15:
                ((PlayerListener) eventListener).onAvailableCommandsChanged(this.command.availableCommands);
                return;
            default:
                ((PlayerListener) eventListener).onAvailableCommandsChanged(this.command.availableCommands);
                return;
        }
    }
}
