/*
 * Packs many small callbacks into one object: the mode fixed at construction picks what each
 * interface method does, so the same class serves delivery, item, processing, playback, sink and
 * connection callbacks plus a device-info lookup. Every method switches on that one field, and
 * modes a method does not list fall to its default branch, so callers must pass the mode meant for
 * the interface the instance is handed through. Only invoke ignores mode, and no other state is
 * kept.
 */
package app.device;

import A1.TaskRunnable;

import B3.ActionRequest;
import B3.ClientHandle;
import B3.ClientOptions;
import B3.ConfigUpdate;
import B3.ConnectionClient;
import B3.ConnectionHolder;
import B3.ConnectionListener;
import B3.ErrorStatus;
import B3.EventReceiver;
import B3.PlaybackController;
import B3.ProcessorCallback;
import B3.ResultConsumer;
import B3.StatusListener;

import C2.ChannelTask;
import C2.Dispatchable;
import C2.Preconditions;

import Z1.StringConcat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.RemoteException;

import com.google.firebase.FirebaseCommonRegistrar;

import java.util.List;
import java.util.Objects;

import N.HashMixer;
import app.ui.util2.TaskUtils;

import z2.EventSink;

public final class DeviceInfoTask implements ChannelTask, ConnectionListener, ProcessorCallback, ResultConsumer, Dispatchable, StatusListener {
    // Selects which behavior each callback performs.
    public final int mode;

    public DeviceInfoTask(int mode) {
        this.mode = mode;
    }

    /**
     * Target and argument are discarded; only mode is stored.
     */
    public DeviceInfoTask(Object target, int mode, Object argument) {
        this.mode = mode;
    }

    /**
     * The name is discarded; only mode is stored.
     */
    public DeviceInfoTask(String name, int mode) {
        this.mode = mode;
    }

    /**
     * All four arguments are ignored and mode is fixed at 15, which process handles in its own
     * branch.
     */
    public DeviceInfoTask(String name, int code, int flags, ClientOptions clientOptions) {
        this.mode = 15;
    }

    @Override
    public void deliver(ConnectionClient connectionClient, int i) throws RemoteException {
        // Modes 11 and 12 drop the result; every other mode forwards i to the client's onResult.
        switch (this.mode) {
            case 11:
                return;
            case 12:
                return;
            default:
                connectionClient.onResult(i);
                return;
        }
    }
    
    @Override
    public void applyItems(EventReceiver eventReceiver, ActionRequest actionRequest, List list) {
        // Both branches hand the list to the receiver as given, so every mode sets the media
        // items.
        switch (this.mode) {
            case 27:
                eventReceiver.setMediaItems(list);
                return;
            default:
                eventReceiver.setMediaItems(list);
                return;
        }
    }
    
    @Override
    public Object process(PlaybackController playbackController, ActionRequest actionRequest, int i) {
        // Mode 20 returns whatever the controller's execute produces for the request; modes
        // without their own branch reach the default.
        switch (this.mode) {
            case 14:
                StringConcat.valueOf(playbackController);
                throw null;
            case 15:
                StringConcat.valueOf(playbackController);
                throw null;
            case 20:
                return playbackController.execute(actionRequest);
            case 23:
                StringConcat.valueOf(playbackController);
                throw null;
            default:
                // The request is registered before the result is built, so registration happens
                // even though the returned value wraps ErrorStatus with code -6 via
                // TaskUtils.immediate.
                playbackController.register(actionRequest);
                return TaskUtils.immediate(new ErrorStatus(-6));
        }
    }
    
    @Override
    public void accept(Object obj) {
        // Modes 16 to 25, except 20 and 23, each map to one transport command; any other mode,
        // such as 26, seeks to the default position. A non-EventReceiver argument throws
        // ClassCastException at the cast.
        switch (this.mode) {
            case 16:
                ((EventReceiver) obj).play();
                return;
            case 17:
                ((EventReceiver) obj).pause();
                return;
            case 18:
                ((EventReceiver) obj).prepare();
                return;
            case 19:
                ((EventReceiver) obj).stop();
                return;
            case 21:
                ((EventReceiver) obj).seekToNext();
                return;
            case 22:
                ((EventReceiver) obj).seekToPrevious();
                return;
            case 24:
                ((EventReceiver) obj).seekForward();
                return;
            case 25:
                ((EventReceiver) obj).seekBack();
                return;
            default:
                ((EventReceiver) obj).seekToDefaultPosition();
                return;
        }
    }
    
    /**
     * Mode is not consulted: every instance emits 1, and a non-EventSink argument throws
     * ClassCastException.
     */
    @Override
    public void invoke(Object obj) {
        ((EventSink) obj).emit(1);
    }

    public String getDeviceInfo(Context context) {
        switch (this.mode) {
            case 0:
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                // A null ApplicationInfo yields an empty string; an app targeting API 34 returns
                // "34".
                return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
            case 1:
                ApplicationInfo applicationInfo2 = context.getApplicationInfo();
                return applicationInfo2 != null ? String.valueOf(applicationInfo2.minSdkVersion) : "";
            case 2:
                // Features are tested in the order television, watch, automotive, embedded, and
                // the first match wins, so a device reporting both television and watch yields an
                // empty string, a watch-only device yields "watch", and no match also yields an
                // empty string.
                return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "" : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : context.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto" : context.getPackageManager().hasSystemFeature("android.hardware.type.embedded") ? "embedded" : "";
            default:
                // Looks up the installer of this app's own package; a null installer name gives an
                // empty string, otherwise the name passes through FirebaseCommonRegistrar.a.
                String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                return installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
        }
    }
    
    @Override
    public void checkConnection(ConnectionHolder connectionHolder) {
        switch (this.mode) {
            case 5: {
                // Mode 5 sends message code 26 carrying a ConfigUpdate built with 15 through the
                // holder's messenger.
                final ConfigUpdate configUpdate = new ConfigUpdate(15);
                connectionHolder.messenger.send(26, configUpdate);
                return;
            }
            case 8:
            case 6: {
                HashMixer.mix(connectionHolder);
                throw null;
            }
            case 7: {
                final ClientHandle clientHandle = connectionHolder.clientHandle;
                // Fails with NullPointerException before the runnable is built if the holder has
                // no client handle.
                Objects.requireNonNull(clientHandle);
                clientHandle.post(new TaskRunnable(1, clientHandle));
                return;
            }
            case 9:
            default: {
                // For mode 9 and unlisted modes, nothing happens when disconnected; when
                // connected, checkState is given whether the current thread's looper is the one
                // the client handle's handler runs on.
                if (!connectionHolder.isConnected()) {
                    return;
                }
                final ClientHandle clientHandle = connectionHolder.clientHandle;
                Preconditions.checkState(Looper.myLooper() == clientHandle.handler.getLooper());
                return;
            }
        }
    }
}
