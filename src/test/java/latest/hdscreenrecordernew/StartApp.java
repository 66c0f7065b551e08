/*
 * Drives the app as a device launch would. CatalogServer serves files over HTTPS on the loopback
 * address and RecoredService is bound by hand, both before the launcher activity is built.
 * Robolectric only records startActivity calls, so the test builds the started activity itself.
 * Between real-time sleeps it drives the main looper so that posted work and image loading can
 * run.
 */
package latest.hdscreenrecordernew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import standin.CatalogServer;
import standin.ServiceHost;

/**
 * Starts the app under Robolectric as a user does: the launcher activity, then the activity it
 * opens. Prints the resumed activity and its texts and saves the screen as target/screen.png.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CatalogServer.start();
        // Registers the service's binder with the shadow application, so a bindService call for
        // RecoredService from the activities connects to this instance.
        ServiceHost.bindRecoredService(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launch intent's class is not an Activity.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launched " + splash.getLocalClassName());
        Thread.sleep(3200);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Skips intents with no component, such as the splash's permission request. If no intent
        // with a component is queued, next becomes null and the loop throws NullPointerException.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next.getComponent() == null);
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Polls up to 100 times, 100 ms apart (about ten seconds), until the grid has children,
        // and goes on either way if it never fills.
        for (int i = 0; i < 100 && ((ViewGroup) main.findViewById(R.id.gridwiew1)).getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Picasso batches its results and fades the images in on the looper clock: let it run.
        for (int i = 0; i < 10; i++) {
            // Ten rounds move the looper clock 2.5 seconds in all, while about 2 seconds pass in
            // real time.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        System.out.println("Resumed " + main.getLocalClassName());
        View root = main.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // zero.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
        CatalogServer.stop();
    }

    /**
     * Walks the tree depth first and prints a TextView's text before visiting any children, in
     * child order.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
