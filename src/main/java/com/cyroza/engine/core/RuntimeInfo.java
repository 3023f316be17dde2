package com.cyroza.engine.core;

import com.cyroza.engine.store.core.DeviceLocale;
import com.cyroza.engine.store.core.Status;

/**
 * Status whose readiness and code are both read from DeviceLocale on every call; it keeps no state
 * of its own.
 */
public final class RuntimeInfo implements Status {
	public RuntimeInfo() {
	}

	@Override
	public final boolean isReady() {
		return DeviceLocale.isReady();
	}

	@Override
	public final int getCode() {
		return DeviceLocale.getCode();
	}
}
