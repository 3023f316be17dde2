/*
 * Hosts a feedback web page inside an OhWebView and wipes browsing state when the screen goes
 * away. onCreate builds the page address with DataQueryHelper and loads it. onBackPressed walks
 * the view's own history stack before falling back to closing the screen. onDestroy stops and
 * destroys the inner WebView, then clears web storage, session cookies and one static field
 * reached by reflection. The webView field links these steps, so onCreate must run before the
 * other two.
 */
package com.oh.app.modules.feedback;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.oh.app.R;
import com.oh.app.view.OhWebView;

import f.n.h.b.a.AppContext;
import f.n.h.b.a.BaseActivity;
import lib.oh.base.common.helper.DataQueryHelper;
import lib.text.codec.Strings;
import lib.common.ui.statusbar.StatusBarHelper;
import app.support.menu.util.MenuHelper;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;

public final class FeedbackActivity extends BaseActivity {
    public OhWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        final StatusBarHelper statusBarHelper = StatusBarHelper.attach(this);
        statusBarHelper.init();
        statusBarHelper.apply();
        final View rootView = findViewById(com.oh.ad.sub.app.R.id.root_view);
        // The top padding equals the status bar height, so the toolbar is not drawn under the
        // status bar.
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        setSupportActionBar((Toolbar) findViewById(com.oh.app.smartnews.R.id.toolbar));
        final View findViewById = findViewById(R.id.web_view);
        final OhWebView ohWebView = (OhWebView)findViewById;
        this.webView = ohWebView;
        ohWebView.loadUrl(DataQueryHelper.query("", Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode("")));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        final OhWebView ohWebView = this.webView;
        final WebView webView = ohWebView.webView;
        // Teardown runs from stopping and pausing, through clearing history, cache (disk files
        // included, via true), form data and SSL choices, to destroy() last, because the inner
        // WebView must not be used once it is destroyed.
        webView.stopLoading();
        final WebView webView2 = ohWebView.webView;
        webView2.onPause();
        final WebView webView3 = ohWebView.webView;
        webView3.clearHistory();
        final WebView webView4 = ohWebView.webView;
        webView4.clearCache(true);
        final WebView webView5 = ohWebView.webView;
        webView5.clearFormData();
        final WebView webView6 = ohWebView.webView;
        webView6.clearSslPreferences();
        final WebView webView7 = ohWebView.webView;
        webView7.destroyDrawingCache();
        final WebView webView8 = ohWebView.webView;
        webView8.removeAllViews();
        final WebView webView9 = ohWebView.webView;
        webView9.destroy();
        WebStorage.getInstance().deleteAllData();
        // CookieSyncManager.getInstance throws unless createInstance has run first, so the
        // instance is created before syncing. removeSessionCookie then drops cookies that carry no
        // expiry.
        CookieSyncManager.createInstance(AppContext.getContext());
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        // clear a static field found by reflection
        try {
            final Field declaredField = Class.forName(Strings.decode("")).getDeclaredField(Strings.decode(""));
            // setAccessible lets a non-public field be written. set(null, null) works only because
            // the field is static. Any lookup or access failure is printed and swallowed, so
            // teardown still finishes.
            declaredField.setAccessible(true);
            declaredField.set(null, null);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public FeedbackActivity() {
        new LinkedHashMap<>();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, and the call is still passed on to the
        // superclass.
        if (MenuHelper.itemId("", item) == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        final OhWebView ohWebView = this.webView;
        boolean handled = false;
        // Example: with history [A, B], B is popped, then A is popped and reloaded, and the press
        // is consumed. With only [A], the second pop throws, loadUrl is skipped, and the press
        // falls through to the default close.
        if (!ohWebView.history.empty()) {
            try {
                // drop the current page, then load the one before it
                ohWebView.history.pop();
                ohWebView.loadUrl(ohWebView.history.pop());
                handled = true;
            } catch (Exception e) {
                // nothing to go back to in the page history
            }
        }
        if (!handled) {
            super.onBackPressed();
        }
    }
}
