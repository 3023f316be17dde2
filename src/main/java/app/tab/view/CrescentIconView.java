/*
 * Supplies the concrete geometry for a PathIconView. When the base view reports a new size,
 * buildPaths fills both paths with the same two closed contours, drawn in a 96 by 96 design space,
 * then scales and centers them into the view's bounds. Because the fill and outline paths are
 * identical, the parent's paints and their alpha values decide how the icon looks, not the path
 * shapes.
 */
package app.tab.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;

public final class CrescentIconView extends PathIconView {
    /**
     * Called from the parent's onSizeChanged with the new width and height. Both paths are reset
     * first, so repeated size changes replace the geometry rather than append to it.
     */
    @Override
    public void buildPaths(Path fillPath, Path outlinePath, int width, int height) {
        fillPath.reset();
        // Coordinates here are in the 96 by 96 design space and only become view pixels after the
        // transform at the end of the method.
        fillPath.moveTo(30.099F, 6.187F);
        fillPath.cubicTo(33.255F, 4.891F, 36.249F, 7.886F, 36.093F, 11.295F);
        fillPath.cubicTo(36.066F, 11.885F, 36.052F, 12.476F, 36.053F, 13.067F);
        fillPath.cubicTo(36.053F, 34.088F, 53.095F, 51.13F, 74.115F, 51.13F);
        fillPath.cubicTo(76.43F, 51.13F, 78.698F, 50.923F, 80.899F, 50.527F);
        fillPath.cubicTo(84.26F, 49.922F, 87.633F, 52.495F, 86.77F, 55.798F);
        fillPath.cubicTo(82.047F, 73.861F, 65.614F, 87.189F, 46.069F, 87.189F);
        fillPath.cubicTo(22.835F, 87.189F, 4.0F, 68.354F, 4.0F, 45.12F);
        fillPath.cubicTo(4.0F, 27.539F, 14.784F, 12.476F, 30.099F, 6.187F);
        fillPath.close();

        // A second closed contour starts here with moveTo, so it is a separate subpath in the same
        // Path rather than a continuation of the first.
        fillPath.moveTo(76.118F, 11.012F);
        fillPath.cubicTo(78.703F, 11.012F, 80.043F, 14.029F, 78.428F, 15.94F);
        fillPath.lineTo(78.244F, 16.14F);
        fillPath.lineTo(65.341F, 29.041F);
        fillPath.lineTo(76.118F, 29.041F);
        fillPath.cubicTo(76.866F, 29.041F, 77.586F, 29.32F, 78.139F, 29.822F);
        fillPath.cubicTo(78.692F, 30.324F, 79.038F, 31.014F, 79.109F, 31.758F);
        fillPath.lineTo(79.124F, 32.046F);
        fillPath.cubicTo(79.123F, 32.793F, 78.845F, 33.513F, 78.343F, 34.066F);
        fillPath.cubicTo(77.841F, 34.619F, 77.15F, 34.965F, 76.407F, 35.037F);
        fillPath.lineTo(76.118F, 35.051F);
        fillPath.lineTo(58.089F, 35.051F);
        fillPath.cubicTo(55.505F, 35.051F, 54.164F, 32.034F, 55.779F, 30.123F);
        fillPath.lineTo(55.963F, 29.923F);
        fillPath.lineTo(68.862F, 17.022F);
        fillPath.lineTo(58.089F, 17.022F);
        fillPath.cubicTo(57.342F, 17.022F, 56.622F, 16.743F, 56.069F, 16.241F);
        fillPath.cubicTo(55.516F, 15.739F, 55.17F, 15.049F, 55.098F, 14.305F);
        fillPath.lineTo(55.084F, 14.017F);
        fillPath.cubicTo(55.084F, 13.27F, 55.362F, 12.549F, 55.864F, 11.996F);
        fillPath.cubicTo(56.367F, 11.444F, 57.057F, 11.097F, 57.8F, 11.026F);
        fillPath.lineTo(58.089F, 11.012F);
        fillPath.lineTo(76.118F, 11.012F);
        fillPath.close();

        // The outline receives exactly the same contours as the fill. Any change to the shape must
        // be made in both blocks, or the two layers drawn by the parent will no longer line up.
        outlinePath.reset();
        outlinePath.moveTo(30.099F, 6.187F);
        outlinePath.cubicTo(33.255F, 4.891F, 36.249F, 7.886F, 36.093F, 11.295F);
        outlinePath.cubicTo(36.066F, 11.885F, 36.052F, 12.476F, 36.053F, 13.067F);
        outlinePath.cubicTo(36.053F, 34.088F, 53.095F, 51.13F, 74.115F, 51.13F);
        outlinePath.cubicTo(76.43F, 51.13F, 78.698F, 50.923F, 80.899F, 50.527F);
        outlinePath.cubicTo(84.26F, 49.922F, 87.633F, 52.495F, 86.77F, 55.798F);
        outlinePath.cubicTo(82.047F, 73.861F, 65.614F, 87.189F, 46.069F, 87.189F);
        outlinePath.cubicTo(22.835F, 87.189F, 4.0F, 68.354F, 4.0F, 45.12F);
        outlinePath.cubicTo(4.0F, 27.539F, 14.784F, 12.476F, 30.099F, 6.187F);
        outlinePath.close();

        outlinePath.moveTo(76.118F, 11.012F);
        outlinePath.cubicTo(78.703F, 11.012F, 80.043F, 14.029F, 78.428F, 15.94F);
        outlinePath.lineTo(78.244F, 16.14F);
        outlinePath.lineTo(65.341F, 29.041F);
        outlinePath.lineTo(76.118F, 29.041F);
        outlinePath.cubicTo(76.866F, 29.041F, 77.586F, 29.32F, 78.139F, 29.822F);
        outlinePath.cubicTo(78.692F, 30.324F, 79.038F, 31.014F, 79.109F, 31.758F);
        outlinePath.lineTo(79.124F, 32.046F);
        outlinePath.cubicTo(79.123F, 32.793F, 78.845F, 33.513F, 78.343F, 34.066F);
        outlinePath.cubicTo(77.841F, 34.619F, 77.15F, 34.965F, 76.407F, 35.037F);
        outlinePath.lineTo(76.118F, 35.051F);
        outlinePath.lineTo(58.089F, 35.051F);
        outlinePath.cubicTo(55.505F, 35.051F, 54.164F, 32.034F, 55.779F, 30.123F);
        outlinePath.lineTo(55.963F, 29.923F);
        outlinePath.lineTo(68.862F, 17.022F);
        outlinePath.lineTo(58.089F, 17.022F);
        outlinePath.cubicTo(57.342F, 17.022F, 56.622F, 16.743F, 56.069F, 16.241F);
        outlinePath.cubicTo(55.516F, 15.739F, 55.17F, 15.049F, 55.098F, 14.305F);
        outlinePath.lineTo(55.084F, 14.017F);
        outlinePath.cubicTo(55.084F, 13.27F, 55.362F, 12.549F, 55.864F, 11.996F);
        outlinePath.cubicTo(56.367F, 11.444F, 57.057F, 11.097F, 57.8F, 11.026F);
        outlinePath.lineTo(58.089F, 11.012F);
        outlinePath.lineTo(76.118F, 11.012F);
        outlinePath.close();
        // Scale the 96x96 design to fit the view and center it.
        Matrix matrix = new Matrix();
        // Taking the smaller ratio keeps the whole design inside the view. For a 192 by 144 view
        // the ratios are 2.0 and 1.5, so the scale is 1.5 and the design becomes 144 units square.
        float scaleValue = (float)Math.min((float)width / 96.0F, (float)height / 96.0F);
        matrix.setScale(scaleValue, scaleValue);
        float scaledWidth = 96.0F * scaleValue;
        // The translation uses scaledWidth for both axes, which works because the design space is
        // square. In the 192 by 144 example the offsets are (192 - 144) / 2 = 24 horizontally and
        // 0 vertically.
        matrix.postTranslate(((float)width - scaledWidth) / 2.0F, ((float)height - scaledWidth) / 2.0F);
        // The transform is applied in place to the freshly built paths. This is correct on every
        // call only because the reset at the top discards the previously scaled geometry.
        fillPath.transform(matrix);
        outlinePath.transform(matrix);
    }

    /**
     * The only constructor takes just a Context and passes no attribute set and style 0 to the
     * parent.
     */
    public CrescentIconView(Context context) {
        super(context, null, 0);
    }
}
