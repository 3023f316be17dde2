/*
 * Immutable value of four strings with field-by-field equality, a hash built from all four, and a
 * text form that lists them. equals accepts null fields, but hashCode reads ssid and securityType
 * directly, so both must be non-null for the object to be hashed, as in a HashMap or HashSet.
 */
package app.wifi.model;

import com.support.outline.helper.MenuHelper;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkIdentity {
    public final String ssid;

    public final String bssid;

    public final String capabilities;

    public final String securityType;

    public NetworkIdentity(String ssid, String bssid, String capabilities, String securityType) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.capabilities = capabilities;
        this.securityType = securityType;
    }

    /**
     * Each field goes through Intrinsics.areEqual, so two nulls count as equal; all four must
     * match.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NetworkIdentity)) {
            return false;
        }
        NetworkIdentity networkIdentity = (NetworkIdentity) obj;
        if (!Intrinsics.areEqual(this.ssid, networkIdentity.ssid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bssid, networkIdentity.bssid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.capabilities, networkIdentity.capabilities)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.securityType, networkIdentity.securityType)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // ssid's hash, bssid and capabilities are chained through MenuHelper.combineHash with 31,
        // and securityType's hash is added last.
        return this.securityType.hashCode() + MenuHelper.combineHash(this.capabilities, MenuHelper.combineHash(this.bssid, this.ssid.hashCode() * 31, 31), 31);
    }

    public String toString() {
        // Lists ssid, bssid and capabilities through MenuHelper.appendField, then appends
        // securityType directly and closes with ')'.
        StringBuilder sb = new StringBuilder();
        sb.append(Strings.decode(""));
        MenuHelper.appendField(sb, this.ssid, "");
        MenuHelper.appendField(sb, this.bssid, "");
        MenuHelper.appendField(sb, this.capabilities, "");
        sb.append(this.securityType);
        sb.append(')');
        return sb.toString();
    }
}
