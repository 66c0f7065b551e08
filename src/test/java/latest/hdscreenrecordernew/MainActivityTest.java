package latest.hdscreenrecordernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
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
        assertNotEquals(Typeface.DEFAULT, ((TextView) main.findViewById(R.id.header)).getTypeface());
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertEquals(4, menu.size());
        ImageView start = main.findViewById(R.id.start);
        assertEquals(R.drawable.play1, shadowOf(start.getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(AppInfo.developerUrl, more.getDataString());
        main.findViewById(R.id.favourite).performClick();
        assertEquals(RecordVideoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
