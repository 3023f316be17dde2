/*
 * Draws a thin horizontal line along the bottom edge of the list's attached child views, inset
 * 16dp from each side and painted over the items. The paint is set up once, with a color parsed
 * from a text value and a 0.7dp stroke.
 */
package app.clipboard.list;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import lib.text.codec.Strings;
import lib.kit.app.util.DisplayUtils;

public final class DividerDecoration extends RecyclerView.ItemDecoration {

    public final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DividerDecoration() {
        dividerPaint.setColor(Color.parseColor(Strings.of("")));
        dividerPaint.setStrokeWidth(DisplayUtils.dpToPx(0.7f));
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Divider below every child except the first and the last one
        for (int index = 1, count = parent.getChildCount(); index < count - 1; index++) {
            View childView = parent.getChildAt(index);
            float startX = childView.getLeft();
            float endX = childView.getRight();
            float y = childView.getBottom();
            // Both ends are pulled 16dp inward. Drawing in onDrawOver puts the line on top of the
            // child content.
            c.drawLine(startX + DisplayUtils.intDpToPx(16), y, endX - DisplayUtils.intDpToPx(16), y, dividerPaint);
        }
    }
}
