/*
 * Main screen of a screen recorder that starts and stops capture through the platform
 * MediaProjection API, plus promotional content: an interstitial ad, an app grid loaded over the
 * network, and share, rate and more-apps actions. Pressing the start button shows a loading view
 * for five seconds, then toggleRecording runs. It either asks for capture consent, whose answer
 * arrives in onActivityResult and starts a ScreenRecorder writing an MP4, or stops the running
 * recorder and registers the file with the media store. Recording state lives in static fields
 * shared with other classes (recorder, recordingFinished, RecordingStopper.active and
 * RecordingNotification's notification), and the notification's RemoteViews are updated here to
 * match. On API 23 and above, onCreate binds RecoredService and sets up the projection manager and
 * notification views that the recording paths rely on.
 */
package latest.hdscreenrecordernew;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.RemoteControlClient;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint({"NewApi"})
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    // Set in onCreate from isMediaApiAvailable. It only decides whether the media button client is
    // registered.
    private static boolean recordingSupported = false;
    // Public and static so that other code can see the recording phase. Starting capture sets it
    // true and stopping in toggleRecording sets it false, which onResume uses to detect a stop
    // that still needs the media store refreshed.
    public static boolean recordingFinished = true;
    private GridView appGrid;
    private ComponentName mediaButtonReceiver;
    private int menuMode = 0;
    private InterstitialAd mInterstitialAd;
    ImageView moreButton;
    ServiceConnection serviceConnection;
    ImageView startButton;
    private RemoteControlClient remoteControlClient;
    RecordingNotification recordingNotification;
    File outputFile;
    // Static so the running recorder outlives a single activity instance. Null means no capture is
    // running, and toggleRecording uses this test to choose between stopping and starting.
    public static ScreenRecorder recorder;
    RemoteViews notificationViews;
    ImageView favouriteButton;
    private int defaultCount = 3;
    com.roger.catloadinglibrary.CatLoadingView loadingDialog;
    // Assigned only on API 23 and above in onCreate. toggleRecording and onActivityResult reach it
    // only on those versions, because the consent request is sent only there.
    public static MediaProjectionManager projectionManager;
    private final int delayMillis = 2500;
    TextView headerText;
    boolean serviceBound = false;
    // Overwritten in onActivityResult from the current display metrics before each capture.
    int screenWidth;
    int screenHeight;

    // Parses the response into AdParser's static arrays and binds them to the grid. The tap
    // listener later indexes linkUrls by grid position, so both must come from the same parse.
    private void showApps(String res) {
        AdParser parser = new AdParser(res);
        parser.parseAds();
        final LogoListAdapter adapt = new LogoListAdapter(this, AdParser.adNames, AdParser.adList, AdParser.imageUrls, AdParser.linkUrls);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.appGrid.setAdapter(adapt);
            }
        });
        this.appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AdParser.linkUrls[i])));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MainActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // "connectivity" is the connectivity service key. The result is true whenever any active
    // network is reported, without checking whether it is connected.
    public static boolean isNetworkAvailable(Context context) {
        return ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo() != null;
    }

    // Any version at API 14 or above counts as supported. onCreate only calls this inside its API
    // 23 branch, so there it always returns true.
    public static boolean isMediaApiAvailable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return true;
        }
        return false;
    }

    // Builds a fresh ad on each call, replacing the previous one, and shows it as soon as loading
    // completes, so every call can lead to a full-screen ad. It is called from onCreate and from
    // the favourite button.
    private void loadInterstitialAd() {
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        this.mInterstitialAd.loadAd(adRequest);
        this.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                MainActivity.this.showInterstitialAd();
            }
        });
    }

    private void showInterstitialAd() {
        // The guard keeps show() from running on an ad that has not finished loading.
        if (this.mInterstitialAd.isLoaded()) {
            this.mInterstitialAd.show();
        }
    }

    /**
     * Fetches the app list from the server and shows it.
     */
    private void fetchApps() {
        // Responses are handed to showApps. Failures only surface as a toast with the error
        // message.
        Volley.newRequestQueue(this).add(new StringRequest("https://appcatalog.example/android/allapps/e_a/api.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MainActivity.this.showApps(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }));
    }

    @SuppressLint({"NewApi"})
    private void registerMediaButton() {
        // The receiver is identified by NotificationBroadcast's class name, so media button
        // broadcasts built here reach its onReceive.
        this.mediaButtonReceiver = new ComponentName(getApplicationContext(), new NotificationBroadcast().getReceiverClassName());
        // Any failure while setting up the client is swallowed, leaving media button control
        // unavailable without stopping the activity.
        try {
            // The client is built once and reused on later calls; only the transport flags are
            // applied again.
            if (this.remoteControlClient == null) {
                Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
                intent.setComponent(this.mediaButtonReceiver);
                this.remoteControlClient = new RemoteControlClient(PendingIntent.getBroadcast(this, 0, intent, 0));
            }
            this.remoteControlClient.setTransportControlFlags(20);
        } catch (Exception e) {
        }
    }

    public void toggleRecording() {
        // Below API 23 recording is not offered and only an explanatory dialog is shown. Its OK
        // button does nothing beyond closing it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            new android.app.AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("Oops!").setMessage("The Current version of our app Screen recording functionality, supports only android version of Lollipop and above.To get the recording screen functionality on your device, you have to upgrade your current OS version to lollipop and above.Sorry for inconvenience, but you can use our more features.Thank you").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setIcon(android.R.drawable.ic_dialog_alert).show();
        } else if (recorder != null) {
            // Stop path: the recorder is quit and cleared, so the next toggle sees null and starts
            // a new capture.
            recorder.quit();
            recorder = null;
            RecordingStopper.active = false;
            recordingFinished = false;
            // Registers the finished file with the media store by path and modification time, then
            // notifies observers of its file URI that it changed.
            ContentValues values = new ContentValues();
            values.put("_data", this.outputFile.getPath());
            values.put("datetaken", Long.valueOf(this.outputFile.lastModified()));
            getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            getApplication().getContentResolver().notifyChange(Uri.parse("file://" + this.outputFile.getPath()), null);
            // Restores the start icon and switches the notification to its finished state, with
            // the play button hidden and the label set to View. This relies on notificationViews
            // and RecordingNotification's static fields being set up earlier by onCreate and
            // onActivityResult.
            this.startButton.setImageResource(R.drawable.play1);
            this.notificationViews.setViewVisibility(R.id.btnPlay, View.GONE);
            this.notificationViews.setTextViewText(R.id.textSongName, "View");
            RecordingNotification.notification.contentView = this.notificationViews;
            RecordingNotification.notificationManager.notify(RecoredService.notificationId, RecordingNotification.notification);
        } else {
            // Start path: asks the user for capture consent with request code 1. The answer comes
            // back in onActivityResult.
            startActivityForResult(projectionManager.createScreenCaptureIntent(), 1);
        }
    }

    public void cancelNotification() {
        // The null check covers the case where no recording notification manager was ever set.
        if (RecordingNotification.notificationManager != null) {
            RecordingNotification.notificationManager.cancelAll();
        }
    }

    @Override
    @SuppressLint({"NewApi"})
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // requestCode is not checked, so any result routed here is treated as a capture consent
        // reply. A null projection, as when consent is refused, ends the method before anything is
        // created.
        MediaProjection _mediaProjection = projectionManager.getMediaProjection(resultCode, intent);
        if (_mediaProjection == null) {
            Log.e("@@", "media projection is null");
            return;
        }
        // Recordings go into an SScreenRecorder folder under the external storage root, which is
        // created on first use.
        File externalDir = new File(Environment.getExternalStorageDirectory().toString() + "/SScreenRecorder");
        if (!externalDir.exists()) {
            externalDir.mkdirs();
        }
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;
        SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat shortTimeFormat = new SimpleDateFormat("hh-mm-ss-a");
        // The name joins Rec, the date, the 12-hour time with its AM/PM marker and the current
        // epoch milliseconds with hyphens. The millisecond suffix keeps two recordings started in
        // the same second apart.
        String fileFormat = "Rec" + shortDateFormat.format(new Date()) + "-" + shortTimeFormat.format(new Date()) + "-" + System.currentTimeMillis();
        this.outputFile = new File(externalDir, fileFormat + ".mp4");
        // The recorder gets the display size in pixels and the absolute output path. It is started
        // right away, and then the task is moved to the background so the capture shows whatever
        // is on screen rather than this activity.
        recorder = new ScreenRecorder(this.screenWidth, this.screenHeight, 6000000, 1, _mediaProjection, this.outputFile.getAbsolutePath());
        recorder.start();
        this.startButton.setImageResource(R.drawable.stopimage);
        moveTaskToBack(true);
        // Marks capture as active for RecordingStopper and for this class. onResume treats
        // recordingFinished true as a capture still in progress.
        RecordingStopper.active = true;
        recordingFinished = true;
        Toast.makeText(this, R.string.screen_recording_stopped_toast, Toast.LENGTH_SHORT).show();
        // A new RecordingNotification is created before its static notification and manager are
        // used below. The notification then switches to its recording state with the play button
        // shown.
        this.recordingNotification = new RecordingNotification(this);
        this.notificationViews.setViewVisibility(R.id.btnPlay, View.VISIBLE);
        this.notificationViews.setTextViewText(R.id.textSongName, "Recording");
        RecordingNotification.notification.contentView = this.notificationViews;
        RecordingNotification.notificationManager.notify(RecoredService.notificationId, RecordingNotification.notification);
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly. It opens a transparent dialog without a title, and only
        // its no-thanks button finishes the activity.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_text);
        ImageView rateUs = (ImageView) dialog.findViewById(R.id.rate_us);
        ImageView moreapp = (ImageView) dialog.findViewById(R.id.more_app);
        ImageView ShareApp = (ImageView) dialog.findViewById(R.id.shareapp);
        ImageView nothank = (ImageView) dialog.findViewById(R.id.no_thanks);
        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // The market: scheme is tried first. If no app handles it, the web store page
                    // is opened instead.
                    MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + MainActivity.this.getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName())));
                }
            }
        });
        ShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent("android.intent.action.SEND");
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra("android.intent.extra.TEXT", AppInfo.shareText);
                // Shares AppInfo.shareText as plain text through a chooser.
                MainActivity.this.startActivity(Intent.createChooser(sharingIntent, "Share App using"));
            }
        });
        moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
                MainActivity.this.startActivity(marketIntent);
            }
        });
        nothank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MainActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onClick(View v) {
        // A loading view is shown, a background thread waits five seconds, and then the toggle and
        // the dismissal run on the main thread. The finally block makes the toggle run even if the
        // sleep is interrupted.
        MainActivity.this.loadingDialog = new com.roger.catloadinglibrary.CatLoadingView();
        MainActivity.this.loadingDialog.show(MainActivity.this.getSupportFragmentManager(), "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.toggleRecording();
                            MainActivity.this.loadingDialog.dismiss();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // An interstitial is requested as soon as the screen is created.
        loadInterstitialAd();
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        this.moreButton = (ImageView) findViewById(R.id.more);
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse(AppInfo.developerUrl));
                MainActivity.this.startActivity(marketIntent);
            }
        });
        this.headerText = (TextView) findViewById(R.id.header);
        this.headerText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Black.ttf"), Typeface.NORMAL);
        this.appGrid = (GridView) findViewById(R.id.gridwiew1);
        // The app grid is only requested when a network is present; otherwise it stays empty.
        if (isNetworkAvailable(this)) {
            fetchApps();
        }
        this.favouriteButton = (ImageView) findViewById(R.id.favourite);
        this.startButton = (ImageView) findViewById(R.id.start);
        // All recording setup happens only on API 23 and above: notification views, the media
        // button client, the service binding and the projection manager. onDestroy and onResume
        // apply the same version check before using them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.notificationViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification);
            RecordingNotification.bindClickIntents(this, this.notificationViews);
            recordingSupported = isMediaApiAvailable();
            if (recordingSupported) {
                registerMediaButton();
            }
            // On connection, the bound service is also started through its binder, so it keeps
            // running after this activity unbinds. A disconnect drops the connection, so onDestroy
            // then skips unbinding.
            this.serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    ((RecoredService.LocalBinder) service).service.startService(new Intent(MainActivity.this, RecoredService.class));
                    MainActivity.this.serviceBound = true;
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    MainActivity.this.serviceConnection = null;
                    MainActivity.this.serviceBound = false;
                }
            };
            bindService(new Intent(this, RecoredService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
            projectionManager = (MediaProjectionManager) getSystemService("media_projection");
        }
        // These values are replaced again in onActivityResult before a recording starts.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        this.startButton.setImageResource(R.drawable.play1);
        this.startButton.setOnClickListener(this);
        this.favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 21, the favourite button requests another interstitial and opens
                // RecordVideoActivity. Older versions get the same explanatory dialog as
                // toggleRecording.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    MainActivity.this.loadInterstitialAd();
                    MainActivity.this.startActivity(new Intent(MainActivity.this, RecordVideoActivity.class));
                    return;
                }
                new android.app.AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("Oops!").setMessage("The Current version of our app Screen recording functionality, supports only android version of Lollipop and above.To get the recording screen functionality on your device, you have to upgrade your current OS version to lollipop and above.Sorry for inconvenience, but you can use our more features.Thank you").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menuMode is only set at its declaration, so the main menu is always inflated.
        if (this.menuMode == 0) {
            getMenuInflater().inflate(R.menu.main_menu, menu);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs only where onCreate set up the recording pieces. It hides the notification
        // label, cancels all notifications, stops any running recorder and unbinds the service if
        // it is still connected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.notificationViews.setViewVisibility(R.id.textSongName, View.GONE);
            cancelNotification();
            if (recorder != null) {
                recorder.quit();
                recorder = null;
            }
            if (this.serviceConnection != null) {
                unbindService(this.serviceConnection);
            }
            if (this.recordingNotification != null) {
                this.recordingNotification.cancel();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // share returns true directly. rate and more start their activity and then still reach the
        // privacy policy check; since it does not match, they return the superclass result. Only
        // share and privacy_policy return true from here.
        int id = item.getItemId();
        if (id == R.id.share) {
            Intent sharingIntent = new Intent("android.intent.action.SEND");
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra("android.intent.extra.TEXT", AppInfo.shareText);
            startActivity(Intent.createChooser(sharingIntent, "Share App using"));
        } else {
            if (id == R.id.rate) {
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
            if (id == R.id.more) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppInfo.developerUrl)));
            }
            if (id == R.id.privacy_policy) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppInfo.privacyPolicyUrl)));
            } else {
                return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This combination of no recorder, an inactive RecordingStopper, recordingFinished false
        // and a known file is the state toggleRecording leaves after stopping a capture. Returning
        // to the screen then refreshes the file's URI and resets the start icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && recorder == null && !RecordingStopper.active && !recordingFinished && this.outputFile != null) {
            getApplication().getContentResolver().notifyChange(Uri.parse("file://" + this.outputFile.getPath()), null);
            this.startButton.setImageResource(R.drawable.play1);
        }
    }
}
