/*
 * Checks that TaskController.getScanProgress reports the scanner's progress without setting the
 * scanner's cancel flag. The controller's task is UpdateManagerTest.LibraryTask over a fresh
 * AppContext. The scanner's running and progress fields are set directly instead of through an
 * update run.
 */
package com.cyroza.engine.task;

import com.cyroza.engine.core.EngineStorage;
import com.cyroza.engine.store.core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class TaskControllerTest {
    @Test
    public void readingTheProgressDoesNotCancelTheUpdate() {
        AppContext.instance = null;
        AppContext.getOrCreate(RuntimeEnvironment.getApplication());
        TaskController controller = new TaskController(
                new UpdateManagerTest.LibraryTask(new EngineStorage(AppContext.getInstance())));
        // an update under way, 40% done
        controller.scanner.running = true;
        controller.scanner.progress = 40;

        assertEquals(40, controller.getScanProgress());
        // The flag is read straight from the scanner after the progress call, so a getter that
        // cancelled as a side effect would show up here.
        assertFalse(controller.scanner.cancelFlag.get());
    }
}
