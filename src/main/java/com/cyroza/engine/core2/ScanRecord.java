/*
 * Builds a report string for one scan from device fields parsed out of delimited input strings,
 * plus values set later through setters. The constructor splits the device string into positional
 * fields, and splits the rules string to pick out two entries. buildReport fills in any fields
 * still missing, then joins the fields with ';' in a fixed order that differs from the parsed
 * order. When rule fields were found, it adds a second section.
 */
package com.cyroza.engine.core2;

import android.os.Build;
import android.text.TextUtils;

import com.cyroza.engine.report.BaseRequest;
import com.cyroza.engine.store.core.SystemInfo;
import com.cyroza.engine.util.CipherTransforms;
import com.cyroza.engine.util.StringUtils;

import lib.text.codec.Strings;
import support.util.string.builder.MenuHelper;

public final class ScanRecord extends BaseRequest {
    public String brand;
    public String carrier;
    public String country;
    public String cpuPlatform;
    public String density;
    public String encodedVersion;
    public String extra;
    public String imei;
    public boolean hasRules;
    public String locale;
    public String mac;
    public String manufacturer;
    public String model;
    public String network;
    public String reserved;
    public String reserved2;
    public final String scanName;
    public String screen;
    public String serial;
    public String androidId;
    public String signature;
    public String ruleSet;
    public String ruleEnd;
    public String sdkVersion;
    public String tail;
    public String suffix;
    public String timezone;
    public String version;

    public ScanRecord(String str, String str2, String str3) {
        this.scanName = str;
        // The device string must split into at least 14 parts, or no device field is set. Parts 15
        // to 17 are optional, so 15 parts set density but leave tail and suffix null.
        if (!TextUtils.isEmpty(str2)) {
            String[] split = str2.split(Strings.decode(""));
            int length = split.length;
            if (length >= 14) {
                this.version = split[0];
                this.brand = split[1];
                this.model = split[2];
                this.manufacturer = split[3];
                this.serial = split[4];
                this.imei = split[5];
                this.mac = split[6];
                this.androidId = split[7];
                this.locale = split[8];
                this.timezone = split[9];
                this.country = split[10];
                this.carrier = split[11];
                this.network = split[12];
                this.screen = split[13];
                if (length > 14) {
                    this.density = split[14];
                }
                if (length > 15) {
                    this.tail = split[15];
                }
                if (length > 16) {
                    this.suffix = split[16];
                }
            }
        }
        if (!TextUtils.isEmpty(str3)) {
            String[] split2 = str3.split(Strings.decode(""));
            // At least five parts are needed; only indices 2 and 4 are kept, and hasRules then
            // marks the second report section.
            if (split2.length >= 5) {
                this.ruleSet = split2[2];
                this.ruleEnd = split2[4];
                this.hasRules = true;
            }
        }
    }

    @Override // com.cyroza.engine.report.BaseRequest
    public final String buildReport() {
        // The brand is inferred from the scan name's prefix only when no brand was parsed. If both
        // prefixes match, the second assignment wins.
        if (TextUtils.isEmpty(this.brand) && !TextUtils.isEmpty(this.scanName)) {
            if (this.scanName.startsWith(Strings.decode(""))) {
                this.brand = Strings.decode("");
            }
            if (this.scanName.startsWith(Strings.decode(""))) {
                this.brand = Strings.decode("");
            }
        }
        // The SDK level and CPU platform are read each time the report is built, not at
        // construction.
        this.sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        this.cpuPlatform = SystemInfo.getCpuPlatform();
        StringBuilder sb = new StringBuilder(Strings.decode(""));
        // The fields are written in report order, not parse order. The setter-supplied signature,
        // reserved, encoded version, extra and reserved2 values sit between the parsed fields, and
        // any that were never set are still appended.
        MenuHelper.appendWithSeparator(this.version, sb, ';');
        MenuHelper.appendWithSeparator(this.brand, sb, ';');
        MenuHelper.appendWithSeparator(this.model, sb, ';');
        MenuHelper.appendWithSeparator(this.manufacturer, sb, ';');
        MenuHelper.appendWithSeparator(this.serial, sb, ';');
        MenuHelper.appendWithSeparator(this.imei, sb, ';');
        MenuHelper.appendWithSeparator(this.mac, sb, ';');
        MenuHelper.appendWithSeparator(this.androidId, sb, ';');
        MenuHelper.appendWithSeparator(this.locale, sb, ';');
        MenuHelper.appendWithSeparator(this.timezone, sb, ';');
        MenuHelper.appendWithSeparator(this.country, sb, ';');
        MenuHelper.appendWithSeparator(this.carrier, sb, ';');
        MenuHelper.appendWithSeparator(this.network, sb, ';');
        MenuHelper.appendWithSeparator(this.screen, sb, ';');
        MenuHelper.appendWithSeparator(this.density, sb, ';');
        MenuHelper.appendWithSeparator(this.signature, sb, ';');
        MenuHelper.appendWithSeparator(this.reserved, sb, ';');
        MenuHelper.appendWithSeparator(this.sdkVersion, sb, ';');
        MenuHelper.appendWithSeparator(this.cpuPlatform, sb, ';');
        MenuHelper.appendWithSeparator(this.encodedVersion, sb, ';');
        MenuHelper.appendWithSeparator(this.extra, sb, ';');
        MenuHelper.appendWithSeparator(this.reserved2, sb, ';');
        MenuHelper.appendWithSeparator(this.tail, sb, ';');
        // The suffix closes the main section without a separator.
        sb.append(StringUtils.nonEmptyOrEmpty(this.suffix));
        // The rules section repeats model, network and manufacturer around ruleSet and ends with
        // ruleEnd.
        if (this.hasRules) {
            sb.append(Strings.decode(""));
            MenuHelper.appendWithSeparator(this.model, sb, ';');
            MenuHelper.appendWithSeparator(this.network, sb, ';');
            MenuHelper.appendWithSeparator(this.ruleSet, sb, ';');
            MenuHelper.appendWithSeparator(this.manufacturer, sb, ';');
            sb.append(StringUtils.nonEmptyOrEmpty(this.ruleEnd));
        }
        return sb.toString();
    }

    public final void setSignature(String str) {
        this.signature = str;
    }

    public final void setReserved(String str) {
        this.reserved = str;
    }

    public final String getModel() {
        return this.model;
    }

    public final void setExtra(String str) {
        this.extra = str;
    }

    /**
     * The value is stored after it passes through CipherTransforms.encode, not as given.
     */
    public final void setEncodedVersion(String str) {
        this.encodedVersion = CipherTransforms.encode(str);
    }
}
