package com.evrizo.presets;

public final class PresetDefault extends RequestPolicy {
	public final boolean isDebug() {
		return false;
	}

	public final boolean isEnabled() {
		return false;
	}
}
