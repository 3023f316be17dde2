/*
 * Decides whether two scanned photos are near-duplicates by combining closeness in time, a shared
 * folder and three 64-bit per-channel hashes. isSimilarImage first requires modification times at
 * most 30 apart and the same parent folder. It then derives a threshold that shrinks as the time
 * gap grows, and shrinks again for files outside the matched media folders. Per-channel distances
 * are counts of differing hash bits, weighted and compared to that threshold.
 */
package app.photo.scan;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.media.util.ImageSimilarity;
import lib.text.codec.Strings;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;

public final class ImageHashMatcher {
    public static final ImageHashMatcher INSTANCE = new ImageHashMatcher();

    /**
     * 64x64 orthonormal DCT-II basis built in the static block: row 0 is the constant 1/8, and row
     * i is sqrt(2/64)·cos((j+0.5)·i·π/64).
     */
    public static double[][] dctMatrix = new double[64][];
    public static double[][] dctMatrixTranspose = new double[64][];

    static {
        for (int i = 0; i < 64; i++) {
            dctMatrix[i] = new double[64];
        }
        for (int i = 0; i < 64; i++) {
            dctMatrixTranspose[i] = new double[64];
        }
        final double sqrt = Math.sqrt((double) 2 / 64);
        for (int i = 0; i < 64; i++) {
            dctMatrix[0][i] = (1 / Math.sqrt(64));
        }
        for (int i = 1; i < 64; i++) {
            for (int j = 0; j < 64; j++) {
                dctMatrix[i][j] = (Math.cos((j + 0.5) * (i * Math.PI) / (double) 64) * sqrt);
            }
        }
        for (int i = 0; i < 64; i++) {
            for (int j = 0; j < 64; j++) {
                // Copies from the finished matrix, so this loop must run after the two fill loops
                // above.
                dctMatrixTranspose[i][j] = dctMatrix[j][i];
            }
        }
    }

    public static boolean isSimilarImage(ScanImageInfo info0, ScanImageInfo info1) {
        Intrinsics.checkNotNullParameter(info0, Strings.text(""));
        Intrinsics.checkNotNullParameter(info1, Strings.text(""));
        // Both gates must pass: for example, times 100 and 140 differ by 40 and the method returns
        // false whatever the hashes are.
        if ((Math.abs(info0.dateModified - info1.dateModified) <= 30L)
                && Intrinsics.areEqual(new File(info0.filePath).getParent(), new File(info1.filePath).getParent())) {
            MediaDirs mediaDirs = MediaDirs.INSTANCE;
            String path = info0.filePath;
            Intrinsics.checkNotNullParameter(path, Strings.text(""));
            boolean z;
            if (!TextUtils.isEmpty(path)) {
                File file0 = new File(path);
                try {
                    String parent = file0.getParent();
                    Intrinsics.checkNotNullExpressionValue(parent, Strings.text(""));
                    String lowerParent = parent.toLowerCase();
                    Intrinsics.checkNotNullExpressionValue(lowerParent, Strings.text(""));
                    // True only when the lowercased folder contains a fixed marker and the file
                    // lies under DCIM or Pictures; an exception, such as a path with no parent
                    // failing the null check, gives false.
                    z = StringsKt.contains(lowerParent, Strings.text(""), false) && mediaDirs.isInMediaDir(file0);
                } catch (Exception e) {
                    z = false;
                }
            } else {
                z = false;
            }
            final double v0 = 20;
            final double v1 = 1.5d;
            // Base threshold is 20 × 1.1^(1 − gap·1.5/30): gap 0 gives 22, gap 30 gives 20 ×
            // 1.1^(−0.5) ≈ 19.07.
            double v2 = v0 * Math.pow(1.1d, 1 - Math.abs(info0.dateModified - info1.dateModified) * v1 / 30L);
            if (!z) {
                // Files outside the matched folders get a stricter threshold, divided by 1.5, so
                // 22 becomes about 14.67.
                v2 /= v1;
            }
            // A hash still at -1 on either photo means the pair is never reported as similar.
            if (!info0.isHashIncomplete() && !info1.isHashIncomplete()) {
                final int i0 = hammingDistance(info0.hash0, info1.hash0);
                final int i1 = hammingDistance(info0.hash1, info1.hash1);
                final int i2 = hammingDistance(info0.hash2, info1.hash2);
                // luma-weighted distance, scaled by 1000
                final int i = i2 * 114 + (i1 * 587 + i0 * 299);
                // The weights sum to 1000, so the threshold is scaled to match; for example,
                // distances of 10 on every channel give 10000, which is below 22000 at gap 0 and
                // so counts as similar.
                if (i < 1000 * v2) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int hammingDistance(long j0, long j1) {
        j0 = j0 ^ j1;
        int result = 0;
        // each round clears the lowest set bit
        while (j0 != 0) {
            // ~j0 + 1 equals -j0, and -j0 & j0 isolates the lowest set bit, which the XOR clears;
            // for example, 0b1100 becomes 0b1000 and then 0, giving 2.
            j0 = j0 ^ (~j0 + 1 & j0);
            result += 1;
        }
        return result;
    }

    // 64-bit DCT hash of one channel (0 red, 1 green, 2 blue) of a 64x64 bitmap: the photo cleaner's hash
    public static long hash(Bitmap bitmap, int channel) {
        return ImageSimilarity.computeHash(bitmap, channel);
    }
}
