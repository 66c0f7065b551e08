/*
 * Robolectric tests of RecordPlayerActivity, which plays one file from a list of names passed in
 * its intent. They cover play, pause, seeking, stepping to neighbours, sharing, back, and the
 * banner timer. open sends file_dir as the full path, pos as the index and list as the names;
 * ShadowVideoView records the path, so the files never need to exist. ShadowMediaScanner is
 * installed for the share step, which is checked through
 * RecordVideoActivityTest.assertSharedVideo.
 */
package latest.hdscreenrecordernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import standin.ShadowMediaScanner;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class RecordPlayerActivityTest {
    /**
     * Order matters: pos indexes this list, and next or previous move through it.
     */
    private final ArrayList<String> names = new ArrayList<>(Arrays.asList("a.mp4", "b.mp4", "c.mp4"));
    private String folder;

    @Before
    public void setFolder() {
        folder = Environment.getExternalStorageDirectory() + "/SScreenRecorder/";
    }

    /**
     * Returns the controller rather than the activity, so the banner test can destroy the screen.
     */
    private ActivityController<RecordPlayerActivity> open(int pos) {
        Intent intent = new Intent().putExtra("file_dir", folder + names.get(pos)).putExtra("pos", pos).putExtra("list", names);
        return Robolectric.buildActivity(RecordPlayerActivity.class, intent).setup();
    }

    private RecordPlayerActivity play(int pos) {
        return open(pos).get();
    }

    /**
     * The drawable resource id of the button background tells the pause icon from the play icon.
     */
    private static int image(Button button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void playsPausesSeeksStepsAndShares() {
        RecordPlayerActivity player = play(1);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoview));
        Button playButton = player.findViewById(R.id.btnPlay);
        assertEquals(folder + "b.mp4", video.getVideoPath());
        // Playback starts at once, and the button shows the pause icon.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(R.mipmap.sharepause, image(playButton));

        // With a 65000 ms duration, onPrepared sets the seek bar max to 64999 (duration minus
        // one). It shows 01:05, since 65 s is one minute and five seconds.
        video.setDuration(65000);
        video.getOnPreparedListener().onPrepared(null);
        SeekBar seekBar = player.findViewById(R.id.seekBar);
        assertEquals(64999, seekBar.getMax());
        assertEquals("01:05", ((TextView) player.findViewById(R.id.lblDuration)).getText().toString());

        playButton.performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        // Pausing switches the button to the share1 icon.
        assertEquals(R.mipmap.share1, image(playButton));
        // Half a second of idling lets the periodic progress update run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        playButton.performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(R.mipmap.sharepause, image(playButton));
        // A user seek to 3000 ms shows up, after the next update, as progress 3000 and label
        // 00:03.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 3000, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3000, seekBar.getProgress());
        assertEquals("00:03", ((TextView) player.findViewById(R.id.lblCurrentPosition)).getText().toString());

        // From b, next goes to c; two previous steps then reach a.
        player.findViewById(R.id.next).performClick();
        assertEquals(folder + "c.mp4", video.getVideoPath());
        player.findViewById(R.id.pre).performClick();
        player.findViewById(R.id.pre).performClick();
        assertEquals(folder + "a.mp4", video.getVideoPath());

        player.findViewById(R.id.share).performClick();
        RecordVideoActivityTest.assertSharedVideo(shadowOf(player).getNextStartedActivity(), folder + "a.mp4");
        player.findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void previousStopsAtTheFirstAndNextAtTheLast() {
        // At index 0 previous stays on a, and at the last index next stays on c.
        RecordPlayerActivity first = play(0);
        ShadowVideoView video = shadowOf((VideoView) first.findViewById(R.id.videoview));
        first.findViewById(R.id.pre).performClick();
        assertEquals(folder + "a.mp4", video.getVideoPath());

        RecordPlayerActivity last = play(2);
        video = shadowOf((VideoView) last.findViewById(R.id.videoview));
        last.findViewById(R.id.next).performClick();
        assertEquals(folder + "c.mp4", video.getVideoPath());
    }

    @Test
    public void bannerReloadsEveryFiveSecondsUntilThePlayerCloses() {
        RecordVideoActivityTest.assertBannerFlipsEveryFiveSecondsUntilDestroyed(open(0));
    }
}
