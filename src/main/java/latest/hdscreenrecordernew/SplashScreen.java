/*
 * Shows a full-screen splash image, asks for storage write permission on API 23 and up, and opens
 * MainActivity after 3 seconds. The timer fires on a background thread, so the switch is posted to
 * the UI thread. If the screen is paused first, onPause cancels the timer and marks it finished,
 * so onResume opens MainActivity straight away on return.
 */
package latest.hdscreenrecordernew;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends Activity {
    private Timer timer;
    private boolean timerFinished = false;

    private boolean requestStoragePermission() {
        // Below API 23 permissions are granted at install, so there is nothing to ask for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )) {
                requestPermissions(new String[]{
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0);
            } else {
                requestPermissions(new String[] {
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 0);
            }
            // false means a request is now pending; the answer arrives later through the system's
            // permission callback.
            return false;
        }
        return true;
    }

    private void openMainActivity() {
        Intent intent = new Intent(SplashScreen.this, MainActivity.class);
        startActivity(intent);
        // finish removes the splash, so pressing back in MainActivity does not return here.
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.splash);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        setContentView(imageView);
        requestStoragePermission();
        // init timer object to 3000 milliseconds
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerFinished = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openMainActivity();
                    }
                });
            }
        }, 3000); // milliseconds
    }

    @Override
    public void onPause() {
        timer.cancel();
        // Marking the timer finished makes the next onResume skip the wait, since the cancelled
        // timer will never fire.
        timerFinished = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timerFinished) {
            openMainActivity();
        }
    }
}
