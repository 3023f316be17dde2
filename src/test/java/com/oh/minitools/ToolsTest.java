/*
 * Robolectric tests for the mini tools opened from the Tools tab. tapTool hosts ToolsFragment in a
 * bare FragmentActivity, clicks one entry and returns the intent it started. openTool then builds
 * that tool's activity from the intent. Calculator tests press key views in order and read the
 * expression field and result line. The ruler test records drawn text and arcs with a Canvas
 * subclass, the marquee test goes from the setting screen to the play screen, and the level test
 * feeds sensor events straight into the activity.
 */
package com.oh.minitools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.oh.minitools.calculator.CalculatorActivity;
import com.oh.minitools.compass.CompassActivity;
import com.oh.minitools.levelmeter.LevelActivity;
import com.oh.minitools.levelmeter.LevelView;
import com.oh.minitools.marquee.MarqueeActivity;
import com.oh.minitools.marquee.MarqueePlayActivity;
import com.oh.minitools.ruler.RulerActivity;
import com.oh.minitools.ruler.RulerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.ArrayList;
import java.util.List;

import app.tools.fragment.ToolsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /** Shows the Tools tab in a host activity and taps the given entry; returns the intent it started. */
    private static Intent tapTool(int itemId) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment's views synchronously, so the entry can be found right
        // after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ToolsFragment()).commitNow();
        host.findViewById(itemId).performClick();
        // Returns null when the tap starts nothing, which then fails at the caller's getComponent
        // or buildActivity.
        return shadowOf(host).getNextStartedActivity();
    }

    private static <T extends Activity> T openTool(int itemId, Class<T> tool) {
        return Robolectric.buildActivity(tool, tapTool(itemId)).setup().get();
    }

    /**
     * Clicks the views in the given order, one tap per id.
     */
    private static void press(Activity activity, int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachToolOpensFromItsButton() {
        // Parallel arrays: the entry at each index must open the activity at the same index.
        int[] items = {R.id.item_compass, R.id.item_level_meter, R.id.item_ruler, R.id.item_marquee, R.id.item_calculator};
        Class<?>[] tools = {CompassActivity.class, LevelActivity.class, RulerActivity.class, MarqueeActivity.class, CalculatorActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertEquals(tools[i].getName(), tapTool(items[i]).getComponent().getClassName());
        }
    }

    @Test
    public void calculatorComputesWhatIsTypedOnItsKeys() {
        CalculatorActivity calc = openTool(R.id.item_calculator, CalculatorActivity.class);
        press(calc, R.id.btn_1, R.id.btn_2, R.id.btn_add, R.id.btn_3, R.id.btn_multiply, R.id.btn_left_bracket,
                R.id.btn_4, R.id.btn_subtract, R.id.btn_1, R.id.btn_right_bracket, R.id.btn_equals);
        // The expression typed is 12+3×(4-1), which is 12+9 = 21. The value lands in
        // et_expression, and the typed expression with " =" lands in tv_result.
        assertEquals("21", text(calc, R.id.et_expression));
        assertEquals("12+3×(4-1) =", text(calc, R.id.tv_result));
    }

    @Test
    public void calculatorKeysAfterResultDeleteClearAndErrors() {
        CalculatorActivity calc = openTool(R.id.item_calculator, CalculatorActivity.class);
        // 9 = gives 9, and ÷ goes on from that result: 9÷2 = 4.5.
        press(calc, R.id.btn_9, R.id.btn_equals, R.id.btn_divide, R.id.btn_2, R.id.btn_equals);
        assertEquals("an operator goes on from the result", "4.5", text(calc, R.id.et_expression));
        // After a result a digit starts anew: 2^3 + √9 + 3, point then delete dropping the point,
        // ! giving 3! = 6, minus 1, and sin removed whole by delete: 8+3+6-1 = 16.
        press(calc, R.id.btn_2, R.id.btn_power, R.id.btn_3, R.id.btn_add, R.id.btn_sqrt, R.id.btn_9, R.id.btn_add,
                R.id.btn_3, R.id.btn_point, R.id.btn_delete, R.id.btn_factorial, R.id.btn_subtract, R.id.btn_1, R.id.btn_sin,
                R.id.btn_delete, R.id.btn_equals);
        assertEquals("a digit starts anew; delete drops a key, a function key whole", "16", text(calc, R.id.et_expression));
        // 2·π·e is about 17.0794684453, shown rounded to ten decimals.
        press(calc, R.id.btn_delete, R.id.btn_2, R.id.btn_pi, R.id.btn_multiply, R.id.btn_e, R.id.btn_equals);
        assertEquals("17.0794684453", text(calc, R.id.et_expression));
        // Dividing by zero keeps the typed expression in the field and puts the error string on
        // the result line.
        press(calc, R.id.btn_5, R.id.btn_divide, R.id.btn_0, R.id.btn_equals);
        assertEquals("5÷0", text(calc, R.id.et_expression));
        assertEquals(calc.getString(R.string.minitools_calculator_error), text(calc, R.id.tv_result));
        press(calc, R.id.btn_clear);
        assertEquals("", text(calc, R.id.et_expression));
        assertEquals("", text(calc, R.id.tv_result));
    }

    @Test
    public void calculatorFunctionKeysApplyToTheNumberTypedAfterThem() {
        CalculatorActivity calc = openTool(R.id.item_calculator, CalculatorActivity.class);
        // The function applies to the number typed after it: sin 30 = 0.5 means degrees, and log
        // 100 = 2 means base 10.
        press(calc, R.id.btn_sin, R.id.btn_3, R.id.btn_0, R.id.btn_equals);
        assertEquals("0.5", text(calc, R.id.et_expression));
        press(calc, R.id.btn_clear, R.id.btn_log, R.id.btn_1, R.id.btn_0, R.id.btn_0, R.id.btn_equals);
        assertEquals("2", text(calc, R.id.et_expression));
        // A function with no number after it yields the error string.
        press(calc, R.id.btn_clear, R.id.btn_sin, R.id.btn_equals);
        assertEquals(calc.getString(R.string.minitools_calculator_error), text(calc, R.id.tv_result));
    }

    @Test
    public void rulerDrawsItsScaleInEitherUnitAndMarksTheFingers() {
        RulerActivity activity = openTool(R.id.item_ruler, RulerActivity.class);
        RulerView ruler = activity.findViewById(R.id.ruler_view);
        // ydpi, since the ruler's scale runs down the view; the scale length is the height below
        // the top padding.
        float dpi = ruler.getResources().getDisplayMetrics().ydpi;
        int length = ruler.getHeight() - ruler.getPaddingTop();
        // Longer than an inch, so both unit scales draw labels past 0.
        assertTrue(length > dpi);
        List<String> drawn = new ArrayList<>();
        // One-element array, so the anonymous Canvas can increment a captured counter.
        int[] circles = new int[1];
        // Records the text passed to drawText and counts drawArc calls; all other drawing still
        // goes to the bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(ruler.getWidth(), ruler.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }

            @Override
            public void drawArc(float l, float t, float r, float b, float start, float sweep, boolean center, Paint paint) {
                circles[0]++;
            }
        };
        ruler.onDraw(canvas);
        // centimetres, as the unit label says; then inches after a tap on the unit
        assertEquals(numbers((int) (length / (dpi / 2.54f))), drawn.subList(0, drawn.size() - 1));
        String centimetreLabel = text(activity, R.id.tv_change);
        activity.findViewById(R.id.tv_change).performClick();
        assertFalse(centimetreLabel.equals(text(activity, R.id.tv_change)));
        drawn.clear();
        ruler.onDraw(canvas);
        // Inches use dpi directly: 1000 px at 160 dpi gives 6.25, so labels "0" to "6".
        assertEquals(numbers((int) (length / dpi)), drawn.subList(0, drawn.size() - 1));

        ruler.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        // The second finger goes down as pointer index 1, encoded into the action's pointer-index
        // bits, with both fingers' y values.
        ruler.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
        ruler.onDraw(canvas);
        // One arc per finger on the ruler: 2.
        assertEquals(2, circles[0]);
        ruler.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
        ruler.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100));
        ruler.onDraw(canvas);
        // Both fingers are up, so the redraw adds no arc and the count stays at 2.
        assertEquals(2, circles[0]);
    }

    /**
     * Labels "0" through last inclusive; last 0 gives just ["0"].
     */
    private static List<String> numbers(int last) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i <= last; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * One pointer per y value, with ids 0, 1, … and x fixed at 50, so the event's pointer count
     * equals ys.length.
     */
    private static MotionEvent touch(int action, float... ys) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ys.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ys.length];
        for (int i = 0; i < ys.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 50;
            coords[i].y = ys[i];
        }
        return MotionEvent.obtain(0, 0, action, ys.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void marqueePlaysTheTextInTheChosenColourAndSize() {
        MarqueeActivity setting = openTool(R.id.item_marquee, MarqueeActivity.class);
        press(setting, R.id.btn_play);
        // Play with an empty text shows one toast and starts nothing.
        assertTrue("an empty text is refused", ShadowToast.shownToastCount() == 1);
        assertNull(shadowOf(setting).getNextStartedActivity());

        ((EditText) setting.findViewById(R.id.et_content)).setText("Hello");
        // The preview follows the text as it is set.
        assertEquals("Hello", text(setting, R.id.tv_preview));
        ((SeekBar) setting.findViewById(R.id.sb_size)).setProgress(80);
        press(setting, R.id.foreground_color);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the fourth colour (index 3) from the dialog the colour button opened, and the
        // button's background takes that colour.
        shadowOf(picker).clickOnItem(3);
        assertEquals(0xFFF44336, ((ColorDrawable) setting.findViewById(R.id.foreground_color).getBackground()).getColor());
        press(setting, R.id.btn_play);

        // The play screen is built from the intent the setting screen started, so text, colour and
        // size must travel in it.
        Activity play = Robolectric.buildActivity(MarqueePlayActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        TextView content = play.findViewById(R.id.content);
        assertEquals("Hello", content.getText().toString());
        assertEquals(0xFFF44336, content.getCurrentTextColor());
        // Seek bar progress 80 is read as 80 sp and compared in pixels within 0.01.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 80, play.getResources().getDisplayMetrics()), content.getTextSize(), 0.01f);
        // Only the foreground colour was chosen, so the background keeps its default colour.
        assertEquals(ContextCompat.getColor(play, R.color.default_background_color),
                ((ColorDrawable) play.findViewById(R.id.bg).getBackground()).getColor());
    }

    @Test
    public void levelMovesItsBubbleAndShowsTheTilt() {
        // onResume registers with the sensor service, fetched by a hidden name: only onCreate runs here
        LevelActivity level = Robolectric.buildActivity(LevelActivity.class, tapTool(R.id.item_level_meter)).create().get();
        // A magnetic-field reading is delivered before the accelerometer reading.
        level.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD))
                .setValues(new float[]{0, 20, -40}).build());
        // right edge down by about 26.6 degrees, top edge up by about 17.4 degrees
        level.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{4.905f, -3.4335f, 9.81f}).build());
        // Only the leading whole degrees are checked, which leaves the decimal formatting open.
        assertTrue(text(level, R.id.tvv_horz).startsWith("26"));
        assertTrue(text(level, R.id.tvv_vertical).startsWith("17"));
        LevelView view = level.findViewById(R.id.gv_hv);
        // With these readings the bubble sits right of and below the view's centre; both fields
        // are read directly.
        assertTrue(view.bubblePosition.x > view.center.x && view.bubblePosition.y > view.center.y);
    }
}
