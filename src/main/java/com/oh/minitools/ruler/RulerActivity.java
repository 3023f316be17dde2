/*
 * Hosts a RulerView. A tap on either the unit text or its label flips the ruler between unit types
 * 0 and 1 and updates the unit text to match. The toolbar's home item closes the screen.
 */
package com.oh.minitools.ruler;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.oh.minitools.R;

import lib.text.codec.Strings;

public class RulerActivity extends AppCompatActivity {

    public TextView changeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruler);
        setSupportActionBar(findViewById(R.id.toolbar));

        changeText = findViewById(R.id.tv_change);
        TextView changeLabelText = findViewById(R.id.tv_change_label);
        changeText.setOnClickListener(v -> toggleUnit());
        changeLabelText.setOnClickListener(v -> toggleUnit());
    }

    /**
     * The ruler is looked up on each call, and its current unit decides the next one. The text and
     * the ruler stay in step only if the layout's initial text matches the ruler's initial unit.
     */
    public final void toggleUnit() {
        RulerView rulerView = findViewById(R.id.ruler_view);
        if (rulerView.getUnitType() == 0) {
            rulerView.setUnitType(1);
            changeText.setText(Strings.decode("jeHuhtzF"));
        } else {
            rulerView.setUnitType(0);
            changeText.setText(Strings.decode("gOTHhMLO"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
