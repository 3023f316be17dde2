package com.cyroza.engine.file;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.oh.app.modules.calrerex.MediaFiles.hidden;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // a file the move picks up: its name ends with the suffix the move looks for
    private File lay(File dir, String name) throws IOException {
        File file = new File(dir, name + hidden(FileUtils.class, 195));
        dir.mkdirs();
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void aFailedMoveKeepsTheSourceFiles() throws Exception {
        File keys = new File(app.getCacheDir(), "keys");
        File key = lay(new File(keys, "sub"), "key");
        // no ABI is detected here: the libraries lie in the default folder
        File libs = new File(app.getCacheDir(), "libs");
        File lib = lay(new File(libs, hidden(FileUtils.class, 86)), "lib");
        File target = new File(app.getCacheDir(), "target");

        // the target folder isn't there yet: nothing moves, nothing is lost
        assertFalse(FileUtils.moveFileWithName("sub", keys.getPath(), target.getPath()));
        assertFalse(FileUtils.moveFile(libs.getPath(), target.getPath()));
        assertTrue(key.exists() && lib.exists());

        target.mkdirs();
        assertTrue(FileUtils.moveFileWithName("sub", keys.getPath(), target.getPath()));
        assertTrue(FileUtils.moveFile(libs.getPath(), target.getPath()));
        assertTrue(new File(target, key.getName()).exists() && new File(target, lib.getName()).exists());
        assertFalse(keys.exists() || libs.exists());
    }
}
