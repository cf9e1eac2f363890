package com.evrizo.presets;

/** A mode of the gateway session, applied by MessageHandler.execute. */
public abstract class RequestPolicy {
	/** The connection stays (PresetLarge, PresetTen); in PresetDefault and PresetSmall execute ends it. */
	public abstract boolean keepsConnection();

	/** Playback runs. */
	public abstract boolean isPlaying();
}
