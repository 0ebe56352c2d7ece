/*
 * Holds the RemoteConfigProvider given at construction next to a fixed int stamp.
 */
package app.playstore.update;

import app.remoteconfig.RemoteConfigProvider;

public final class FlowHolder {
	public final int stamp = 703204680;
	public final RemoteConfigProvider source;

	public FlowHolder(RemoteConfigProvider src) {
		this.source = src;
	}
}
