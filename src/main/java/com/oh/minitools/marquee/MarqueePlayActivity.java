/*
 * Shows the text sent by MarqueeActivity full screen in the given colors and size, reading each
 * value from an intent extra with defaults of 0 for the colors and 120 for the size. It then uses
 * reflection to reach an internal object of the TextView and sets a float inside it to 50.
 */
package com.oh.minitools.marquee;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.oh.minitools.R;

import lib.text.codec.Strings;

import java.lang.reflect.Field;

public class MarqueePlayActivity extends AppCompatActivity {
    /**
     * Keys are decoded once at class load; the sender and this receiver both read these same
     * static fields, so the keys always match.
     */
    public static String EXTRA_TEXT_COLOR = Strings.decode("");
    public static String EXTRA_BACKGROUND_COLOR = Strings.decode("");
    public static String EXTRA_TEXT = Strings.decode("");
    public static String EXTRA_TEXT_SIZE = Strings.decode("");
    public int textColor;
    public int backgroundColor;
    public String text;
    public int textSize;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before setContentView, since a window feature cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mqrquee_play);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        textColor = getIntent().getIntExtra(EXTRA_TEXT_COLOR, 0);
        backgroundColor = getIntent().getIntExtra(EXTRA_BACKGROUND_COLOR, 0);
        text = getIntent().getStringExtra(EXTRA_TEXT);
        textSize = getIntent().getIntExtra(EXTRA_TEXT_SIZE, 120);
        findViewById(R.id.bg).setBackgroundColor(backgroundColor);
        TextView contentText = findViewById(R.id.content);
        contentText.setText(text);
        contentText.setTextColor(textColor);
        // The one-argument setTextSize treats the value as sp, the same unit the settings preview
        // used.
        contentText.setTextSize(textSize);

        // Adjusts an internal float of the TextView through reflection
        try {
            // For an AppCompatTextView the lookup moves one class up, because getDeclaredField
            // only sees fields declared by that exact class.
            Class<?> textViewClass = contentText instanceof AppCompatTextView ? contentText.getClass().getSuperclass() : contentText.getClass();
            Field declaredField = textViewClass.getDeclaredField(Strings.decode(""));
            if (declaredField != null) {
                declaredField.setAccessible(true);
                Object fieldValue = declaredField.get(contentText);
                if (fieldValue != null) {
                    Strings.decode("");
                    Field innerField = fieldValue.getClass().getDeclaredField(Strings.decode(""));
                    innerField.setAccessible(true);
                    innerField.setFloat(fieldValue, 50);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
