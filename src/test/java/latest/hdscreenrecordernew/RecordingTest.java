/*
 * Robolectric tests of the recording flow through MainActivity, RecoredService, the recording
 * notification and ScreenRecorder. They cover capture consent, start and stop from the start
 * button, stopping from the notification and from media keys, and service binding on destroy. Each
 * test binds the service through ServiceHost and builds MainActivity. MainActivity.recorder is
 * static, so the after hook quits and clears it to keep a running recorder thread from reaching
 * the next test. record skips the start button's wait by calling toggleRecording and feeding the
 * consent result directly.
 */
package latest.hdscreenrecordernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;

import standin.ScreenCaptureConsent;
import standin.ServiceHost;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private Application app;
    private ActivityController<MainActivity> home;
    private MainActivity main;

    @Before
    public void startHome() {
        app = RuntimeEnvironment.getApplication();
        ServiceHost.bindRecoredService(app);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
    }

    @After
    public void stopLeftRecording() {
        // A test may end with a recording still running.
        if (MainActivity.recorder != null) {
            MainActivity.recorder.quit();
            MainActivity.recorder = null;
        }
    }

    /**
     * Sleeping 5500 ms outlasts the wait that a start tap begins. No consent request may appear
     * before the main looper runs its posted work.
     */
    private void tapStart() throws InterruptedException {
        main.findViewById(R.id.start).performClick();
        Thread.sleep(5500);
        // The wait runs off the main thread; what follows it runs back on it.
        assertNull(shadowOf(main).peekNextStartedActivityForResult());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Inflates the RemoteViews of the service's notification, so its text can be read and its
     * views clicked.
     */
    private View postedNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(RecoredService.notificationId);
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private int startImage() {
        return shadowOf(((ImageView) main.findViewById(R.id.start)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Waits up to about five seconds (100 × 50 ms) for a second display. That display is the
     * virtual one the recorder creates on its own thread, and its real size is returned.
     */
    private Point capturedSize() throws InterruptedException {
        DisplayManager displays = (DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE);
        for (int i = 0; i < 100 && displays.getDisplays().length < 2; i++) {
            Thread.sleep(50);
        }
        Point size = new Point();
        displays.getDisplays()[1].getRealSize(size);
        return size;
    }

    /**
     * toggleRecording starts the consent request, which is answered with resultCode and consent.
     * The static recorder is returned, and it stays null when consent is refused.
     */
    private ScreenRecorder record(int resultCode, Intent consent) {
        main.toggleRecording();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, resultCode, consent);
        return MainActivity.recorder;
    }

    /**
     * Joins for at most five seconds, then requires the thread gone, the static cleared and the
     * notification text back to View.
     */
    private void assertStopped(ScreenRecorder recorder) throws InterruptedException {
        recorder.join(5000);
        assertFalse(recorder.isAlive());
        assertNull(MainActivity.recorder);
        assertEquals("View", ((TextView) postedNotification().findViewById(R.id.textSongName)).getText().toString());
    }

    /**
     * Broadcasts a key-down media button event, then idles so the receiver handles it.
     */
    private void sendMediaKey(int keyCode) {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startRecordsTheScreenAndTappingAgainStops() throws Exception {
        tapStart();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The consent request uses request code 1.
        assertEquals(1, request.requestCode);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, ScreenCaptureConsent.granted());

        ScreenRecorder recorder = MainActivity.recorder;
        assertTrue(recorder.isAlive());
        DisplayMetrics screen = main.getResources().getDisplayMetrics();
        // The virtual display matches the screen's pixel size.
        assertEquals(new Point(screen.widthPixels, screen.heightPixels), capturedSize());
        File[] files = new File(Environment.getExternalStorageDirectory(), "SScreenRecorder").listFiles();
        assertEquals(1, files.length);
        // Exactly one recording file exists, named Rec, then date and time parts, then AM or PM, a
        // number and .mp4.
        assertTrue(files[0].getName().matches("Rec\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d-(AM|PM)-\\d+\\.mp4"));
        assertEquals(R.drawable.stopimage, startImage());
        View notification = postedNotification();
        assertEquals("Recording", ((TextView) notification.findViewById(R.id.textSongName)).getText().toString());
        // While recording, the notification reads Recording and shows its stop button.
        assertEquals(View.VISIBLE, notification.findViewById(R.id.btnPlay).getVisibility());

        tapStart();
        assertStopped(recorder);
        assertEquals(R.drawable.play1, startImage());
        // After stopping, the first media-store insert is the finished file, so it is scanned.
        ShadowContentResolver.InsertStatement insert = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(files[0].getPath(), insert.getContentValues().getAsString("_data"));
    }

    @Test
    public void refusedConsentRecordsNothing() {
        // Refused consent creates no recorder and no folder, and keeps the play icon.
        assertNull(record(Activity.RESULT_CANCELED, null));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "SScreenRecorder").exists());
        assertEquals(R.drawable.play1, startImage());
    }

    @Test
    public void notificationStopButtonStopsTheRecordingAndItsTextOpensTheList() throws Exception {
        ScreenRecorder recorder = record(Activity.RESULT_OK, ScreenCaptureConsent.granted());
        postedNotification().findViewById(R.id.btnPlay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertStopped(recorder);
        // Once stopped, the notification text opens the recordings list.
        postedNotification().findViewById(R.id.textSongName).performClick();
        assertEquals(RecordVideoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playMediaKeyStopsTheRecordingAndOtherKeysDoNothing() throws Exception {
        ScreenRecorder recorder = record(Activity.RESULT_OK, ScreenCaptureConsent.granted());
        // KEYCODE_MEDIA_STOP is ignored, and the same recorder keeps running; only
        // KEYCODE_MEDIA_PLAY stops it.
        sendMediaKey(KeyEvent.KEYCODE_MEDIA_STOP);
        assertTrue(recorder.isAlive());
        assertEquals(recorder, MainActivity.recorder);
        sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertStopped(recorder);
    }

    @Test
    public void destroyBeforeAnyRecordingUnbindsTheService() {
        // With RecordingNotification.notificationManager cleared, destroying home still unbinds
        // exactly one connection.
        RecordingNotification.notificationManager = null;
        home.destroy();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void boundServiceIsStartedClearsTheNotificationAndIsUnbound() throws Exception {
        // Setup started RecoredService as well as binding it.
        assertEquals(RecoredService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ScreenRecorder recorder = record(Activity.RESULT_OK, ScreenCaptureConsent.granted());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        RecoredService service = Robolectric.setupService(RecoredService.class);
        // Once the service is set up, no notification is posted under its id.
        assertNull(shadowOf(manager).getNotification(RecoredService.notificationId));
        // onStartCommand asks to be restarted with START_STICKY.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));

        // Destroying home unbinds the service, and the recorder thread ends within five seconds.
        home.destroy();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        recorder.join(5000);
        assertFalse(recorder.isAlive());
    }
}
