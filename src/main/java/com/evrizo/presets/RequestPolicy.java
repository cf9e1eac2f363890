package com.evrizo.presets;

/** A mode of the gateway session, sent through its MessageHandler. */
public abstract class RequestPolicy {
	public abstract boolean isDebug();

	public abstract boolean isEnabled();
}
