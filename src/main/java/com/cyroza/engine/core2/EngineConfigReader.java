/*
 * Reads engine settings and rule thresholds from a wrapped ValueProvider. Settings come through
 * getString and getLong, while the rule arrays are read straight from the delegate. The get
 * override exposes only the string view of each value.
 */
package com.cyroza.engine.core2;

import android.text.TextUtils;

import com.cyroza.engine.security.ClientDeathRecipient;
import com.cyroza.engine.security.ProviderClient;
import com.cyroza.engine.store.core.ValueProvider;

import lib.text.codec.Strings;

import org.json.JSONArray;

public final class EngineConfigReader implements ValueProvider {
    public final ValueProvider delegate;

    public EngineConfigReader(ValueProvider valueProvider) {
        this.delegate = valueProvider;
    }

    /**
     * An empty or null key returns null without asking the delegate; a non-String value makes the
     * cast throw.
     */
    public final String getString(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return (String) this.delegate.get(str);
    }

    /**
     * A missing or empty value maps to -1. A non-numeric value makes parseLong throw
     * NumberFormatException.
     */
    private long getLong(String str) {
        String string = getString(str);
        if (TextUtils.isEmpty(string)) {
            return -1L;
        }
        return Long.parseLong(string);
    }

    public final ProviderClient readSettings() {
        // Each of the ten limits falls back to -1 when its key is absent.
        return new ProviderClient().setFileSizeLimit(getLong(Strings.decode(""))).setArchiveSizeLimit(getLong(Strings.decode(""))).setArchiveDepthLimit(getLong(Strings.decode(""))).setArchiveEntryLimit(getLong(Strings.decode(""))).setDexSizeLimit(getLong(Strings.decode(""))).setElfSizeLimit(getLong(Strings.decode(""))).setScanTimeout(getLong(Strings.decode(""))).setCacheTimeout(getLong(Strings.decode(""))).setCacheSizeLimit(getLong(Strings.decode(""))).setReportInterval(getLong(Strings.decode("")));
    }

    /**
     * The delegate is read directly here, because get() would try to cast a JSONArray to String.
     */
    public final ClientDeathRecipient readRules() {
        ClientDeathRecipient create = new ClientDeathRecipient();
        Object obj = this.delegate.get(Strings.decode(""));
        if (obj instanceof JSONArray) {
            JSONArray jSONArray = (JSONArray) obj;
            // The level pair is set only when the array has exactly two entries; a non-integer
            // entry becomes -1 through optInt.
            if (jSONArray.length() == 2) {
                create.setMinLevel(jSONArray.optInt(0, -1));
                create.setMaxLevel(jSONArray.optInt(1, -1));
            }
        }
        Object obj2 = this.delegate.get(Strings.decode(""));
        if (obj2 instanceof JSONArray) {
            JSONArray jSONArray2 = (JSONArray) obj2;
            // The three ratios are set only for an array of exactly three entries, and otherwise
            // keep whatever defaults the rules object has.
            if (jSONArray2.length() == 3) {
                create.setLowRatio(jSONArray2.optDouble(0, -1.0d));
                create.setMidRatio(jSONArray2.optDouble(1, -1.0d));
                create.setHighRatio(jSONArray2.optDouble(2, -1.0d));
            }
        }
        return create;
    }

    @Override
    public final Object get(String str) {
        return getString(str);
    }
}
