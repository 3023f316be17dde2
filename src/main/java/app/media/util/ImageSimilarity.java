package app.media.util;

import android.text.TextUtils;

import lib.text.codec.Strings;
import app.gallery.cleaner.core.media.data.PhotoItem;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class ImageSimilarity {

    public static final ImageSimilarity instance = new ImageSimilarity();
    public static double[][] dctBasis = new double[64][];
    public static double[][] dctBasisTranspose = new double[64][];

    // 64-point DCT-II basis matrix and its transpose
    static {
        for (int i = 0; i < 64; i++) {
            dctBasis[i] = new double[64];
            dctBasisTranspose[i] = new double[64];
        }

        for (int i = 0; i < 64; i++) {
            dctBasis[0][i] = 1.0 / Math.sqrt(64);
        }

        for (int i = 1; i < 64; i++) {
            for (int j = 0; j < 64; j++) {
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

    public final boolean isSimilar(PhotoItem p1, PhotoItem p2) {
        File file1 = new File(p1.path);
        File file2 = new File(p2.path);
        if (Intrinsics.areEqual(file1.getParent(), file2.getParent())) {
            StoragePaths storagePaths = StoragePaths.INSTANCE;
            String path = p1.path;
            boolean inKnownFolder;
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                try {
                    String parent = file.getParent();
                    String lowerParent = parent.toLowerCase();
                    inKnownFolder = StringsKt.contains(lowerParent, Strings.get(""), false) && storagePaths.isInMediaFolder(file);
                } catch (Exception e) {
                    inKnownFolder = false;
                }
            } else {
                inKnownFolder = false;
            }
            // The allowed distance shrinks as the photos are taken further apart in time
            double threshold = inKnownFolder ? Math.pow(1.1, 1 - Math.abs(p1.date - p2.date) * 1.5 / 30L) * 20
                    : Math.pow(1.1, 1 - Math.abs(p1.date - p2.date) * 1.5 / 30L) * 20 / 1.5;
            boolean similar;
            if (!p1.isInvalid() && !p2.isInvalid()) {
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



    public final int hammingDistance(long hash1, long hash2) {
        long xor = hash1 ^ hash2;
        int distance = 0;

        // Count the number of set bits (differing bits)
        while (xor != 0L) {
            xor ^= -xor & xor; // Clear the lowest set bit
            distance++;
        }

        return distance;
    }


}
