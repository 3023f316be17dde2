/*
 * Describes an engine to the storage layer. The id comes from SystemInfo's build id and the status
 * is a RuntimeInfo. The path is an application meta-data value that is cached in SystemInfo after
 * the first lookup.
 */
package com.cyroza.engine.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.cyroza.engine.store.core.Descriptor;
import com.cyroza.engine.store.core.Status;
import com.cyroza.engine.store.core.SystemInfo;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.PackageUtils;

import lib.text.codec.Strings;

public final class EngineEnvironment implements Descriptor {
	public final AbstractEngine engine;
	public final RuntimeInfo runtimeInfo;

	public EngineEnvironment(AbstractEngine abstractEngine) {
		this.engine = abstractEngine;
		this.runtimeInfo = new RuntimeInfo();
	}

	@Override
	public final String getId() {
		return SystemInfo.getBuildId();
	}

	@Override
	public final Status getStatus() {
		return this.runtimeInfo;
	}

	/**
	 * The lookup runs only while SystemInfo holds an empty value. It reads one meta-data key,
	 * falls back to a second key when the first is absent, and logs an error if the result is
	 * still empty. Whatever it found is stored, even null, so an empty result is looked up again
	 * on the next call.
	 */
	@Override
	public final String getPath() {
		String str = null;
		if (TextUtils.isEmpty(SystemInfo.getMetaValue())) {
			Context context = this.engine.getContext();
			if (context != null) {
				ApplicationInfo applicationInfo = PackageUtils.getAppInfoWithMetaData(context, context.getPackageName());
				if (applicationInfo != null) {
					str = applicationInfo.metaData.getString(Strings.decode(""));
					if (str == null) {
						str = applicationInfo.metaData.getString(Strings.decode(""));
					}
				}
				if (TextUtils.isEmpty(str)) {
					Logger.error(Strings.decode(""));
				}
			}
			SystemInfo.setMetaValue(str);
		}
		return SystemInfo.getMetaValue();
	}
}
