package app.photo.scan;

import android.annotation.SuppressLint;
import android.os.Environment;

import app.core.main.Strings;

import h.r.b.o;
import h.w.i_2;

import java.io.File;

public final class MediaDirs {
    static {
        // the decoded value is not kept
        Strings.text("");
    }

    public static final String primaryName = Strings.text("");
    public static final String secondaryName = Strings.text("");
    public static final String tertiaryName = Strings.text("");
    public static final MediaDirs INSTANCE = new MediaDirs();
    public static final String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    public static final String picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();

    public static final String[] entries = new String[]{
            Strings.text(""),
            Strings.text(""),
            Strings.text(""),
            Strings.text("")
    };

    @SuppressLint("DefaultLocale")
    public final boolean isInMediaDir(File file) {
        boolean result = false;
        try {
            String path = file.getPath();
            o.ooo(path, Strings.text(""));
            String lowerPath = path.toLowerCase();
            o.ooo(lowerPath, Strings.text(""));
            String dcim = dcimPath;
            o.ooo(dcim, Strings.text(""));
            String lowerDcim = dcim.toLowerCase();
            o.ooo(lowerDcim, Strings.text(""));
            if (!i_2.m(lowerPath, lowerDcim, false, 2)) {
                String path1 = file.getPath();
                o.ooo(path1, Strings.text(""));
                String lowerPath1 = path1.toLowerCase();
                o.ooo(lowerPath1, Strings.text(""));
                String pictures = picturesPath;
                o.ooo(pictures, Strings.text(""));
                String lowerPictures = pictures.toLowerCase();
                o.ooo(lowerPictures, Strings.text(""));
                if (!i_2.m(lowerPath1, lowerPictures, false, 2)) {
                    return result;
                }
            }
            result = true;
        } catch (Exception e) {
            // any failure counts as not inside a media folder
        }
        return result;
    }
}
