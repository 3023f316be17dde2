/*
 * Supplies the geometry for a PathIconView icon: buildPaths fills two caller-owned paths with
 * identical outlines drawn in a 96×96 design box, then scales and centers both for the given view
 * size. The figure is four closed subpaths: two small rounded tabs near the top, a band with
 * notches cut around those tabs, and a large body below with rounded bottom corners. Nothing is
 * kept between calls; the result lives only in the passed paths.
 */
package app.tab.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class CalendarIconView extends PathIconView {

    /**
     * Both paths must be non-null, or checkNotNullParameter throws before anything is drawn.
     */
    @Override
    public void buildPaths(Path fillPath, Path outlinePath, int width, int height) {
        Intrinsics.checkNotNullParameter(fillPath, Strings.decode(""));
        Intrinsics.checkNotNullParameter(outlinePath, Strings.decode(""));
        {
            // Resetting first means repeated calls replace the previous shape instead of appending
            // to it and compounding the scale.
            fillPath.reset();
            // Right tab: a capsule spanning x 63.652 to 74.086 and y 4.523 to 21.914, with curved
            // top and bottom ends.
            fillPath.moveTo(74.086F, 9.741F);
            fillPath.lineTo(74.086F, 16.697F);
            fillPath.cubicTo(74.086F, 19.567F, 71.738F, 21.914F, 68.869F, 21.914F);
            fillPath.cubicTo(66.0F, 21.914F, 63.652F, 19.566F, 63.652F, 16.697F);
            fillPath.lineTo(63.652F, 9.741F);
            fillPath.cubicTo(63.652F, 6.872F, 66.0F, 4.523F, 68.869F, 4.523F);
            fillPath.cubicTo(71.738F, 4.523F, 74.086F, 6.872F, 74.086F, 9.741F);
            fillPath.close();
            // Band from y 11.48 to 32.349 across x 8 to 88, with rounded top corners and U-shaped
            // notches that wrap each tab with a gap of about 3.48 units, for example 63.652 −
            // 60.172 on the right.
            fillPath.moveTo(35.826F, 16.697F);
            fillPath.lineTo(35.826F, 11.48F);
            fillPath.lineTo(60.172F, 11.48F);
            fillPath.lineTo(60.172F, 16.697F);
            fillPath.cubicTo(60.172F, 21.497F, 64.068F, 25.393F, 68.868F, 25.393F);
            fillPath.cubicTo(73.668F, 25.393F, 77.564F, 21.497F, 77.564F, 16.697F);
            fillPath.lineTo(77.564F, 11.48F);
            fillPath.lineTo(81.042F, 11.48F);
            fillPath.cubicTo(84.885F, 11.48F, 87.998F, 14.593F, 87.998F, 18.436F);
            fillPath.lineTo(87.998F, 32.349F);
            fillPath.lineTo(8.0F, 32.349F);
            fillPath.lineTo(8.0F, 18.436F);
            fillPath.cubicTo(8.0F, 14.593F, 11.113F, 11.48F, 14.956F, 11.48F);
            fillPath.lineTo(18.435F, 11.48F);
            fillPath.lineTo(18.435F, 16.697F);
            fillPath.cubicTo(18.435F, 21.497F, 22.33F, 25.393F, 27.13F, 25.393F);
            fillPath.cubicTo(31.931F, 25.393F, 35.826F, 21.497F, 35.826F, 16.697F);
            fillPath.close();
            // Left tab, the mirror of the right one, spanning x 21.913 to 32.348.
            fillPath.moveTo(32.348F, 16.697F);
            fillPath.lineTo(32.348F, 9.741F);
            fillPath.cubicTo(32.348F, 6.872F, 29.999F, 4.523F, 27.13F, 4.523F);
            fillPath.cubicTo(24.261F, 4.523F, 21.913F, 6.872F, 21.913F, 9.741F);
            fillPath.lineTo(21.913F, 16.697F);
            fillPath.cubicTo(21.913F, 19.566F, 24.261F, 21.914F, 27.13F, 21.914F);
            fillPath.cubicTo(29.999F, 21.914F, 32.348F, 19.567F, 32.348F, 16.697F);
            fillPath.close();
            // Body from y 35.827 to 88 across x 8 to 88, leaving a 3.478-unit gap below the band;
            // only its bottom corners are curved.
            fillPath.moveTo(88.0F, 35.827F);
            fillPath.lineTo(88.0F, 77.566F);
            fillPath.cubicTo(88.0F, 83.322F, 83.32F, 88.0F, 77.564F, 88.0F);
            fillPath.lineTo(18.435F, 88.0F);
            fillPath.cubicTo(12.678F, 88.0F, 8.0F, 83.322F, 8.0F, 77.566F);
            fillPath.lineTo(8.0F, 35.827F);
            fillPath.lineTo(88.0F, 35.827F);
            fillPath.close();
        }
        {
            // Same points as the fill path, so the two stay aligned after the shared transform.
            outlinePath.reset();
            outlinePath.moveTo(74.086F, 9.741F);
            outlinePath.lineTo(74.086F, 16.697F);
            outlinePath.cubicTo(74.086F, 19.567F, 71.738F, 21.914F, 68.869F, 21.914F);
            outlinePath.cubicTo(66.0F, 21.914F, 63.652F, 19.566F, 63.652F, 16.697F);
            outlinePath.lineTo(63.652F, 9.741F);
            outlinePath.cubicTo(63.652F, 6.872F, 66.0F, 4.523F, 68.869F, 4.523F);
            outlinePath.cubicTo(71.738F, 4.523F, 74.086F, 6.872F, 74.086F, 9.741F);
            outlinePath.close();
            outlinePath.moveTo(35.826F, 16.697F);
            outlinePath.lineTo(35.826F, 11.48F);
            outlinePath.lineTo(60.172F, 11.48F);
            outlinePath.lineTo(60.172F, 16.697F);
            outlinePath.cubicTo(60.172F, 21.497F, 64.068F, 25.393F, 68.868F, 25.393F);
            outlinePath.cubicTo(73.668F, 25.393F, 77.564F, 21.497F, 77.564F, 16.697F);
            outlinePath.lineTo(77.564F, 11.48F);
            outlinePath.lineTo(81.042F, 11.48F);
            outlinePath.cubicTo(84.885F, 11.48F, 87.998F, 14.593F, 87.998F, 18.436F);
            outlinePath.lineTo(87.998F, 32.349F);
            outlinePath.lineTo(8.0F, 32.349F);
            outlinePath.lineTo(8.0F, 18.436F);
            outlinePath.cubicTo(8.0F, 14.593F, 11.113F, 11.48F, 14.956F, 11.48F);
            outlinePath.lineTo(18.435F, 11.48F);
            outlinePath.lineTo(18.435F, 16.697F);
            outlinePath.cubicTo(18.435F, 21.497F, 22.33F, 25.393F, 27.13F, 25.393F);
            outlinePath.cubicTo(31.931F, 25.393F, 35.826F, 21.497F, 35.826F, 16.697F);
            outlinePath.close();
            outlinePath.moveTo(32.348F, 16.697F);
            outlinePath.lineTo(32.348F, 9.741F);
            outlinePath.cubicTo(32.348F, 6.872F, 29.999F, 4.523F, 27.13F, 4.523F);
            outlinePath.cubicTo(24.261F, 4.523F, 21.913F, 6.872F, 21.913F, 9.741F);
            outlinePath.lineTo(21.913F, 16.697F);
            outlinePath.cubicTo(21.913F, 19.566F, 24.261F, 21.914F, 27.13F, 21.914F);
            outlinePath.cubicTo(29.999F, 21.914F, 32.348F, 19.567F, 32.348F, 16.697F);
            outlinePath.close();
            outlinePath.moveTo(88.0F, 35.827F);
            outlinePath.lineTo(88.0F, 77.566F);
            outlinePath.cubicTo(88.0F, 83.322F, 83.32F, 88.0F, 77.564F, 88.0F);
            outlinePath.lineTo(18.435F, 88.0F);
            outlinePath.cubicTo(12.678F, 88.0F, 8.0F, 83.322F, 8.0F, 77.566F);
            outlinePath.lineTo(8.0F, 35.827F);
            outlinePath.lineTo(88.0F, 35.827F);
            outlinePath.close();
        }
        // Scale the 96x96 design box to fit and center it in the view.
        Matrix matrix = new Matrix();
        // A uniform scale keeps the aspect ratio: for a 192×144 px view, scale = min(2.0, 1.5) =
        // 1.5, so the box becomes 144×144. A zero width or height gives scale 0 and collapses both
        // paths to a point.
        float scale = (float) Math.min(width / 96.0F, height / 96.0F);
        matrix.setScale(scale, scale);
        // Centers the scaled box: continuing the 192×144 example, the x offset is 96 − 72 = 24 and
        // the y offset is 72 − 72 = 0. The scale is set before the translation is appended, so the
        // offsets are in pixels, not design units.
        matrix.postTranslate((float) width / 2 - (scale * 96.0F / 2), (float) height / 2 - (scale * 96.0F / 2));
        fillPath.transform(matrix);
        outlinePath.transform(matrix);
    }

    /**
     * With only a Context constructor and a null attribute set, this view is built in code; XML
     * inflation needs a constructor that takes an AttributeSet.
     */
    public CalendarIconView(Context context) {
        super(context, null, 0);
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        new LinkedHashMap<>();
    }
}
