/*
 * Holds one scan job: the app entry being scanned, whose path is in versionName, plus the engine's
 * verdict and bookkeeping. The task caches a file fingerprint in the entry's tag and classifies
 * its signature into engineType. It sets its result state and flag from the detection type, and
 * turns an entry with a hash into a ScanRecord.
 */
package com.cyroza.engine.scan;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.report.BaseRequest;
import com.cyroza.engine.core2.ScanRecord;
import com.cyroza.engine.scan.app.config.policy.ScanReporter;
import com.cyroza.engine.scan.engine.helper.FileTypeResolver;
import com.cyroza.engine.scan.engine.helper.JobUpdater;
import com.cyroza.engine.security.AVLScanOption;
import com.cyroza.engine.util.PrefixClassifier;
import com.cyroza.engine.crypto.DigestHelper;

import lib.text.codec.Strings;

import java.io.File;

public final class ScanTask {
   public AVLScanOption scanOption;
   public volatile boolean cancelled;
   public String category;
   public int resultState;
   public String ruleName;
   public String signature;
   public String engineId;
   public String signatureResult;
   public int state;
   public int status;
   public int flags;
   public int threatLevel;
   public long lastModified;
   public long elapsed;
   public String detectedType;
   public long startedAt;
   public String extraInfo;
   public int scanMode;
   public int retries;
   public String hashKey;
   public long fileSize;
   public int resultFlag;
   public String previousSignature;
   public int engineType;
   public int resultCode;
   public String alias;
   public String resultLabel;
   public final AppEntry request;
   // What the scan's listeners are told: the app, and the verdict's name, danger level and text.
   public AppProcess process;
   public String avlNameResult;
   public int virusType;
   public String avlDescriptionResult;

   public ScanTask() {
      this.request = new AppEntry((byte) 0);
      // -1 marks the type as not yet classified, so the first updateEngineType always classifies.
      this.engineType = -1;
      this.process = AppProcess.of(this.request);
   }

   public ScanTask(String tag) {
      this();
      AppEntry.setTag(this.request, tag);
   }

   public ScanTask(AppEntry request) {
      if(request == null) {
         throw new IllegalArgumentException(Strings.decode(""));
      } else {
         this.request = request;
         this.engineType = -1;
         this.process = AppProcess.of(request);
      }
   }

   /**
    * Computed once and cached in the request's tag: a digest of the path followed by its length
    * and last-modified time in hex. Example: path "/a.apk", length 4096 and time 255 digest
    * "/a.apk1000ff". A tag already set is returned as is; an empty path or missing file stores
    * null, so the next call tries again.
    */
   public final synchronized String getFileHash() {
      if(TextUtils.isEmpty(AppEntry.getTag(this.request))) {
         AppEntry request = this.request;
         String path = this.request.versionName;
         String hash = null;
         if(!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if(file.exists()) {
               long lastModified = file.lastModified();
               long length = file.length();
               hash = DigestHelper.digestString((new StringBuilder(path)).append(Long.toHexString(length)).append(Long.toHexString(lastModified)).toString());
            }
         }

         AppEntry.setTag(request, hash);
      }

      return AppEntry.getTag(this.request);
   }

   /**
    * Only types 2 and 4 change anything: detection sets resultState to 1 or 2, and the flag is set
    * even when nothing is detected. Example: mask 5, type 4 and detected give state 2 and flag 4
    * because bit 4 is set; mask 1 would give flag 2.
    */
   public final void updateResultState(int mask, int type, boolean detected) {
      if(type == 2) {
         if(detected) {
            this.resultState = 1;
         }

         this.resultFlag = 2;
      } else if(type == 4) {
         if(detected) {
            this.resultState = 2;
         }

         if((mask & 4) != 0) {
            this.resultFlag = 4;
         } else {
            this.resultFlag = 2;
         }
      }
   }

   public final void refresh(Context context, ScanReporter reporter) {
      // Classification runs first so JobUpdater.updateTask gets the task with a current
      // engineType.
      this.updateEngineType();
      JobUpdater.updateTask(context, this, reporter);
   }

   /**
    * Sets the type only once, so an existing detectedType is kept. The record must be a
    * ScanRecord, as createRecord returns. When it has no model and the reporter has flag 4, the
    * type is resolved from the file path, and an empty result may still be stored.
    */
   public final void setDetectedType(BaseRequest record, ScanReporter reporter) {
      if(TextUtils.isEmpty(this.detectedType)) {
         String model = ((ScanRecord)record).getModel();
         if(TextUtils.isEmpty(model) && reporter.hasFlag(4)) {
            model = FileTypeResolver.resolveType(this.request.versionName);
         }

         this.detectedType = model;
      }
   }

   public final void updateEngineType() {
      // classify again when the signature changed since the last run
      if(this.engineType == -1
            || !TextUtils.isEmpty(this.signature) && !this.signature.equals(this.previousSignature)
            || !TextUtils.isEmpty(this.previousSignature) && !this.previousSignature.equals(this.signature)) {
         // Example: previous "A" and signature null make the third test true, so the type is reset
         // from the null signature. With both empty, reclassification happens only while
         // engineType is still -1.
         this.engineType = PrefixClassifier.getPrefixCategory(this.signature);
         this.previousSignature = this.signature;
      }

   }

   /**
    * Returns null when the request has no hash, so scanFile then submits no record. Otherwise
    * path, hash, sha1, md5, signature, update time as text and certificate go into a new record.
    */
   public final BaseRequest createRecord() {
      if(TextUtils.isEmpty(this.request.hash)) {
         return null;
      } else {
         AppEntry request = this.request;
         ScanRecord record = new ScanRecord(request.versionName, request.hash, request.sha1);
         record.setEncodedVersion(this.request.md5);
         record.setSignature(AppEntry.getSignatureOf(this.request));
         record.setReserved(String.valueOf(this.request.updateTime));
         record.setExtra(this.request.certificate);
         return record;
      }
   }

   /**
    * Delegates to refresh unchanged.
    */
   public final void prepare(Context context, ScanReporter reporter) {
      refresh(context, reporter);
   }
}
