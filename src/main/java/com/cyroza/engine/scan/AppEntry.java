/*
 * Describes one installed package and its scan-related metadata. Label, signature and PackageInfo
 * sit behind their own read-write locks so that scanning threads can read them while another
 * thread replaces them; the other fields are plain and unguarded. The static helpers read or set
 * tag and signature directly, skipping those locks.
 */
package com.cyroza.engine.scan;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.cyroza.engine.crypto.DigestHelper;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class AppEntry {
    public String apkPath;
    public String certificate;
    public boolean isSystemApp;
    public boolean isUpdatedApp;
    public String label;
    public String md5;
    public String sha1;
    public long updateTime;
    public String versionName;
    public long versionCode = 0;
    public String hash = null;
    /**
     * Each guarded field has its own lock, so a writer updating the label does not block readers
     * of signature or packageInfo.
     */
    public final ReentrantReadWriteLock labelLock = new ReentrantReadWriteLock();
    public PackageInfo packageInfo = null;
    public final ReentrantReadWriteLock packageInfoLock = new ReentrantReadWriteLock();
    public String signature = null;
    public final ReentrantReadWriteLock signatureLock = new ReentrantReadWriteLock();
    public String tag;

    public AppEntry() {
    }

    /**
     * The byte argument is ignored; this has the same effect as the no-argument constructor.
     */
    public AppEntry(byte b) {
        this();
    }

    public static String tagOf(AppEntry entry) {
        return entry.tag;
    }

    /**
     * Returns the value it stored, so callers can assign and use the tag in one expression.
     */
    public static String setTag(AppEntry entry, String tag) {
        entry.tag = tag;
        return tag;
    }

    public static String signatureOf(AppEntry entry) {
        return entry.signature;
    }

    public final PackageInfo getPackageInfo() {
        Lock readLock = this.packageInfoLock.readLock();
        readLock.lock();
        try {
            return this.packageInfo;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Writers take the write lock, so a concurrent getPackageInfo waits until the new reference is
     * in place.
     */
    public final void setPackageInfo(PackageInfo packageInfo2) {
        Lock writeLock = this.packageInfoLock.writeLock();
        writeLock.lock();
        this.packageInfo = packageInfo2;
        writeLock.unlock();
    }

    public final String getSignature() {
        Lock readLock = this.signatureLock.readLock();
        readLock.lock();
        try {
            return this.signature;
        } finally {
            readLock.unlock();
        }
    }

    public final void setSignature(String str) {
        Lock writeLock = this.signatureLock.writeLock();
        writeLock.lock();
        this.signature = str;
        writeLock.unlock();
    }

    public final String getLabel() {
        Lock readLock = this.labelLock.readLock();
        readLock.lock();
        try {
            return this.label;
        } finally {
            readLock.unlock();
        }
    }

    public final void setLabel(String str) {
        Lock writeLock = this.labelLock.writeLock();
        writeLock.lock();
        this.label = str;
        writeLock.unlock();
    }

    /**
     * Plain static reads of the fields that take no lock, unlike getSignature.
     */
    public static String getTag(AppEntry entry) {
        return tagOf(entry);
    }

    public static String getSignatureOf(AppEntry entry) {
        return signatureOf(entry);
    }

    public final String getHash() {
        return this.hash;
    }

    // Identifies the sample in a cloud query record: the file's md5 (worked out once).
    public final String buildPayload() {
        // The digest is computed only when md5 is still empty and versionName is set, and the
        // result is stored in md5, so later calls return it without digesting again; with an empty
        // versionName the current md5 (null or empty) is returned as it is.
        if (TextUtils.isEmpty(this.md5) && !TextUtils.isEmpty(this.versionName)) {
            this.md5 = DigestHelper.digestFile(this.versionName);
        }
        return this.md5;
    }
}
