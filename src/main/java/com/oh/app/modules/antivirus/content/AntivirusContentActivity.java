/*
 * Shows an antivirus prompt screen with a close button and a scan button. onCreate reads a source
 * string from the launching intent into source. Each handler compares source with two string
 * constants to decide whether CacheManager or CacheHolder gets a log call; any other value logs
 * nothing. Close only finishes, while scan opens AntiVirusScanActivity and then finishes.
 * onDestroy repeats the same comparison but only null-checks the singleton and the event string.
 */
package com.oh.app.modules.antivirus.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oh.app.R;
import com.oh.app.modules.antivirus.AntiVirusScanActivity;

import lib.text.codec.Strings;
import app.cache.hint.CacheManager;
import app.cache.manager.CacheHolder;
import lib.common.ui.statusbar.StatusBarHelper;
import f.j.b.j.a.DimensionUtils;
import f.n.h.b.a.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class AntivirusContentActivity extends BaseActivity {
   /**
    * Set to "" by the constructor and never null after onCreate, so the areEqual checks never
    * compare against null.
    */
   public String source;

   public static final void onCloseClicked(AntivirusContentActivity activity, View view) {
      Intrinsics.checkNotNullParameter(activity, Strings.get(""));
      // finish only schedules the close, so the logging below still runs in this call.
      activity.finish();
      String source = activity.source;
      if (Intrinsics.areEqual(source, Strings.get(""))) {
         CacheManager.INSTANCE.logInfo(Strings.get(""));
      } else if (Intrinsics.areEqual(source, Strings.get(""))) {
         CacheHolder.INSTANCE.logInfo(Strings.get(""));
      }

   }

   public static final void onScanClicked(AntivirusContentActivity activity, View view) {
      Intrinsics.checkNotNullParameter(activity, Strings.get(""));
      // The scan screen is started before this one finishes, and both steps happen before the log
      // call.
      activity.startActivity(new Intent(activity, AntiVirusScanActivity.class));
      activity.finish();
      String source = activity.source;
      if (Intrinsics.areEqual(source, Strings.get(""))) {
         CacheManager.INSTANCE.logWarning(Strings.get(""));
      } else if (Intrinsics.areEqual(source, Strings.get(""))) {
         CacheHolder.INSTANCE.logWarning(Strings.get(""));
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.content_for_activity_antivirus_magnifier_style);
      StatusBarHelper statusBarHelper = StatusBarHelper.getInstance(this);
      statusBarHelper.configure();
      statusBarHelper.applyTopInset();
      View rootView = this.findViewById(com.oh.ad.sub.app.R.id.root_view);
      // Only the top padding is replaced; the layout's bottom padding is kept.
      rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, rootView.getPaddingBottom());
      String stringExtra = DimensionUtils.getSource(this.getIntent());
      // A missing extra becomes "", which matches neither branch unless a constant is also empty.
      this.source = stringExtra == null ? "" : stringExtra;
      this.findViewById(R.id.close_image_view).setOnClickListener((view) -> {
         onCloseClicked(this, view);
      });
      this.findViewById(com.oh.app.common.R.id.button).setOnClickListener((view) -> {
         onScanClicked(this, view);
      });
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      String source = this.source;
      if (Intrinsics.areEqual(source, Strings.get(""))) {
         CacheManager manager = CacheManager.INSTANCE;
         String event = Strings.get("");
         // throw null raises a NullPointerException if the singleton is missing.
         if (manager == null) {
            throw null;
         }

         Intrinsics.checkNotNullParameter(event, Strings.get(""));
      } else if (Intrinsics.areEqual(source, Strings.get(""))) {
         CacheHolder holder = CacheHolder.INSTANCE;
         String event = Strings.get("");
         if (holder == null) {
            throw null;
         }

         Intrinsics.checkNotNullParameter(event, Strings.get(""));
      }

   }

   public AntivirusContentActivity() {
      new LinkedHashMap<>();
      this.source = "";
   }
}
