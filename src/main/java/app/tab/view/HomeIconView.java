/*
 * Supplies the geometry for a PathIconView icon: buildPaths writes one closed outline, drawn in a
 * 72×72 design box, into both caller-owned paths, then scales and centers them for the view size.
 * The outline is a house: a pointed roof peaking near (36.2, 5) with rounded eave tips, walls from
 * x 9.574 to 62.757 down to y 67, and a doorway cut up to y 48.48. No state is kept between calls.
 */
package app.tab.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.util.AttributeSet;

import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;

public final class HomeIconView extends PathIconView {

    /**
     * Both paths must be non-null, or checkNotNullParameter throws before either is touched.
     */
    @Override
    public void buildPaths(Path fillPath, Path outlinePath, int width, int height) {
        Intrinsics.checkNotNullParameter(fillPath, Strings.decode(""));
        Intrinsics.checkNotNullParameter(outlinePath, Strings.decode(""));
        {
            // Resetting first means repeated calls replace the shape rather than appending to it
            // and scaling it twice.
            fillPath.reset();
            fillPath.moveTo(39.51F, 6.289F);
            fillPath.cubicTo(37.614F, 4.57F, 34.723F, 4.57F, 32.827F, 6.289F);
            // Left roof slope down to the eave, which curls back under through two curves and
            // meets the left wall at x 9.574.
            fillPath.lineTo(5.806F, 31.942F);
            fillPath.cubicTo(4.799F, 32.867F, 4.726F, 34.43F, 5.641F, 35.446F);
            fillPath.cubicTo(6.557F, 36.461F, 8.12F, 36.549F, 9.144F, 35.644F);
            fillPath.lineTo(9.574F, 35.236F);
            fillPath.lineTo(9.574F, 62.009F);
            fillPath.cubicTo(9.572F, 63.332F, 10.097F, 64.602F, 11.032F, 65.538F);
            fillPath.cubicTo(11.967F, 66.474F, 13.236F, 67.0F, 14.559F, 67.0F);
            // The bottom edge stops at x 29.067 and rises into a doorway up to y 48.48 with
            // rounded top corners, then returns to y 67 at x 42.918.
            fillPath.lineTo(29.067F, 67.0F);
            fillPath.lineTo(29.067F, 51.994F);
            fillPath.cubicTo(29.066F, 51.062F, 29.436F, 50.168F, 30.094F, 49.509F);
            fillPath.cubicTo(30.753F, 48.85F, 31.647F, 48.479F, 32.579F, 48.48F);
            fillPath.lineTo(39.406F, 48.48F);
            fillPath.cubicTo(40.338F, 48.479F, 41.232F, 48.85F, 41.891F, 49.509F);
            fillPath.cubicTo(42.549F, 50.168F, 42.919F, 51.062F, 42.918F, 51.994F);
            fillPath.lineTo(42.918F, 67.0F);
            fillPath.lineTo(57.77F, 67.0F);
            fillPath.cubicTo(59.094F, 67.0F, 60.363F, 66.475F, 61.299F, 65.538F);
            fillPath.cubicTo(62.234F, 64.602F, 62.759F, 63.333F, 62.757F, 62.009F);
            // The right wall tops out at y 35.563, then the right eave curves back up into the
            // roof slope that ends at the peak.
            fillPath.lineTo(62.757F, 35.563F);
            fillPath.cubicTo(63.865F, 36.565F, 65.436F, 36.489F, 66.357F, 35.462F);
            fillPath.cubicTo(66.8F, 34.972F, 67.031F, 34.325F, 66.997F, 33.665F);
            fillPath.cubicTo(66.963F, 33.005F, 66.668F, 32.385F, 66.177F, 31.942F);
            // Ends 0.002 units from the start point, so close() adds only a tiny final segment.
            fillPath.lineTo(39.51F, 6.291F);
            fillPath.lineTo(39.51F, 6.289F);
            fillPath.close();
        }
        {
            // Same points as the fill path, so both stay aligned after the shared transform.
            outlinePath.reset();
            outlinePath.moveTo(39.51F, 6.289F);
            outlinePath.cubicTo(37.614F, 4.57F, 34.723F, 4.57F, 32.827F, 6.289F);
            outlinePath.lineTo(5.806F, 31.942F);
            outlinePath.cubicTo(4.799F, 32.867F, 4.726F, 34.43F, 5.641F, 35.446F);
            outlinePath.cubicTo(6.557F, 36.461F, 8.12F, 36.549F, 9.144F, 35.644F);
            outlinePath.lineTo(9.574F, 35.236F);
            outlinePath.lineTo(9.574F, 62.009F);
            outlinePath.cubicTo(9.572F, 63.332F, 10.097F, 64.602F, 11.032F, 65.538F);
            outlinePath.cubicTo(11.967F, 66.474F, 13.236F, 67.0F, 14.559F, 67.0F);
            outlinePath.lineTo(29.067F, 67.0F);
            outlinePath.lineTo(29.067F, 51.994F);
            outlinePath.cubicTo(29.066F, 51.062F, 29.436F, 50.168F, 30.094F, 49.509F);
            outlinePath.cubicTo(30.753F, 48.85F, 31.647F, 48.479F, 32.579F, 48.48F);
            outlinePath.lineTo(39.406F, 48.48F);
            outlinePath.cubicTo(40.338F, 48.479F, 41.232F, 48.85F, 41.891F, 49.509F);
            outlinePath.cubicTo(42.549F, 50.168F, 42.919F, 51.062F, 42.918F, 51.994F);
            outlinePath.lineTo(42.918F, 67.0F);
            outlinePath.lineTo(57.77F, 67.0F);
            outlinePath.cubicTo(59.094F, 67.0F, 60.363F, 66.475F, 61.299F, 65.538F);
            outlinePath.cubicTo(62.234F, 64.602F, 62.759F, 63.333F, 62.757F, 62.009F);
            outlinePath.lineTo(62.757F, 35.563F);
            outlinePath.cubicTo(63.865F, 36.565F, 65.436F, 36.489F, 66.357F, 35.462F);
            outlinePath.cubicTo(66.8F, 34.972F, 67.031F, 34.325F, 66.997F, 33.665F);
            outlinePath.cubicTo(66.963F, 33.005F, 66.668F, 32.385F, 66.177F, 31.942F);
            outlinePath.lineTo(39.51F, 6.291F);
            outlinePath.lineTo(39.51F, 6.289F);
            outlinePath.close();
        }
        // Scale the 72x72 design box to fit and center it in the view.
        Matrix matrix = new Matrix();
        // Uniform fit: for a 144×216 px view, scale = min(2.0, 3.0) = 2.0, so the box becomes
        // 144×144 px; a zero dimension collapses the icon to a point.
        float scale = (float) Math.min(width / 72.0F, height / 72.0F);
        matrix.setScale(scale, scale);
        // Continuing the example, the x offset is 72 − 72 = 0 and the y offset is 108 − 72 = 36,
        // which centers the icon vertically.
        matrix.postTranslate((float) width / 2 - (scale * 72.0F / 2), (float) height / 2 - (scale * 72.0F / 2));
        fillPath.transform(matrix);
        outlinePath.transform(matrix);
    }

    // Bit 4 of defaultsMask means no style attribute was given, so 0 is used instead.
    public HomeIconView(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask) {
        super(context, null, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
        Intrinsics.checkNotNullParameter(context, Strings.decode(""));
        new LinkedHashMap();
    }

    /**
     * Passes mask 4, so the style argument is forced to 0 and no attribute set reaches the base
     * class.
     */
    public HomeIconView(Context context) {
        this(context, null, 0, 4);
    }
}
