// Stands in for the colour-picker dialog library the marquee uses, which isn't served here.
package lib.color.picker.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public final class ColorPicker {

    public static final Companion Companion = new Companion();

    public static final int[] PALETTE = {
            0xFFFFFFFF, 0xFF000000, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFF9800
    };

    public interface ColorPickerListener {
        void onColorPicked(int pickerId, int extra, int color);
    }

    public static final class Companion {

        public void show(Activity activity, int pickerId, int color, boolean showAlpha, int extra) {
            int[] colors = new int[PALETTE.length + 1];
            colors[0] = color;
            System.arraycopy(PALETTE, 0, colors, 1, PALETTE.length);
            CharSequence[] items = new CharSequence[colors.length];
            for (int i = 0; i < colors.length; i++) {
                String text = "\u25A0  " + String.format("#%08X", colors[i]);
                SpannableString item = new SpannableString(text);
                item.setSpan(new ForegroundColorSpan(colors[i] | 0xFF000000), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                items[i] = item;
            }
            new AlertDialog.Builder(activity)
                    .setItems(items, (dialog, which) -> {
                        int picked = showAlpha ? colors[which] : (colors[which] | Color.BLACK);
                        if (activity instanceof ColorPickerListener) {
                            ((ColorPickerListener) activity).onColorPicked(pickerId, extra, picked);
                        }
                    })
                    .show();
        }
    }
}
