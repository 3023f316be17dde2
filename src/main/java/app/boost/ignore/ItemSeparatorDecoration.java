/*
 * Draws a thin divider along the bottom of each visible RecyclerView child after the children are
 * drawn. Each line starts 16dp in from the child's left edge and runs to its right edge. The paint
 * is built once in the constructor and reused for every line.
 */
package app.boost.ignore;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import lib.text.codec.Strings;
import f.j.b.j.a.DimensionUtils;

public final class ItemSeparatorDecoration extends RecyclerView.ItemDecoration {
    public final Paint paint;

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int childCount = parent.getChildCount();
        // With no children nothing is drawn. Otherwise the loop covers indexes 0 to childCount -
        // 1, so 3 children get 3 lines.
        if (0 < childCount) {
            int index = 0;

            while (true) {
                View child = parent.getChildAt(index);
                // Divider under each child, indented from its left edge
                float startX = ((float) child.getLeft()) + (float) DimensionUtils.dpToPxInt(16);
                canvas.drawLine(startX, (float) child.getBottom(), (float) child.getRight(), (float) child.getBottom(), this.paint);
                if (index + 1 >= childCount) {
                    break;
                }

                ++index;
            }
        }

    }

    public ItemSeparatorDecoration() {
        super();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the thin 0.7dp stroke set below.
        this.paint = new Paint(1);
        this.paint.setColor(Color.parseColor(Strings.decode("")));
        this.paint.setStrokeWidth(DimensionUtils.dpToPx(0.7F));
    }
}
