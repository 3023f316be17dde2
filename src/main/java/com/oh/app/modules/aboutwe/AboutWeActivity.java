/*
 * Shows an About screen with the app version and rows that open a review page, the privacy
 * agreement and the terms of service. onCreate inflates the layout and pads the root below the
 * status bar. It also installs the toolbar as the action bar, formats the version name into a text
 * view and wires each row to a static handler. Views are fetched through findViewCached, which
 * memoizes the views that findViewById finds. Selecting the toolbar's home item finishes the
 * activity.
 */
package com.oh.app.modules.aboutwe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.oh.app.R;

import common.build.generated.outline.MenuHelper;
import f.j.b.j.a.DimensionUtils;
import lib.text.codec.Strings;
import lib.common.ui.statusbar.StatusBarHelper;
import f.n.h.b.a.BaseActivity;
import f.n.h.b.d.VersionInfo;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AboutWeActivity extends BaseActivity {
   /**
    * Maps view ids to views. Only views that were found are stored, so a missing id is looked up
    * again on every call.
    */
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   /**
    * Beyond the null checks, a tap on the icon has no effect.
    */
   public static final void onIconClicked(AboutWeActivity activity, View view) {
      Intrinsics.checkNotNullParameter(activity, Strings.get(""));
      Intrinsics.checkNotNullParameter(activity, Strings.get(""));
   }

   public static final void openPrivacyAgreement(AboutWeActivity activity, View view) {
      Intrinsics.checkNotNullParameter(activity, Strings.get(""));
      activity.startActivity(new Intent(activity, PrivacyAgreementActivity.class));
   }

   /**
    * Builds an intent whose data URI is a fixed prefix followed by this app's package name. It is
    * wrapped in a chooser with an empty title so the user picks which app handles it.
    */
   public static final void openReviewPage(AboutWeActivity activity, View view) {
      Intrinsics.checkNotNullParameter(activity, Strings.get(""));
      Intent intent = new Intent(Strings.get(""));
      intent.setData(Uri.parse(Intrinsics.stringPlus(Strings.get(""), activity.getPackageName())));
      activity.startActivity(Intent.createChooser(intent, ""));
   }

   public static final void openTermsOfService(AboutWeActivity activity, View view) {
      Intrinsics.checkNotNullParameter(activity, Strings.get(""));
      activity.startActivity(new Intent(activity, TermsOfServiceActivity.class));
   }

   public View findViewCached(int id) {
      Map<Integer, View> cache = this.viewCache;
      View view = cache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         // Nothing is cached for an absent id, so the method returns null and a later call
         // searches the hierarchy again.
         if (view == null) {
            view = null;
         } else {
            cache.put(id, view);
         }
      }

      return view;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_about_we);
      StatusBarHelper statusBarHelper = StatusBarHelper.getInstance(this);
      statusBarHelper.configure();
      statusBarHelper.applyTopInset();
      // The cast fails with ClassCastException if the layout's rootView is not a ConstraintLayout.
      ViewGroup rootView = (ConstraintLayout)this.findViewCached(R.id.rootView);
      // Top padding equal to the status bar height pushes the content below the status bar; the
      // other sides stay at 0.
      rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
      this.setSupportActionBar((Toolbar)this.findViewCached(R.id.toolbar));
      TextView versionNameTextView = (TextView)this.findViewCached(R.id.versionNameTextView);
      String versionFormat = DimensionUtils.getString(R.string.about_we_app_version);
      Object[] formatArgs = new Object[1];
      // init is called before the static versionName field is read as the one format argument.
      VersionInfo.init();
      formatArgs[0] = VersionInfo.versionName;
      // With a format such as "Version %s" and a version name of 1.2, the text becomes "Version
      // 1.2".
      String versionText = String.format(versionFormat, Arrays.copyOf(formatArgs, 1));
      Intrinsics.checkNotNullExpressionValue(versionText, Strings.get(""));
      versionNameTextView.setText(versionText);
      ((LinearLayout)this.findViewCached(R.id.reviewLinear)).setOnClickListener((view) -> {
         openReviewPage(this, view);
      });
      ((LinearLayout)this.findViewCached(R.id.privacyLinear)).setOnClickListener((view) -> {
         openPrivacyAgreement(this, view);
      });
      ((LinearLayout)this.findViewCached(R.id.termsOfServiceLinear)).setOnClickListener((view) -> {
         openTermsOfService(this, view);
      });
      ((AppCompatImageView)this.findViewCached(R.id.iconImageView)).setOnClickListener((view) -> {
         onIconClicked(this, view);
      });
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The home item is the toolbar's up arrow. Finishing closes this screen, and super still
      // receives the item.
      if (MenuHelper.getItemId("", item) == android.R.id.home) {
         this.finish();
      }

      return super.onOptionsItemSelected(item);
   }
}
