/*
 * Robolectric tests of MainActivity's home screen: header font, toolbar menu, start button icon,
 * the more and favourite buttons, the dialog that back opens, and the options menu. Each test
 * binds the recording service through ServiceHost first and then checks the intent the activity
 * starts. assertView and assertSharesApp hold the expected shapes of the view and share intents.
 * MARKET is the market-scheme address of this app's store page.
 */
package latest.hdscreenrecordernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Menu;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ServiceHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void bindService() {
        ServiceHost.bindRecoredService(RuntimeEnvironment.getApplication());
    }

    @Test
    public void homeScreenShowsHeaderMenuAndButtons() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(main.getActionBar());
        // A typeface other than the default shows that the header's custom font was applied.
        assertNotEquals(Typeface.DEFAULT, ((TextView) main.findViewById(R.id.header)).getTypeface());
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // The toolbar menu holds exactly four items.
        assertEquals(4, menu.size());
        ImageView start = main.findViewById(R.id.start);
        // While idle, the start button shows the play1 drawable.
        assertEquals(R.drawable.play1, shadowOf(start.getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.more).performClick();
        assertView(shadowOf(main).getNextStartedActivity(), AppInfo.developerUrl);
        main.findViewById(R.id.favourite).performClick();
        // Favourite opens the recordings list.
        assertEquals(RecordVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertView(Intent intent, String uri) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    /**
     * The share chooser must carry its title and wrap a text/plain intent whose text is
     * AppInfo.shareText.
     */
    private static void assertSharesApp(Intent chooser) {
        assertEquals("Share App using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(AppInfo.shareText, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static final String MARKET = "market://details?id=latest.hdscreenrecordernew";

    @Test
    public void backOpensTheRateShareMoreDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back opens the dialog instead of leaving.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rate_us).performClick();
        assertView(shadowOf(main).getNextStartedActivity(), MARKET);
        dialog.findViewById(R.id.shareapp).performClick();
        assertSharesApp(shadowOf(main).getNextStartedActivity());
        dialog.findViewById(R.id.more_app).performClick();
        // The dialog's more button uses the developer page shown here, not AppInfo.developerUrl.
        assertView(shadowOf(main).getNextStartedActivity(), "https://play.google.com/store/apps/developer?id=Sample+Developer");
        // Only no_thanks finishes the activity.
        dialog.findViewById(R.id.no_thanks).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateFallsBackToTheStorePageWithoutAMarketApp() {
        Application app = RuntimeEnvironment.getApplication();
        // With activity checking on, only intents that resolve can be started. No market app is
        // registered, so the market intent fails and the activity must fall back to the http store
        // page. That page resolves through the browser registered below.
        shadowOf(app).checkActivities(true);
        String page = "http://play.google.com/store/apps/details?id=latest.hdscreenrecordernew";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_us).performClick();
        assertView(shadowOf(main).getNextStartedActivity(), page);
    }

    @Test
    public void optionsMenuItemsOpenTheirPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The share, rate and more menu items reuse the same intents as the buttons and the
        // dialog; privacy_policy opens AppInfo.privacyPolicyUrl.
        shadowOf(main).clickMenuItem(R.id.share);
        assertSharesApp(shadowOf(main).getNextStartedActivity());
        shadowOf(main).clickMenuItem(R.id.rate);
        assertView(shadowOf(main).getNextStartedActivity(), MARKET);
        shadowOf(main).clickMenuItem(R.id.more);
        assertView(shadowOf(main).getNextStartedActivity(), AppInfo.developerUrl);
        shadowOf(main).clickMenuItem(R.id.privacy_policy);
        assertView(shadowOf(main).getNextStartedActivity(), AppInfo.privacyPolicyUrl);
    }
}
