/*
 * Keeps the connection, reports playing, and uses a limit of 10.
 */
package com.evrizo.presets;

public final class PresetTen extends RequestPolicy {
	public final boolean keepsConnection() {
		return true;
	}

	public final int getLimit() {
		return 10;
	}

	public final boolean isPlaying() {
		return true;
	}
}
