/*
 * Builds a comma-separated list of name:sourceDir entries from the package names held as a JSON
 * array in the first registered storage's settings, then hands that string to AVLA.gsi and returns
 * its result. It returns null when no storage is registered, when the first one cannot be found,
 * or when the setting is not a JSON array.
 */
package com.cyroza.engine.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.store.core.StorageRegistry;
import com.cyroza.engine.deviceid.PluginInfo;
import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.util.PackageUtils;

import lib.text.codec.Strings;

import org.json.JSONArray;

public final class PackageSourceProvider implements PluginInfo {
	@Override
	public final String getPackageSources() {
		PackageManager packageManager;
		StringBuilder sb;
		String[] names = StorageRegistry.names();
		if (names == null || names.length == 0) {
			return null;
		}
		EngineContext find = StorageRegistry.find(names[0]);
		if (find == null) {
			return null;
		}
		Object obj = find.getSettings().get(Strings.decode(""));
		if (!(obj instanceof JSONArray)) {
			return null;
		}
		JSONArray jSONArray = (JSONArray) obj;
		int length = jSONArray.length();
		StringBuilder sb2 = new StringBuilder();
		PackageManager packageManager2 = find.getContext().getPackageManager();
		int i = 0;
		// Empty entries are skipped. A package that cannot be resolved still adds its name and a
		// colon with nothing after it. For example, ["a","","b"] where only a resolves to /x gives
		// "a:/x,b:".
		while (i < length) {
			String optString = jSONArray.optString(i, "");
			if (TextUtils.isEmpty(optString)) {
				packageManager = packageManager2;
				sb = sb2;
			} else {
				if (sb2.length() != 0) {
					sb2.append(',');
				}
				sb2.append(optString);
				sb2.append(':');
				ApplicationInfo info = PackageUtils.getApplicationInfo(packageManager2, optString, 0);
				if (info != null) {
					sb2.append(info.publicSourceDir);
				}
				packageManager = packageManager2;
				sb = sb2;
			}
			i++;
			sb2 = sb;
			packageManager2 = packageManager;
		}
		return AVLA.getInstance().gsi(sb2.toString());
	}
}
