/*
 * Robolectric tests of RecycleBinManager together with RecycleBinActivity. Photos are moved into
 * the bin with addItems. The activity is then driven through its row checkbox, select-all, recover
 * and delete controls. After each step the tests check the files on disk, the manager's item list
 * and the visible views. Both tests start with useEmptyMediaIndex.
 */
package com.oh.app.modules.recyclebin;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.oh.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

import app.recyclebin.RecycleBinManager;

import static com.oh.app.modules.calrerex.MediaFiles.image;
import static com.oh.app.modules.calrerex.MediaFiles.useEmptyMediaIndex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecycleBinTest {

    @Test
    public void recycleBinRestoresOnePhotoAndErasesTheRest() throws Exception {
        useEmptyMediaIndex();
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File a = image(camera, "a.png", 0), b = image(camera, "b.png", 2);
        // The size is read before the move, so the restore can be checked to bring back the file
        // at full length.
        long sizeA = a.length();
        RecycleBinManager.addItems(List.of(a.getPath(), b.getPath()));
        assertFalse(a.exists() || b.exists());
        // The test takes item 0 as a's file in the bin and item 1 as b's, and their names are the
        // bin paths.
        File binA = new File(RecycleBinManager.getItems().get(0).name), binB = new File(RecycleBinManager.getItems().get(1).name);
        assertTrue(binA.exists() && binB.exists());
        // the emptied album folder was removed meanwhile
        assertTrue(camera.delete());

        // as the photo cleaner and the space clean start it
        RecycleBinActivity bin = Robolectric.buildActivity(RecycleBinActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecycleBinActivity.class)).setup().get();
        RecyclerView list = bin.findViewById(R.id.recyclerView);
        // The adapter holds three items for the two binned photos.
        assertEquals(3, list.getAdapter().getItemCount());
        // The later checks show that adapter position 1 is photo a.
        tapItem(list, 1);
        bin.findViewById(R.id.recoverButton).performClick();
        // a comes back even though its Camera folder was deleted above, so the restore must
        // recreate the folder.
        assertTrue(a.exists());
        assertEquals(sizeA, a.length());
        assertFalse(binA.exists());
        // Only b is left in the bin after recovering a.
        assertEquals(1, RecycleBinManager.getItems().size());
        assertEquals(View.VISIBLE, list.getVisibility());

        // select all, then erase
        bin.findViewById(R.id.checkStateView).performClick();
        bin.findViewById(R.id.deleteButton).performClick();
        // b is erased from the bin and not restored to Camera.
        assertFalse(binB.exists());
        assertFalse(b.exists());
        assertTrue(RecycleBinManager.getItems().isEmpty());
        assertEquals(View.VISIBLE, bin.findViewById(R.id.emptyTextView).getVisibility());
        // With nothing left in the bin, the empty text shows and the action bar with its buttons
        // hides.
        assertEquals(View.GONE, bin.findViewById(R.id.bottomContainer).getVisibility());

        // a photo that can't be moved into the bin (a folder with a file in it holds its place) stays, unlisted
        assertTrue(new File(binB, "x").mkdirs());
        // Same name b.png in the same folder as before, so its bin path is binB, now a non-empty
        // folder.
        File again = image(camera, "b.png", 1);
        RecycleBinManager.addItems(List.of(again.getPath()));
        assertTrue(again.exists());
        // The failed move adds no item to the bin list.
        assertTrue(RecycleBinManager.getItems().isEmpty());
    }

    @Test
    public void photosOfOneNameFromTwoFoldersAreBothRestored() throws Exception {
        useEmptyMediaIndex();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Two files share the name a.png but sit in different folders.
        File a = image(new File(dcim, "Camera"), "a.png", 0), b = image(new File(dcim, "Screenshots"), "a.png", 2);
        long sizeA = a.length(), sizeB = b.length();
        RecycleBinManager.addItems(List.of(a.getPath(), b.getPath()));

        RecycleBinActivity bin = Robolectric.buildActivity(RecycleBinActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecycleBinActivity.class)).setup().get();
        bin.findViewById(R.id.checkStateView).performClick();
        bin.findViewById(R.id.recoverButton).performClick();
        assertEquals(sizeA, a.length());
        // Each original path gets back its own length, so the two same-named entries were kept
        // apart in the bin and neither overwrote the other.
        assertEquals(sizeB, b.length());
    }

    private static void tapItem(RecyclerView list, int position) {
        // Rows are bound only after queued main-thread work runs; findViewHolderForAdapterPosition
        // returns null for a row that is not laid out.
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkbox_container).performClick();
    }
}
