/*
 * Handles a click by appending buttons[20]'s label plus a fixed decoded suffix to the activity's
 * shared expression, then shows that text in expressionInput with the caret at its end and clears
 * resultShown.
 */
package calculator.listeners;

import android.view.View;
import android.widget.Button;

import com.oh.minitools.calculator.CalculatorActivity;

import lib.text.codec.Strings;

public class ButtonListener20 implements View.OnClickListener {
  public final CalculatorActivity activity;
  public final Button[] buttons;

  public ButtonListener20(CalculatorActivity activity, Button[] buttons) {
    this.activity = activity;
    this.buttons = buttons;
  }
  @Override
  public void onClick(View v) {
    // The buttons array must hold at least 21 entries, or the click throws.
    activity.expression = activity.expression + buttons[20].getText() + Strings.decode("QA==");
    activity.expressionInput.setText(activity.expression);
    activity.expressionInput.setSelection(activity.expression.length()); // to take the cursor at the end
    activity.resultShown = false;
  }
}
