/*
 * Prepares and loads a native SDK for an AbstractStorage in one of two modes set by
 * SystemInfo.getLoadMode, and any other mode logs an error and fails. In mode 1 a bundled asset is
 * unpacked into the files directory and the library is loaded from there. In mode 2 the library
 * packaged with the app is loaded by name. The check methods each report success as a boolean, and
 * AVLA receives the directory paths together with the environment path. Subclasses supply the
 * expected SDK version and a support check.
 */
package com.cyroza.engine.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cyroza.engine.store.core.AbstractStorage;
import com.cyroza.engine.store.core.PreferenceStore;
import com.cyroza.engine.store.core.SystemInfo;
import com.cyroza.engine.common.install.ArchiveExtractor;
import com.cyroza.engine.file.AssetUpdater;
import com.cyroza.engine.file.PathBuilder;
import com.cyroza.engine.file.ScanRequest;
import com.cyroza.engine.util.FileUtils;
import com.cyroza.engine.util.IoUtils;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.StringUtils;
import com.cyroza.engine.cipher.KeyMaterialLoader;
import com.cyroza.engine.security.AVLA;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class SdkLoaderBase extends EngineInitializer {
    /**
     * Mode 1 reuses the unpacked files only when the library exists and the stored build id equals
     * the current one. Otherwise it copies the asset and extracts it, and saves the id only after
     * a successful extraction, so a failed run is retried next time. Mode 2 needs no unpacking.
     */
    @Override
    public final boolean checkLoaded(AbstractStorage storage) {
        boolean loaded;
        switch (SystemInfo.getLoadMode()) {
            case 1:
                String assetName = lib.text.codec.Strings.decode("");
                String filesDir = storage.getFilesDirectory();
                PreferenceStore preferenceStore = new PreferenceStore(storage.getContext());
                String id = storage.getEnvironment().getId();
                if (lib.common.util.text.MenuHelper.fileExists(new PathBuilder(filesDir).libraryPath(lib.text.codec.Strings.decode("")).toString()) && id.equals(preferenceStore.getString(lib.text.codec.Strings.decode(""), ""))) {
                    loaded = true;
                } else if (AssetUpdater.copyAsset(storage.getContext(), assetName, filesDir)) {
                    boolean extracted = ArchiveExtractor.extract(new PathBuilder(filesDir).archivePath(lib.text.codec.Strings.decode("")).toString(), filesDir);
                    if (extracted) {
                        preferenceStore.putString(lib.text.codec.Strings.decode(""), id);
                    } else {
                        Logger.errorFormat(lib.text.codec.Strings.decode(""), lib.text.codec.Strings.decode(""), new Object[]{assetName});
                    }
                    loaded = extracted;
                } else {
                    Logger.errorFormat(lib.text.codec.Strings.decode(""), lib.text.codec.Strings.decode(""), new Object[]{assetName});
                    loaded = false;
                }
                return loaded;
            case 2:
                return true;
            default:
                Logger.error(lib.text.codec.Strings.decode(""));
                return false;
        }
    }

    /**
     * Both modes return false instead of throwing when loading fails.
     */
    @Override
    public final boolean checkVerified(AbstractStorage storage) {
        switch (SystemInfo.getLoadMode()) {
            case 1:
                return loadLibraryFromPath(storage.getFilesDirectory(), lib.text.codec.Strings.decode(""));
            case 2:
                return loadLibrary(lib.text.codec.Strings.decode(""));
            default:
                Logger.error(lib.text.codec.Strings.decode(""));
                return false;
        }
    }

    /**
     * This runs only when the key material asset is read successfully. It sends a ScanRequest with
     * the feature list to updateComponent and marks the request complete only in mode 1. A
     * successful update still counts as failure when isSupported rejects the storage.
     */
    @Override
    public final boolean checkModules(AbstractStorage storage) {
        boolean success = false;
        if (verifyAsset(storage)) {
            List features = EngineFeatures.getFeatures();
            features.toString();
            CompletionHandler completionHandler = new CompletionHandler();
            ArrayList arrayList = new ArrayList();
            arrayList.add(lib.text.codec.Strings.decode(""));
            ScanRequest scanRequest = new ScanRequest();
            scanRequest.setPath(storage.getName());
            scanRequest.setName(storage.getBaseDirectory());
            scanRequest.setWarnings(arrayList);
            scanRequest.setItems(features);
            if (SystemInfo.getLoadMode() == 1) {
                scanRequest.setComplete(true);
            } else {
                scanRequest.setComplete(false);
            }
            success = AssetUpdater.updateComponent(storage, completionHandler, scanRequest);
            if (success && !isSupported(storage)) {
                Logger.warn(lib.text.codec.Strings.decode(""), lib.text.codec.Strings.decode(""));
                return false;
            }
        }
        return success;
    }

    /**
     * Returns AVLA's result code, or -1 when there is no context. With fromFiles the library
     * directory is the files directory. Otherwise it is wherever the class loader finds the named
     * library, and setSdkPath is used when nothing resolves.
     */
    public static int initSdk(AbstractStorage storage, boolean fromFiles) {
        if (fromFiles) {
            String str = storage.getDirectory(lib.text.codec.Strings.decode(""));
            String filesPath = lib.common.util.text.MenuHelper.concat(new StringBuilder().append(storage.getFilesDirectory()), File.separator, "");
            String cachePath = lib.common.util.text.MenuHelper.concat(new StringBuilder().append(storage.getCacheDirectory()), File.separator, "");
            String path = storage.getEnvironment().getPath();
            return AVLA.getInstance().setAVLSdkPath(str, filesPath, cachePath, path, Build.VERSION.SDK_INT);
        }
        Context context = storage.getContext();
        if (context == null) {
            Logger.error(lib.text.codec.Strings.decode(""));
            return -1;
        }
        String libraryName = lib.text.codec.Strings.decode("");
        String str2 = null;
        if (!TextUtils.isEmpty(libraryName)) {
            ClassLoader classLoader = context.getClassLoader();
            if (classLoader instanceof PathClassLoader) {
                str2 = ((PathClassLoader) classLoader).findLibrary(libraryName);
            } else {
                str2 = new PathClassLoader(context.getPackageCodePath(), context.getApplicationInfo().nativeLibraryDir, ClassLoader.getSystemClassLoader()).findLibrary(libraryName);
            }
        }
        String str3 = storage.getDirectory(lib.text.codec.Strings.decode(""));
        String cacheDirPath = lib.common.util.text.MenuHelper.concat(new StringBuilder().append(storage.getCacheDirectory()), File.separator, "");
        String path2 = storage.getEnvironment().getPath();
        AVLA avla = AVLA.getInstance();
        if (!TextUtils.isEmpty(str2)) {
            return avla.setAVLSdkPath(str3, str2, cacheDirPath, path2, Build.VERSION.SDK_INT);
        }
        return avla.setSdkPath(str3, cacheDirPath, path2, Build.VERSION.SDK_INT);
    }

    /**
     * An update is needed when the stored version compares lower than getSdkVersion or the stored
     * flag is false. A missing flag defaults to true.
     */
    @Override
    public final boolean needsUpdate(AbstractStorage storage) {
        PreferenceStore preferences = storage.getPreferences();
        String string = preferences.getString(lib.text.codec.Strings.decode(""), "");
        Boolean bool = preferences.getBoolean(lib.text.codec.Strings.decode(""), true);
        if (StringUtils.compareVersions(string, getSdkVersion()) < 0 || !bool.booleanValue()) {
            return true;
        }
        return false;
    }

    @Override
    public final void configure(AbstractStorage storage) {
        AssetUpdater.deleteContents(storage.getBaseDirectory());
    }

    /**
     * Each of the three candidate directories is tried in turn. Ones that are absent just make
     * moveSdkFiles return false, and those results are ignored.
     */
    public static void prepareSdkPaths(AbstractStorage storage) {
        moveSdkFiles(storage, lib.text.codec.Strings.decode(""));
        moveSdkFiles(storage, lib.text.codec.Strings.decode(""));
        moveSdkFiles(storage, lib.text.codec.Strings.decode(""));
    }

    /**
     * UnsatisfiedLinkError is caught too, so a missing library gives false and a warning instead
     * of a crash.
     */
    public static boolean loadLibrary(String libraryName) {
        boolean loaded = false;
        try {
            System.loadLibrary(libraryName);
            return true;
        } catch (Exception | UnsatisfiedLinkError e) {
            Logger.warnException(lib.text.codec.Strings.decode(""), lib.text.codec.Strings.decode(""), e);
            return loaded;
        }
    }

    /**
     * Handles only three recognised names. For each one it copies fixed content from the
     * same-named directory beside the files dir into storage, and the third name also copies an
     * extra file. The source is deleted only after the copy. Unknown names, a null files dir or a
     * missing source return false.
     */
    public static boolean moveSdkFiles(AbstractStorage storage, String str) {
        File file;
        File filesDir = storage.getContext().getFilesDir();
        if (filesDir == null) {
            return false;
        }
        File file2 = new File(filesDir.getParent(), str);
        if (!file2.exists()) {
            return false;
        }
        File file3 = null;
        if (lib.text.codec.Strings.decode("").equals(str)) {
            file = new File(file2.getAbsolutePath(), lib.text.codec.Strings.decode(""));
            file3 = new File(storage.getDirectory(lib.text.codec.Strings.decode("")), lib.text.codec.Strings.decode(""));
        } else if (lib.text.codec.Strings.decode("").equals(str)) {
            file = new File(file2.getAbsolutePath(), lib.text.codec.Strings.decode(""));
            file3 = new File(storage.getDirectory(lib.text.codec.Strings.decode("")), lib.text.codec.Strings.decode(""));
        } else if (lib.text.codec.Strings.decode("").equals(str)) {
            FileUtils.copy(new File(file2.getAbsolutePath(), lib.text.codec.Strings.decode("")), new File(storage.getDirectory(lib.text.codec.Strings.decode("")), lib.text.codec.Strings.decode("")));
            file = new File(file2.getAbsolutePath(), lib.text.codec.Strings.decode(""));
            file3 = new File(storage.getDirectory(lib.text.codec.Strings.decode("")));
        } else {
            return false;
        }
        FileUtils.copy(file, file3);
        // The deletion is asynchronous, so the source may still exist when this method returns
        // true.
        new Thread(new DeleteDirTask(file2.getAbsolutePath())).start();
        return true;
    }

    /**
     * Returns false without loading when the file is absent; a failing load is logged, not thrown.
     */
    public static boolean loadLibraryFromPath(String str, String str2) {
        boolean loaded = false;
        try {
            File file = new File(str, str2);
            if (file.exists()) {
                System.load(file.getAbsolutePath());
                loaded = true;
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            Logger.warnException(lib.text.codec.Strings.decode(""), lib.text.codec.Strings.decode(""), e);
        }
        return loaded;
    }

    /**
     * A null context or an IOException yields false. The finally block passes the stream to
     * closeQuietly on every path.
     */
    public static boolean verifyAsset(AbstractStorage storage) {
        InputStream inputStream = null;
        try {
            Context context = storage.getContext();
            if (context == null) {
                return false;
            }
            inputStream = context.getAssets().open(lib.text.codec.Strings.decode(""));
            return KeyMaterialLoader.readKeyMaterial(inputStream);
        } catch (IOException e) {
            Logger.logException(lib.text.codec.Strings.decode(""), e);
            return false;
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Success means a non-negative code from initSdk; for example, 0 passes and -1 fails.
     */
    @Override
    public final boolean checkLicense(AbstractStorage storage) {
        int i;
        switch (SystemInfo.getLoadMode()) {
            case 1:
                i = initSdk(storage, true);
                break;
            case 2:
                i = initSdk(storage, false);
                break;
            default:
                Logger.error(lib.text.codec.Strings.decode(""));
                return false;
        }
        return i >= 0;
    }

    /**
     * Passes only when computeToken returns exactly 1; any other value fails.
     */
    @Override
    public final boolean checkSignature(AbstractStorage storage) {
        Context context = storage.getContext();
        return AVLA.getInstance().computeToken(context.getPackageCodePath(), context.getPackageName(), storage.getEnvironment().getPath()) == 1;
    }

    /**
     * The version that needsUpdate compares against the stored one.
     */
    public abstract String getSdkVersion();

    /**
     * Consulted after a successful module update; returning false makes checkModules fail.
     */
    public abstract boolean isSupported(AbstractStorage storage);
}
