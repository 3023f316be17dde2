/*
 * Shows the privacy agreement screen. onCreate inflates its layout, pads the root below the status
 * bar and installs the toolbar as the action bar, then passes a string to the web view's
 * runJavascript. Views come from findViewCached, which caches only found views, and the toolbar's
 * home item finishes the activity.
 */
package com.oh.app.modules.aboutwe;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.oh.app.R;
import com.oh.app.view.OhWebView;

import common.build.generated.outline.MenuHelper;
import lib.text.codec.Strings;
import lib.common.ui.statusbar.StatusBarHelper;
import f.n.h.b.a.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PrivacyAgreementActivity extends BaseActivity {
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   /**
    * Returns null without caching when the id is absent, so the next call searches again.
    */
   public View findViewCached(int id) {
      Map<Integer, View> cache = this.viewCache;
      View view = cache.get(id);
      if (view == null) {
         view = this.findViewById(id);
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
      this.setContentView(R.layout.activity_privacy_agreement);
      StatusBarHelper statusBarHelper = StatusBarHelper.getInstance(this);
      statusBarHelper.configure();
      statusBarHelper.applyTopInset();
      LinearLayout rootView = (LinearLayout)this.findViewCached(R.id.rootView);
      // Only the top padding is set, to the status bar height, so the toolbar sits below the
      // status bar.
      rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
      this.setSupportActionBar((Toolbar)this.findViewCached(R.id.toolbar));
      ((OhWebView)this.findViewCached(R.id.webView)).runJavascript(Strings.get(""));
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The up arrow closes this screen, and the item is still passed to super.
      if (MenuHelper.getItemId("", item) == android.R.id.home) {
         this.finish();
      }

      return super.onOptionsItemSelected(item);
   }
}
