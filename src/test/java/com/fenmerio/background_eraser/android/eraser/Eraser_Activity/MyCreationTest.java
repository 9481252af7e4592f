/*
 * Checks the saved-pictures screen against real PNG files written to a Background Eraser folder on
 * external storage. The picture helper writes a 40x40 PNG of seeded random opaque pixels; each
 * test then builds the activity, which fills FileUtils.imagePaths and a grid from the folder.
 * Deletion is reached from a thumbnail tap or from a cell's overflow popup, followed by a
 * confirmation dialog, and the result is checked on disk. Read permission is granted before every
 * test, and one test denies it to check that no new request follows once the user has switched off
 * further prompts.
 */
package com.fenmerio.background_eraser.android.eraser.Eraser_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.fenmerio.background_eraser.android.eraser.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmerio.background_eraser.android.eraser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FileUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCreationTest {
    /**
     * The same folder the screen lists; whatever is written here is what the grid shows.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Background Eraser");

    @Before
    public void grant() {
        // Runs before each test so the activity can read the folder without asking; the denial
        // test overrides it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A saved picture as the change-background screen names it; noise keeps it over 1 KB. */
    private File picture(String name) throws Exception {
        // mkdirs simply returns false when the folder already exists, so later pictures reuse it.
        folder.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Seeding from the name makes each file's noise differ from the others yet repeat across
        // runs.
        Random random = new Random(name.hashCode());
        for (int i = 0; i < 1600; i++) {
            // OR with 0xFF000000 forces full alpha, and i % 40, i / 40 walk all 1600 pixels row by
            // row.
            bitmap.setPixel(i % 40, i / 40, random.nextInt() | 0xFF000000);
        }
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void savedPicturesAreListedNewestFirstAndDeleteRemovesTheFile() throws Exception {
        File older = picture("20260101_10_00_00.png");
        File newer = picture("20260102_10_00_00.png");
        // An empty file named like a picture is left out of the list, so only the two real
        // pictures are counted.
        new FileOutputStream(new File(folder, "20260103_10_00_00.png")).close();
        Eraser_MyCreation_Activity activity = Robolectric.buildActivity(Eraser_MyCreation_Activity.class).setup().get();
        GridView grid = activity.findViewById(R.id.lstList);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        // Newest first: the second picture written sits at index 0.
        assertEquals(newer.getPath(), FileUtils.imagePaths.get(0));
        assertEquals(older.getPath(), FileUtils.imagePaths.get(1));

        View item = grid.getChildAt(0);
        ImageView thumbnail = item.findViewById(R.id.imgIcon);
        // Thumbnails load asynchronously, so the test waits until one is set before tapping it.
        waitFor(() -> thumbnail.getDrawable() != null);
        item.findViewById(R.id.imgIcon).performClick();
        // The thumbnail opens a dialog whose delete button opens a second, confirmation dialog;
        // each is taken as the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.imgDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.delete_yes).performClick();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        // Only the tapped picture is removed, and the screen then finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRecycledCellDeletesItsOwnPicture() throws Exception {
        // Twelve pictures are more than one screen of cells, so scrolling makes the grid reuse
        // cells.
        for (int i = 1; i <= 12; i++) {
            picture(String.format("202601%02d_10_00_00.png", i));
        }
        Eraser_MyCreation_Activity activity = Robolectric.buildActivity(Eraser_MyCreation_Activity.class).setup().get();
        GridView grid = activity.findViewById(R.id.lstList);
        // Scrolled as a finger does, until the first cell is reused for a later picture.
        View first = grid.getChildAt(0);
        int position = 0;
        // The grid scrolls in 100 px steps, at most 20 times, until the first cell's view reports
        // a position past 0, meaning it now shows a later picture.
        for (int i = 0; i < 20 && position <= 0; i++) {
            grid.scrollListBy(100);
            position = grid.getPositionForView(first);
        }
        assertTrue(position > 0);
        // The file at the cell's current position, whose name the reused cell's title must show.
        File own = new File(FileUtils.imagePaths.get(position));
        assertEquals(own.getName(), ((TextView) first.findViewById(R.id.title)).getText().toString());

        first.findViewById(R.id.overflow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The overflow popup is the newest window; its first row is Delete.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        ViewGroup popupWindow = (ViewGroup) windows.getRootView(names[names.length - 1]);
        ListView popup = (ListView) ((ViewGroup) popupWindow.getChildAt(0)).getChildAt(0);
        popup.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_yes).performClick();
        // Only the reused cell's own file goes, leaving 11 of the 12.
        assertFalse(own.exists());
        assertEquals(11, folder.listFiles().length);
    }

    @Test
    public void aDenialWithNoMorePromptsEndsTheRequests() {
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        // Overrides the grant made before the test, so the activity has to ask for permission on
        // create.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(read);
        ActivityController<Eraser_MyCreation_Activity> controller = Robolectric.buildActivity(Eraser_MyCreation_Activity.class).setup();
        Eraser_MyCreation_Activity activity = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The screen makes its request with code 5.
        assertEquals(5, asked.requestCode);
        // The user denies and chooses not to be asked again, so the system would show no prompt.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(read, false);
        // Delivers the denial to the activity as the system would.
        activity.onRequestPermissionsResult(5, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        controller.pause().resume();
        // After a pause and resume, the last request is still the same object, so no new request
        // was made.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        // With nothing readable, the placeholder image is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.novideoimg).getVisibility());
    }

    @Test
    public void noPicturesShowsThePlaceholder() {
        // No pictures are written in this test, so the list is empty.
        Eraser_MyCreation_Activity activity = Robolectric.buildActivity(Eraser_MyCreation_Activity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.novideoimg).getVisibility());
        // The grid is made invisible, not gone.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lstList).getVisibility());
    }
}
