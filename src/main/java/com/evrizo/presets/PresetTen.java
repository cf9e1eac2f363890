package com.evrizo.presets;

public final class PresetTen extends RequestPolicy {
	public final boolean isDebug() {
		return true;
	}

	public final int getLimit() {
		return 10;
	}

	public final boolean isEnabled() {
		return true;
	}
}
