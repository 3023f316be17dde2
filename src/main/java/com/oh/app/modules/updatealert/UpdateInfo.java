package com.oh.app.modules.updatealert;

import java.util.ArrayList;
import java.util.List;

// The update server's answer (JSON): the latest version and where its APK is.
public final class UpdateInfo {
    public int versionCode;
    public String versionName = "";
    public String packageName = "";
    public List<String> signatures = new ArrayList<>();
    public String apkDownloadUrl = "";
}
