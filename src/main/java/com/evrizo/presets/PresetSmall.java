package com.evrizo.presets;

public final class PresetSmall extends RequestPolicy {
	public final boolean isDebug() {
		return false;
	}

	public final boolean isEnabled() {
		return false;
	}

	public final int getLimit() {
		return 10;
	}

	public final boolean isVerbose() {
		return true;
	}
}
