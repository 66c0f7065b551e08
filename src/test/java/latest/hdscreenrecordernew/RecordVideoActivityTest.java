/*
 * Robolectric tests of RecordVideoActivity, which lists the recordings in the SScreenRecorder
 * folder under external storage. They cover the rows with play and share, the hint for an empty
 * folder, delete confirmation, and the banner timer. Files are created empty, since only their
 * names and existence are checked. assertSharedVideo and
 * assertBannerFlipsEveryFiveSecondsUntilDestroyed are static so RecordPlayerActivityTest can reuse
 * them.
 */
package latest.hdscreenrecordernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import standin.ShadowMediaScanner;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class RecordVideoActivityTest {
    /**
     * Follows the recorder's naming: Rec, date and time parts, AM or PM, a number, then .mp4. The
     * list shows such a name as its date part and 12-hour time on two lines.
     */
    static final String RECORDED = "Rec2026-12-12-06-30-15-PM-1765555815000.mp4";
    private File folder;

    @Before
    public void makeFolder() {
        folder = new File(Environment.getExternalStorageDirectory(), "SScreenRecorder");
        // Created for every test, so the empty-folder test sees an existing but empty folder.
        folder.mkdirs();
    }

    private File recording(String name) throws Exception {
        File file = new File(folder, name);
        file.createNewFile();
        return file;
    }

    private RecordVideoActivity openList() {
        return Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
    }

    /**
     * Searches only the rows the ListView has laid out, matching the textslide label exactly, and
     * fails if none matches.
     */
    private View row(RecordVideoActivity list, String label) {
        ListView rows = list.findViewById(R.id.gridView1);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.textslide)).getText().toString().equals(label)) {
                return row;
            }
        }
        throw new AssertionError("no row " + label);
    }

    static void assertSharedVideo(Intent chooser, String path) {
        assertEquals("Share Video", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        assertEquals(AppInfo.appName + " Created By : " + AppInfo.author, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        List<ShadowContentResolver.InsertStatement> scanned = shadowOf(resolver).getInsertStatements();
        assertEquals(path, scanned.get(scanned.size() - 1).getContentValues().getAsString("_data"));
    }

    @Test
    public void listsRecordingsToPlayAndShare() throws Exception {
        File recorded = recording(RECORDED);
        // Names not in the recorder's format are listed unchanged, so this row is found by its
        // plain file name.
        recording("clip.mp4");
        RecordVideoActivity list = openList();
        assertEquals(2, ((ListView) list.findViewById(R.id.gridView1)).getAdapter().getCount());

        row(list, "clip.mp4");
        View row = row(list, "Rec2026-12-12\n06:30 PM");
        row.findViewById(R.id.play).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(RecordPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(recorded.getPath(), play.getStringExtra("file_dir"));
        // pos must point at this same file inside the list extra.
        int pos = play.getIntExtra("pos", -1);
        assertEquals(RECORDED, play.getStringArrayListExtra("list").get(pos));

        row.findViewById(R.id.share).performClick();
        assertSharedVideo(shadowOf(list).getNextStartedActivity(), recorded.getPath());

        list.findViewById(R.id.back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void emptyFolderShowsAHint() {
        openList();
        assertEquals("No recordings yet. Record your screen first.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAsksFirstAndOnlyOkRemovesTheFile() throws Exception {
        File recorded = recording(RECORDED);
        RecordVideoActivity list = openList();
        View delete = row(list, "Rec2026-12-12\n06:30 PM").findViewById(R.id.delet);

        delete.performClick();
        // Cancel leaves the file and the row in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorded.exists());
        assertEquals(1, ((ListView) list.findViewById(R.id.gridView1)).getAdapter().getCount());

        delete.performClick();
        // Only OK deletes the file and empties the list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recorded.exists());
        assertEquals(0, ((ListView) list.findViewById(R.id.gridView1)).getAdapter().getCount());
    }

    /**
     * From setup, the banner is GONE, VISIBLE, GONE after each five-second step. Once the screen
     * is destroyed, five more seconds leave it GONE, so the flipping has stopped.
     */
    static void assertBannerFlipsEveryFiveSecondsUntilDestroyed(ActivityController<? extends Activity> screen) {
        View banner = screen.get().findViewById(R.id.adView);
        int[] expected = {View.GONE, View.VISIBLE, View.GONE};
        for (int visibility : expected) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(visibility, banner.getVisibility());
        }
        screen.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void bannerReloadsEveryFiveSecondsUntilTheListCloses() {
        assertBannerFlipsEveryFiveSecondsUntilDestroyed(Robolectric.buildActivity(RecordVideoActivity.class).setup());
    }
}
