package com.oh.device.support;

import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import f.n.h.b.a.AppContext;

/** The app's FileProvider: content uris for the storage files it hands to other apps (install, open, share). */
public class AppFileProvider extends FileProvider {
    // Must match the provider's authority in AndroidManifest.xml
    public static final String AUTHORITY = "com.oh.app.fileprovider";

    public static Uri getUri(File file) {
        return FileProvider.getUriForFile(AppContext.getContext(), AUTHORITY, file);
    }

    public static Uri getUriForFile(File file) {
        return getUri(file);
    }
}
