/*
 * Keeps the connection, reports not playing, and uses a limit of 200.
 */
package com.evrizo.presets;

public final class PresetLarge extends RequestPolicy {
	public final boolean keepsConnection() {
		return true;
	}

	public final boolean isPlaying() {
		return false;
	}

	public final int getLimit() {
		return 200;
	}
}
