/*
 * Lets the user type a phone number and add it to the blacklist. onCreate wires a text watcher on
 * the input that enables the confirm button only while the field holds text. It also wires a click
 * handler that saves the number through BelroNiaHelper and closes the screen. The watcher reads
 * confirmButton, which is assigned only after the watcher is registered, so a text change before
 * that assignment would throw.
 */
package com.oh.app.modules.belronia.blacklist;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.oh.app.R;
import com.oh.app.modules.belronia.data.BlackListData;

import kotlin.jvm.internal.Intrinsics;

import f.n.h.b.a.BaseActivity;
import lib.text.codec.Strings;
import app.belronia.util.BelroNiaHelper;
import lib.common.ui.statusbar.StatusBarHelper;
import f.j.b.j.a.DimensionUtils;
import common.build.generated.outline.MenuHelper;

import java.util.LinkedHashMap;

public final class InputNumbersActivity extends BaseActivity {
    /**
     * Assigned in onCreate after the watcher is added, and the watcher toggles its enabled state,
     * background and text colour.
     */
    public Button confirmButton;
    /**
     * Assigned in onCreate, and read by both the watcher and saveBlacklistNumber.
     */
    public EditText inputField;

    public InputNumbersActivity() {
        new LinkedHashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_assistant_input_numbers);
        StatusBarHelper instance = StatusBarHelper.instance;
        StatusBarHelper helper = StatusBarHelper.getInstance(this);
        helper.makeTranslucent();
        helper.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_green));
        helper.apply();
        StatusBarHelper instance2 = StatusBarHelper.instance;
        View rootView = findViewById(com.oh.ad.sub.app.R.id.root_view);
        StatusBarHelper instance3 = StatusBarHelper.instance;
        // Pads only the top of the root view, by the status bar height that StatusBarHelper
        // reports, after the helper settings have been applied.
        rootView.setPadding(0, StatusBarHelper.statusBarHeight, 0, 0);
        setSupportActionBar((Toolbar) findViewById(com.oh.app.smartnews.R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        // Up navigation is enabled here and handled in onOptionsItemSelected, which finishes the
        // activity.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        View findViewById = findViewById(R.id.edit_text);
        // Throws if the layout has no view with this id, so a missing input field fails in
        // onCreate.
        Intrinsics.checkNotNullExpressionValue(findViewById, Strings.text(""));
        EditText editText = (EditText) findViewById;
        this.inputField = editText;
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                // Keeps the confirm button enabled only while the input is not empty.
                @Override
                public void afterTextChanged(Editable editable) {
                    InputNumbersActivity activity = InputNumbersActivity.this;
                    EditText input = activity.inputField;
                    if (input == null) {
                        Intrinsics.throwUninitializedPropertyAccessException(Strings.text(""));
                        throw null;
                    }
                    CharSequence text = input.getText();
                    Intrinsics.checkNotNullExpressionValue(text, Strings.text(""));
                    Button button = activity.confirmButton;
                    if (button == null) {
                        Intrinsics.throwUninitializedPropertyAccessException(Strings.text(""));
                        throw null;
                    }
                    int colorRes;
                    // Example: typing "5" enables the button and turns it green with white text.
                    // Typing "55" returns early because the button is already enabled. Clearing
                    // the field disables it once and sets the gray background. Until the first
                    // edit, the button keeps whatever state the layout gives it.
                    if (text.length() > 0) {
                        if (button.isEnabled()) {
                            return;
                        }
                        button.setEnabled(true);
                        button.setBackgroundResource(R.drawable.primary_button_green);
                        colorRes = R.color.white_color;
                    } else {
                        if (!button.isEnabled()) {
                            return;
                        }
                        button.setEnabled(false);
                        button.setBackgroundResource(R.drawable.primary_button_gray);
                        colorRes = R.color.black_36_transparent;
                    }
                    // The colour changes only when the enabled state actually flips, because both
                    // branches return early when the state already matches.
                    button.setTextColor(ContextCompat.getColor(activity, colorRes));
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                }
            });
            View findViewById2 = findViewById(R.id.ok_button);
            Intrinsics.checkNotNullExpressionValue(findViewById2, Strings.text(""));
            Button button = (Button) findViewById2;
            this.confirmButton = button;
            if (button != null) {
                // The click is forwarded to the static saveBlacklistNumber along with this
                // activity.
                button.setOnClickListener(view -> saveBlacklistNumber(this, view));
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException(Strings.text(""));
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException(Strings.text(""));
        throw null;
    }

    /**
     * Reads the field, saves the number if it is not empty, and finishes the activity either way;
     * a null activity fails checkNotNullParameter.
     */
    public static final void saveBlacklistNumber(InputNumbersActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, Strings.text(""));
        EditText editText = activity.inputField;
        if (editText != null) {
            String number = editText.getText().toString();
            // TextUtils.isEmpty rejects only zero length, so whitespace is saved as typed. For
            // example, "555" becomes a one-item list holding Item("555", "555"), with the number
            // used for both fields.
            if (!TextUtils.isEmpty(number)) {
                BelroNiaHelper.instance.addToBlackList(DimensionUtils.asList(new BlackListData.Item[]{new BlackListData.Item(number, number)}));
            }
            // The activity finishes even when nothing was saved, so confirming an empty field just
            // closes the screen.
            activity.finish();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException(Strings.text(""));
        throw null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item finishes the activity here, but every item, home included, is still
        // passed to the superclass, whose result is returned.
        if (MenuHelper.resolveItemId("", item) == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
