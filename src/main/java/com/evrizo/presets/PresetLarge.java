package com.evrizo.presets;

public final class PresetLarge extends RequestPolicy {
	public final boolean isDebug() {
		return true;
	}

	public final boolean isEnabled() {
		return false;
	}

	public final int getLimit() {
		return 200;
	}
}
