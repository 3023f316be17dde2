/*
 * Adapts the BaseScanTask callbacks to the AVLA engine singleton and to CacheManager. Version
 * checks, engine and signature versions, and the platform name come from AVLA. Scan results go to
 * CacheManager.submit, and the end of a scan triggers CacheManager.flush. The four key getters at
 * the bottom forward to the descriptive getters above them.
 */
package com.cyroza.engine.core.adapter;

import com.cyroza.engine.cache.CacheManager;
import com.cyroza.engine.report.BaseRequest;
import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.store.core.EngineContext;
import com.cyroza.engine.task.BaseScanTask;

import lib.text.codec.Strings;

public final class EngineAdapter extends BaseScanTask {
    public EngineAdapter(EngineContext engineContext) {
        super(engineContext);
    }

    @Override
    public final int compareVersion(String str, String str2) {
        // Mode 0 passes a null third string; any result other than 1, including an error code, is
        // reported as -1.
        return AVLA.getInstance().installPackage(str, 0, str2, null) == 1 ? 1 : -1;
    }

    @Override
    public final int compareVersionWithSuffix(String str, String str2, String str3) {
        // This is the same call as compareVersion, but with mode 1 and the suffix supplied.
        return AVLA.getInstance().installPackage(str, 1, str2, str3) == 1 ? 1 : -1;
    }

    @Override
    public final void onScanResult(BaseRequest baseRequest) {
        CacheManager.submit(baseRequest);
    }

    @Override
    public final String getCpuArch() {
        return Strings.decode("");
    }

    @Override
    public final String getSigVersion() {
        return Strings.decode("");
    }

    @Override
    public final String getDeviceTag() {
        return Strings.decode("");
    }

    /**
     * The reported platform string is matched first by exact value and then by prefix, in this
     * order. Some branches return at once, and the others choose a name that is decoded at the
     * end. A platform that matches nothing ends in the final else.
     */
    @Override
    public final String getPlatformName() {
        String cpuPlatform = AVLA.getInstance().getCpuPlatform();
        if (Strings.decode("").equals(cpuPlatform)) {
            return Strings.decode("");
        }
        String name;
        if (Strings.decode("").equals(cpuPlatform)) {
            name = "";
        } else {
            if (Strings.decode("").equals(cpuPlatform)) {
                return Strings.decode("");
            }
            if (Strings.decode("").equals(cpuPlatform)) {
                name = "";
            } else if (cpuPlatform.startsWith(Strings.decode(""))) {
                name = "";
            } else if (cpuPlatform.startsWith(Strings.decode(""))) {
                name = "";
            } else {
                if (cpuPlatform.startsWith(Strings.decode(""))) {
                    return "";
                }
                name = "";
            }
        }
        return Strings.decode(name);
    }

    @Override
    public final String getEngineVersion3() {
        return AVLA.getInstance().getEngineVersion();
    }

    @Override
    public final String getVirusLibVersion() {
        return AVLA.getInstance().getSigLibVersion();
    }

    @Override
    public final void onScanEnd() {
        CacheManager.flush();
    }

    /**
     * The directory and product keys reuse the descriptive getters, so changing one getter changes
     * its key as well.
     */
    @Override
    public final String getInputDirKey() {
        return getCpuArch();
    }

    @Override
    public final String getOutputDirKey() {
        return getSigVersion();
    }

    @Override
    public final String getProductKey() {
        return getDeviceTag();
    }

    @Override
    public final String getVersion() {
        return getPlatformName();
    }
}
