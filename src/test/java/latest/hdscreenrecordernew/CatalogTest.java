/*
 * Robolectric tests cover the ad catalog grids on the home and exit screens, how AdParser handles
 * an incomplete entry, and the exit screen's buttons and back-press rule. Before each test the
 * recording service is bound through ServiceHost and CatalogServer is started; after each test the
 * server is stopped. Tests that need a failed request stop the server before building the
 * activity. The catalog arrives asynchronously, so await sleeps and idles the main looper until
 * the grid's adapter is set.
 */
package latest.hdscreenrecordernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.CatalogServer;
import standin.ServiceHost;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    @Before
    public void serveCatalog() throws Exception {
        ServiceHost.bindRecoredService(RuntimeEnvironment.getApplication());
        CatalogServer.start();
    }

    @After
    public void stopCatalog() {
        CatalogServer.stop();
    }

    /**
     * Polls at most 100 times with 50 ms sleeps, about five seconds. Each round idles the main
     * looper so posted results can run. A timeout returns silently, leaving the caller's
     * assertions to fail.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static GridView loadedGrid(Activity activity, int id) throws InterruptedException {
        GridView grid = activity.findViewById(id);
        await(() -> grid.getAdapter() != null);
        return grid;
    }

    /**
     * Builds the row view for position, clicks it, and expects the activity to start ACTION_VIEW
     * on exactly that link.
     */
    private static void assertOpensLink(Activity activity, GridView grid, int position, String link) {
        View item = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(item, position, position);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(link, open.getDataString());
    }

    @Test
    public void homeGridShowsTheCatalogAndOpensItsLinks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = loadedGrid(main, R.id.gridwiew1);
        // The served catalog gives the home grid three entries; entry 1 must show its name, a
        // loaded image and its own store link.
        assertEquals(3, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(1, null, grid);
        assertEquals("Photo Collage", ((TextView) item.findViewById(R.id.textViewId)).getText().toString());
        assertNotNull(((ImageView) item.findViewById(R.id.img)).getDrawable());
        assertOpensLink(main, grid, 1, "https://play.google.com/store/apps/details?id=example.photocollage");
    }

    @Test
    public void failedRequestShowsAToast() throws Exception {
        CatalogServer.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getLatestToast());
        // After the failed request the grid never receives an adapter, only the toast.
        assertNull(((GridView) main.findViewById(R.id.gridwiew1)).getAdapter());
    }

    @Test
    public void parsingStopsAtAnEntryThatLacksAKey() {
        // The second entry has no Image key. The arrays are still sized for all three entries, the
        // second keeps its name but gets no link, and the third is never filled.
        new AdParser("{\"Data\":[{\"ad_name\":\"A\",\"Image\":\"a.png\",\"link\":\"a\"},"
                + "{\"ad_name\":\"B\",\"link\":\"b\"},{\"ad_name\":\"C\",\"Image\":\"c.png\",\"link\":\"c\"}]}").parseAds();
        // adNames and linkUrls are static, so they hold the result of the last parse.
        assertEquals(3, AdParser.adNames.length);
        assertEquals("B", AdParser.adNames[1]);
        assertNull(AdParser.linkUrls[1]);
        assertNull(AdParser.adNames[2]);
    }

    @Test
    public void exitScreenShowsTheCatalogAndYesLeaves() throws Exception {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        GridView grid = loadedGrid(exit, R.id.gridexitapp);
        // The exit screen lists two entries from the same server.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Music Player", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.textViewId)).getText().toString());
        assertOpensLink(exit, grid, 1, "https://play.google.com/store/apps/details?id=example.filemanager");
        // Yes finishes the exit screen.
        exit.findViewById(R.id.yes).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void exitScreenNoReturnsHomeAlsoWhenTheCatalogFails() {
        // With the server down, No must still return home with CLEAR_TOP and finish.
        CatalogServer.stop();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.no).performClick();
        Intent home = shadowOf(exit).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(exit.isFinishing());
    }

    @Test
    public void exitNeedsTwoBackPressesWithinTwoSeconds() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // The first press only shows the toast.
        exit.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(exit.isFinishing());
        // Idling 2100 ms passes the two-second window, so the next press counts as a first press
        // again. Resetting the toasts lets the assertion see a fresh one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ShadowToast.reset();
        exit.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // A second press inside the window finishes the activity.
        exit.onBackPressed();
        assertTrue(exit.isFinishing());
    }
}
