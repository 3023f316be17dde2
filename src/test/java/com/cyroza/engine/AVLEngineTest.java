/*
 * Checks that AVLEngine.init removes files unpacked earlier into the engine's base directory
 * before it tries to load the native library. The static AppContext instance and the initialized
 * flag are reset first so that state from other tests doesn't leak in. With no native library
 * available, init returns -1 and leaves the flag false, but the cleanup has already happened by
 * then.
 */
package com.cyroza.engine;

import android.app.Application;

import com.cyroza.engine.core.EngineInitializer;
import com.cyroza.engine.core.EngineStorage;
import com.cyroza.engine.store.core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AVLEngineTest {

    @Test
    public void initClearsTheOldUnpackedEngineFilesBeforeLoadingTheLibrary() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With these statics cleared, getOrCreate builds a context for this test's application and
        // init takes its full path.
        AppContext.instance = null;
        EngineInitializer.initialized = false;
        File engineDir = new File(new EngineStorage(AppContext.getOrCreate(app)).getBaseDirectory());
        File oldFile = new File(engineDir, "old/signatures.db");
        oldFile.getParentFile().mkdirs();
        assertTrue(oldFile.createNewFile());

        // no engine version is stored yet, so the folder is cleared; the native library then can't be loaded
        assertEquals(-1, AVLEngine.init(app));
        assertFalse(oldFile.exists());
        // The subfolder is removed as well, not only the file inside it.
        assertFalse(oldFile.getParentFile().exists());
        assertFalse(EngineInitializer.initialized);
    }
}
