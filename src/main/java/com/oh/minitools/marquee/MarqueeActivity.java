/*
 * Lets the user type text, choose a text size and two colors, mirrors each choice on a preview,
 * and then opens MarqueePlayActivity with those values as intent extras. The two color fields
 * start from resource defaults and are reassigned only in onColorPicked. The color picker calls
 * onColorPicked because this activity passes itself to ColorPicker.Companion.show, with picker id
 * 0 for the text color and 1 for the background. The play button reads the values that are current
 * at click time, so the launched screen matches what the preview shows.
 */
package com.oh.minitools.marquee;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.oh.minitools.R;

import lib.text.codec.Strings;

import lib.color.picker.dialog.ColorPicker;

public class MarqueeActivity extends AppCompatActivity implements ColorPicker.ColorPickerListener {

    /**
     * Current text and background colors as ARGB ints; these are what the play screen receives, so
     * they must stay in step with the swatch views.
     */
    public int foregroundColor;
    public int backgroundColor;

    public EditText contentInput;
    public SeekBar sizeSeekBar;
    public View foregroundColorView;
    public View backgroundColorView;
    public TextView previewText;
    public Button playButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marquee_setting);
        setSupportActionBar(findViewById(R.id.toolbar));

        // Defaults come from color resources; the preview's own colors are not set here, so the
        // preview keeps its layout colors until the first pick.
        foregroundColor = ContextCompat.getColor(this, R.color.default_foreground_color);
        backgroundColor = ContextCompat.getColor(this, R.color.default_background_color);
        contentInput = findViewById(R.id.et_content);
        sizeSeekBar = findViewById(R.id.sb_size);
        foregroundColorView = findViewById(R.id.foreground_color);
        backgroundColorView = findViewById(R.id.background_color);
        previewText = findViewById(R.id.tv_preview);
        playButton = findViewById(R.id.btn_play);
        foregroundColorView.setBackgroundColor(foregroundColor);
        backgroundColorView.setBackgroundColor(backgroundColor);

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Copies the whole text after each edit so the preview always matches the input.
                previewText.setText(editable.toString());
            }
        });
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress is used directly as a size in scaled pixels, e.g. progress 40 gives
                // 40sp; the same raw progress is later sent as the size extra.
                previewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Ids 0 and 1 let onColorPicked tell which swatch opened the picker, and the current color
        // is passed as the starting value.
        foregroundColorView.setOnClickListener(view -> ColorPicker.Companion.show(this, 0, foregroundColor, true, 2));
        backgroundColorView.setOnClickListener(view -> ColorPicker.Companion.show(this, 1, backgroundColor, true, 2));
        playButton.setOnClickListener(view -> {
            String text = contentInput.getEditableText().toString();
            // Empty text stops the launch and shows a short toast instead.
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(this, Strings.decode(""), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent i = new Intent(this, MarqueePlayActivity.class);
            i.putExtra(MarqueePlayActivity.EXTRA_TEXT_COLOR, foregroundColor);
            i.putExtra(MarqueePlayActivity.EXTRA_BACKGROUND_COLOR, backgroundColor);
            i.putExtra(MarqueePlayActivity.EXTRA_TEXT, text);
            // The size sent is the seek bar's raw progress, not the preview's measured text size.
            i.putExtra(MarqueePlayActivity.EXTRA_TEXT_SIZE, sizeSeekBar.getProgress());
            startActivity(i);
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home (up arrow) item closes this screen; the event still goes on to super, and
        // super's result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onColorPicked(int pickerId, int extra, int color) {
        // Any id other than 0 is treated as the background picker. Both preview colors are applied
        // after either change, so the first pick also copies the untouched default color onto the
        // preview.
        if (pickerId == 0) {
            foregroundColor = color;
            foregroundColorView.setBackgroundColor(color);
        } else {
            backgroundColor = color;
            backgroundColorView.setBackgroundColor(color);
        }
        previewText.setTextColor(foregroundColor);
        previewText.setBackgroundColor(backgroundColor);
    }
}
