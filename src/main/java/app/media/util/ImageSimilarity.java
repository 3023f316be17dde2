/*
 * Decides whether two photos look alike by comparing DCT perceptual hashes per colour channel. The
 * static initializer builds the orthonormal 64-point DCT basis once. loadAndDecode shrinks a photo
 * to a 64x64 bitmap, computeHash turns one channel of such a bitmap into a 64-bit hash, and
 * hammingDistance counts the bits that differ between two hashes. isSimilar only reads the red,
 * green and blue hashes already stored on each PhotoItem, so those must be set before it is
 * called. It matches only photos in the same folder, against a threshold set by their date gap and
 * folder.
 */
package app.media.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import lib.text.codec.Strings;
import photo.clean.model.PhotoItem;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class ImageSimilarity {

    public static final ImageSimilarity instance = new ImageSimilarity();
    /**
     * Row u holds frequency u sampled at positions 0..63; computeHash uses only rows 0..7.
     */
    public static double[][] dctBasis = new double[64][];
    public static double[][] dctBasisTranspose = new double[64][];

    // 64-point DCT-II basis matrix and its transpose
    static {
        for (int i = 0; i < 64; i++) {
            dctBasis[i] = new double[64];
            dctBasisTranspose[i] = new double[64];
        }

        // The DC row is 1/sqrt(64) = 0.125 so that row has unit length like the others.
        for (int i = 0; i < 64; i++) {
            dctBasis[0][i] = 1.0 / Math.sqrt(64);
        }

        for (int i = 1; i < 64; i++) {
            for (int j = 0; j < 64; j++) {
                // sqrt(0.03125) is sqrt(2/64); for example i=1, j=0 gives cos(0.5π/64) * 0.1768 ≈
                // 0.1767.
                dctBasis[i][j] = Math.cos((j + 0.5) * (i * 3.141592653589793) / 64.0)
                        * Math.sqrt(0.03125);
            }
        }

        for (int i = 0; i < 64; i++) {
            for (int j = 0; j < 64; j++) {
                dctBasisTranspose[j][i] = dctBasis[i][j];
            }
        }
    }

    public static boolean isSimilar(PhotoItem p1, PhotoItem p2) {
        File file1 = new File(p1.path);
        File file2 = new File(p2.path);
        // Photos in different folders never match; Intrinsics.areEqual also treats two null
        // parents as equal.
        if (Intrinsics.areEqual(file1.getParent(), file2.getParent())) {
            StoragePaths storagePaths = StoragePaths.INSTANCE;
            String path = p1.path;
            boolean inKnownFolder;
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                try {
                    String parent = file.getParent();
                    String lowerParent = parent.toLowerCase();
                    // Any exception, such as a null parent, counts as not being in a known folder.
                    inKnownFolder = StringsKt.contains(lowerParent, Strings.get(""), false) && storagePaths.isInMediaFolder(file);
                } catch (Exception e) {
                    inKnownFolder = false;
                }
            } else {
                inKnownFolder = false;
            }
            // The allowed distance shrinks as the photos are taken further apart in time
            double threshold = inKnownFolder ? Math.pow(1.1, 1 - Math.abs(p1.dateAdded - p2.dateAdded) * 1.5 / 30L) * 20
                    : Math.pow(1.1, 1 - Math.abs(p1.dateAdded - p2.dateAdded) * 1.5 / 30L) * 20 / 1.5;
            // With equal dates the threshold is 1.1 * 20 = 22 (14.67 outside known folders); with
            // a date gap of 20 the exponent is 0, giving 20 (13.33).
            boolean similar;
            if (!p1.isInvalid() && !p2.isInvalid()) {
                // The weights 299, 587 and 114 add up to 1000, so the test is a weighted average
                // distance below threshold; distances 10, 10, 10 give 10000 < 22000, which
                // matches.
                int red = hammingDistance(p1.redHash, p2.redHash);
                int green = hammingDistance(p1.greenHash, p2.greenHash);
                // Luma-weighted sum of the per-channel hash distances
                similar = hammingDistance(p1.blueHash, p2.blueHash) * 114 + (green * 587 + red * 299) < 1000 * threshold;
            } else {
                similar = false;
            }
            if (similar) {
                return true;
            }
        }
        return false;
    }



    /**
     * Returns 0..64; for example 0b1011 ^ 0b0001 = 0b1010 gives 2, and the loop runs once per set
     * bit.
     */
    public static int hammingDistance(long hash1, long hash2) {
        long xor = hash1 ^ hash2;
        int distance = 0;

        // Count the number of set bits (differing bits)
        while (xor != 0L) {
            xor ^= -xor & xor; // Clear the lowest set bit
            distance++;
        }

        return distance;
    }

    // A 64x64 copy of the photo, decoded at a sample size near 256 pixels; null when it can't be read
    public static Bitmap loadAndDecode(Context context, PhotoItem photo) {
        // The first pass reads only the dimensions, with no pixel memory allocated.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // For 4000x3000 this gives min(15, 11) = 11; images under 256 pixels on a side get 1.
        options.inSampleSize = Math.max(1, Math.min(bounds.outWidth / 256, bounds.outHeight / 256));
        Bitmap decoded = BitmapFactory.decodeFile(photo.path, options);
        if (decoded == null) {
            return null;
        }
        // Stretches to 64x64 regardless of aspect ratio, with nearest-neighbour sampling.
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, 64, 64, false);
        // createScaledBitmap can return its input when the size already matches, and recycling it
        // then would destroy the result.
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    // 64-bit DCT hash of one channel (0 red, 1 green, 2 blue): a bit per low frequency above the median
    public static long computeHash(Bitmap bitmap, int channel) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] colors = new int[width * height];
        bitmap.getPixels(colors, 0, width, 0, 0, width, height);
        // Shift 16 selects red, 8 green and 0 blue from the ARGB int.
        int shift = 16 - 8 * channel;
        double[][] pixels = new double[64][64];
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                // Nearest-pixel sampling; for the 64x64 bitmaps from loadAndDecode it reads each
                // pixel once.
                pixels[y][x] = (colors[(y * height / 64) * width + x * width / 64] >> shift) & 0xFF;
            }
        }
        // basis * pixels * basis^T, for the 8x8 lowest frequencies only
        double[][] rows = new double[8][64];
        for (int u = 0; u < 8; u++) {
            for (int x = 0; x < 64; x++) {
                double sum = 0;
                for (int y = 0; y < 64; y++) {
                    sum += dctBasis[u][y] * pixels[y][x];
                }
                rows[u][x] = sum;
            }
        }
        double[] coefficients = new double[64];
        for (int u = 0; u < 8; u++) {
            for (int v = 0; v < 8; v++) {
                double sum = 0;
                for (int x = 0; x < 64; x++) {
                    sum += rows[u][x] * dctBasisTranspose[x][v];
                }
                coefficients[u * 8 + v] = sum;
            }
        }
        // Sorting a copy keeps the coefficients in place, so bit i still maps to coefficient
        // u*8+v.
        double[] sorted = coefficients.clone();
        java.util.Arrays.sort(sorted);
        // With 64 values the median is the mean of the 32nd and 33rd; values equal to it give a 0
        // bit.
        double median = (sorted[31] + sorted[32]) / 2;
        long hash = 0L;
        for (int i = 0; i < 64; i++) {
            if (coefficients[i] > median) {
                hash |= 1L << i;
            }
        }
        return hash;
    }
}
