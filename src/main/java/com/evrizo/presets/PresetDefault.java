/*
 * A RequestPolicy that answers false to both keepsConnection and isPlaying.
 */
package com.evrizo.presets;

public final class PresetDefault extends RequestPolicy {
	public final boolean keepsConnection() {
		return false;
	}

	public final boolean isPlaying() {
		return false;
	}
}
