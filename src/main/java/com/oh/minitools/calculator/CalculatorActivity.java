/*
 * Drives a calculator screen. Clicks build up an expression string that is mirrored into the input
 * field. calculate hands that string to ExpressionEvaluator and puts the formatted result back as
 * the new expression. The expression, the two views, resultShown and the buttons are public
 * fields, and the listener objects of keys 18 to 29 are built with this activity and the buttons
 * array. resultShown marks that the expression holds a result, which changes how the next key
 * acts.
 */
package com.oh.minitools.calculator;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.oh.minitools.R;

import calculator.listeners.ButtonListener18;
import calculator.listeners.ButtonListener19;
import calculator.listeners.ButtonListener20;
import calculator.listeners.ButtonListener21;
import calculator.listeners.ButtonListener22;
import calculator.listeners.ButtonListener23;
import calculator.listeners.ButtonListener24;
import calculator.listeners.ButtonListener25;
import calculator.listeners.ButtonListener26;
import calculator.listeners.ButtonListener27;
import calculator.listeners.ButtonListener28;
import calculator.listeners.ButtonListener29;
import lib.text.codec.Strings;

public class CalculatorActivity extends AppCompatActivity {

    // keys 0-9 digits, 10 point, 11-14 + - × ÷, 15 clear, 16 delete, 17 equals,
    // 18-22 sin cos tan log ln, 23-29 ( ) ^ √ π e !
    public static final int[] KEY_IDS = {
            R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9,
            R.id.btn_point, R.id.btn_add, R.id.btn_subtract, R.id.btn_multiply, R.id.btn_divide,
            R.id.btn_clear, R.id.btn_delete, R.id.btn_equals,
            R.id.btn_sin, R.id.btn_cos, R.id.btn_tan, R.id.btn_log, R.id.btn_ln,
            R.id.btn_left_bracket, R.id.btn_right_bracket, R.id.btn_power, R.id.btn_sqrt,
            R.id.btn_pi, R.id.btn_e, R.id.btn_factorial
    };

    public String expression = "";
    public EditText expressionInput;
    public TextView resultView;
    public boolean resultShown;
    /**
     * Indexed like KEY_IDS, so index 15 is the clear key; reordering KEY_IDS rewires every handler
     * in onCreate.
     */
    public final Button[] buttons = new Button[KEY_IDS.length];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        setSupportActionBar(findViewById(R.id.toolbar));

        expressionInput = findViewById(R.id.et_expression);
        resultView = findViewById(R.id.tv_result);
        for (int i = 0; i < KEY_IDS.length; i++) {
            buttons[i] = findViewById(KEY_IDS[i]);
        }
        // Keys 0 to 10 count as number keys and 11 to 14 as operators; both append their own label
        // text.
        for (int i = 0; i <= 14; i++) {
            boolean number = i <= 10;
            Button button = buttons[i];
            button.setOnClickListener(v -> append(button.getText(), number));
        }
        buttons[15].setOnClickListener(v -> clear());
        buttons[16].setOnClickListener(v -> deleteLast());
        buttons[17].setOnClickListener(v -> calculate());
        // Keys 18 to 29 are handled by their own listener classes, each given this activity and
        // all the buttons.
        buttons[18].setOnClickListener(new ButtonListener18(this, buttons));
        buttons[19].setOnClickListener(new ButtonListener19(this, buttons));
        buttons[20].setOnClickListener(new ButtonListener20(this, buttons));
        buttons[21].setOnClickListener(new ButtonListener21(this, buttons));
        buttons[22].setOnClickListener(new ButtonListener22(this, buttons));
        buttons[23].setOnClickListener(new ButtonListener23(this, buttons));
        buttons[24].setOnClickListener(new ButtonListener24(this, buttons));
        buttons[25].setOnClickListener(new ButtonListener25(this, buttons));
        buttons[26].setOnClickListener(new ButtonListener26(this, buttons));
        buttons[27].setOnClickListener(new ButtonListener27(this, buttons));
        buttons[28].setOnClickListener(new ButtonListener28(this, buttons));
        buttons[29].setOnClickListener(new ButtonListener29(this, buttons));
    }

    public final void append(CharSequence key, boolean number) {
        if (resultShown && number) {
            // a number typed after a result starts a new expression; an operator goes on from the result
            expression = "";
        }
        expression = expression + key;
        showExpression();
        resultShown = false;
    }

    public final void clear() {
        expression = "";
        showExpression();
        resultView.setText("");
        resultShown = false;
    }

    public final void deleteLast() {
        // After a result, delete wipes everything instead of taking one character off the result.
        if (resultShown) {
            clear();
            return;
        }
        for (int i = 18; i <= 22; i++) {
            // function keys add their name with an opening suffix: remove them whole
            String key = buttons[i].getText() + Strings.decode("QA==");
            if (expression.endsWith(key)) {
                expression = expression.substring(0, expression.length() - key.length());
                showExpression();
                return;
            }
        }
        // Otherwise one character goes; on an empty expression nothing is removed, but the field
        // is still refreshed.
        if (!expression.isEmpty()) {
            expression = expression.substring(0, expression.length() - 1);
        }
        showExpression();
    }

    public final void calculate() {
        // An empty expression leaves both views untouched.
        if (expression.isEmpty()) {
            return;
        }
        try {
            // On success the result line shows the old expression with " =", and the formatted
            // result becomes the expression: "2+3×4" shows "2+3×4 =" above "14", and a following +
            // gives "14+".
            String result = ExpressionEvaluator.format(ExpressionEvaluator.evaluate(expression));
            resultView.setText(expression + " =");
            expression = result;
            showExpression();
            resultShown = true;
        } catch (RuntimeException e) {
            // Bad input (IllegalArgumentException) and non-finite or invalid factorial results
            // (ArithmeticException) are both caught as RuntimeException; the expression is kept so
            // it can be edited.
            resultView.setText(R.string.minitools_calculator_error);
        }
    }

    public final void showExpression() {
        expressionInput.setText(expression);
        // Moves the caret to the end so further typing appears after the last key.
        expressionInput.setSelection(expression.length());
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up button closes the screen; the call still goes on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
