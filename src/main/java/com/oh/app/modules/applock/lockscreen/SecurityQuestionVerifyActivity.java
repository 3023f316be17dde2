/*
 * Shows a stored security question, checks the typed answer, and opens password setup when the
 * answer matches. onCreate fills the question text from WifiSecurityPrefs.getWifiKey. A text
 * watcher enables the bottom button only while the answer field has text. On a tap, the answer is
 * compared with WifiSecurityPrefs.getWifiSsid. A match shows a toast and, half a second later,
 * starts PasswordSetActivity and finishes this screen; a mismatch shows another toast and keeps
 * the screen open. Views come from findCachedView, so setContentView must run first.
 */
package com.oh.app.modules.applock.lockscreen;

import androidx.appcompat.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.oh.app.R;
import com.oh.app.modules.applock.main.PasswordSetActivity;
import com.oh.app.view.FlashButton;

import kotlin.jvm.internal.Intrinsics;

import lib.text.codec.Strings;
import app.lock.monitor.WifiSecurityPrefs;
import app.applock.activity.LockActivityBase;
import f.n.h.b.a.AppContext;
import lib.common.ui.statusbar.StatusBarHelper;
import common.build.generated.outline.MenuHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SecurityQuestionVerifyActivity extends LockActivityBase {
    
    /**
     * Created on the main thread during construction, so the delayed navigation runs on the main
     * looper.
     */
    public final Handler handler;
    
    public SecurityQuestionVerifyActivity() {
        super();
        
        // Needed before onCreate, since every findCachedView call reads it.
        this.viewCache = new LinkedHashMap();
        
        this.handler = new Handler();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        // Inflation must precede the findCachedView calls below, which otherwise find nothing.
        setContentView(R.layout.activity_security_question_verify);
        
        StatusBarHelper statusBarHelper = StatusBarHelper.from(this);
        // Content draws under the translucent status bar, so the root view is padded down by
        // StatusBarHelper.statusBarHeight.
        statusBarHelper.setTranslucent();
        statusBarHelper.setLightStatusBar();
        
        ((RelativeLayout) findCachedView(R.id.rootView)).setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        
        setSupportActionBar(((Toolbar) findCachedView(R.id.toolbar)));
        
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        
        ((TextView) findCachedView(R.id.questionView)).setText(WifiSecurityPrefs.getWifiKey());
        
        ((AppCompatEditText) findCachedView(R.id.editTextView)).addTextChangedListener(new TextWatcher() {
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean z;
                if (s.length() > 0) {
                    z = true;
                } else {
                    z = false;
                }
                // Re-evaluated on each edit: one character enables the button with its shadow, and
                // an empty field disables it again.
                if (z) {
                    ((AppCompatImageView) findCachedView(R.id.buttonShadowView)).setVisibility(View.VISIBLE);
                    ((FlashButton) findCachedView(R.id.bottomButton)).setBackgroundResource(R.drawable.selector_or_ripple_guide_app_lock_flash_button);
                    ((FlashButton) findCachedView(R.id.bottomButton)).setClickable(true);
                } else {
                    ((FlashButton) findCachedView(R.id.bottomButton)).setBackgroundResource(R.drawable.shape_corner_app_lock_button_disable);
                    ((AppCompatImageView) findCachedView(R.id.buttonShadowView)).setVisibility(View.GONE);
                    ((FlashButton) findCachedView(R.id.bottomButton)).setClickable(false);
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        
        ((FlashButton) findCachedView(R.id.bottomButton)).setOnClickListener(v -> {
            String answer = String.valueOf(((AppCompatEditText) findCachedView(R.id.editTextView)).getText());
            
            // Attaching the click listener makes the button clickable before any edit, so an empty
            // answer can reach here; it is ignored.
            if (answer.length() == 0) {
                return;
            }
            
            // Read on every tap, so the comparison always uses the currently stored value.
            String validAnswer = WifiSecurityPrefs.getWifiSsid();
            
            // Intrinsics.areEqual is a null-safe equals: exact and case-sensitive with no
            // trimming, so "Rex " fails against "Rex". A null stored value matches nothing,
            // because the typed answer is never null.
            if (Intrinsics.areEqual(answer, validAnswer)) {
                Toast.makeText(AppContext.getContext(), Strings.decode(""), Toast.LENGTH_LONG).show();
                
                // The 500 ms delay lets the success toast show before navigation.
                handler.postDelayed(() -> {
                    // With CLEAR_TOP and SINGLE_TOP, an existing PasswordSetActivity in the task
                    // is reused through onNewIntent and the activities above it are removed.
                    startActivity(new Intent(this, PasswordSetActivity.class).addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    // Finishing keeps this screen out of the back stack behind password setup.
                    finish();
                }, 500);
            } else {
                // A wrong answer only shows a toast; the typed text stays and the user can try
                // again.
                Toast.makeText(AppContext.getContext(), Strings.decode(""), Toast.LENGTH_LONG).show();
            }
        });
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the up arrow yet still returns the superclass result.
        if (MenuHelper.getItemId("", item) == android.R.id.home) {
            finish();
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    public Map<Integer, View> viewCache;
    
    /**
     * Finds view by ID and caches result.
     */
    public View findCachedView(int resId) {
        Map<Integer, View> cache = viewCache;
        // Misses fall back to findViewById; only non-null views are stored, so a missing ID is
        // searched again on every call and returns null.
        View view = cache.get(resId);
        
        if (view == null) {
            View view2 = findViewById(resId);
            
            if (view2 != null) {
                view = view2;
                cache.put(resId, view);
            } else {
                view = null;
            }
        }
        
        return view;
    }
}
