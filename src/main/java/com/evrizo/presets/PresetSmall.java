/*
 * Drops the connection, reports not playing, uses a limit of 10 and turns verbose on.
 */
package com.evrizo.presets;

public final class PresetSmall extends RequestPolicy {
	public final boolean keepsConnection() {
		return false;
	}

	public final boolean isPlaying() {
		return false;
	}

	public final int getLimit() {
		return 10;
	}

	public final boolean isVerbose() {
		return true;
	}
}
