/*
 * Plays a recorded clip from the SScreenRecorder folder on external storage and lets the user step
 * through the clip names passed in the launch intent. onCreate reads the start path, index and
 * name list, wires the buttons and starts playback. The prepared listener sets the seek bar range
 * and starts a runnable that refreshes the bar and time label every 500 ms while playing. onClick
 * toggles play and pause and moves currentIndex within 0..lastIndex, updating the static filePath
 * that the share button scans and sends. A handler reloads the banner every 5 seconds until
 * onDestroy.
 */
package latest.hdscreenrecordernew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class RecordPlayerActivity extends Activity implements View.OnClickListener {
    ImageView shareButton;
    RelativeLayout rootLayout;
    TextView headerText;
    Intent launchIntent;
    ArrayList<String> videoList;
    /**
     * Holds the playback position in microseconds, that is milliseconds times 1000, refreshed by
     * progressUpdater.
     */
    int currentPositionUs;
    Button playButton;
    Button prevButton;
    Button nextButton;
    /**
     * Holds the index into videoList of the clip now playing; onClick keeps it between 0 and
     * lastIndex.
     */
    int currentIndex;
    /**
     * Set to videoList.size() - 1, so it is -1 for an empty list and 0 for a single clip.
     */
    int lastIndex;
    String storageRoot;
    AdView adView;
    Uri videoUri;
    SeekBar seekBar;
    TextView currentTimeText;
    TextView durationText;
    VideoView videoView;
    /**
     * The path of the clip now loaded, which the share listener reads. Stepping with previous or
     * next moves it along.
     */
    public static String filePath;
    private InterstitialAd interstitialAd;

    /////calling time of seek bar
    private Runnable progressUpdater = new Runnable() {
        @SuppressWarnings("deprecation")
        @SuppressLint({"NewApi", "DefaultLocale"})
        @Override
        public void run() {
            if (seekBar != null) {
                // Progress is in milliseconds, matching the max set in onPrepared.
                seekBar.setProgress(videoView.getCurrentPosition());
                currentPositionUs = videoView.getCurrentPosition() * 1000;
                // Minutes wrap at 60 and seconds at 60, so 125000 ms shows 02:05, and 3725000 ms
                // (62 min 5 s) also shows 02:05 because hours are dropped.
                currentTimeText.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(videoView.getCurrentPosition()) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(videoView.getCurrentPosition()) % TimeUnit.MINUTES.toSeconds(1)));
            }
            // The runnable keeps itself going only while playing. After a pause or completion it
            // stops, and the play branch of onClick posts it again.
            if (videoView.isPlaying()) {
                seekBar.postDelayed(progressUpdater, 500);
            }
        }
    };
    Handler handler = new Handler();

    /**
     * Reloads the banner every 5 seconds and reposts itself. It runs from onCreate until
     * onDestroy removes it.
     */
    Runnable adRefreshTask = new Runnable() {
        @Override
        public void run() {
            loadBannerAd();

        }
    };

    /**
     * Finds the banner, requests a fresh ad and flips its visibility between GONE and VISIBLE on
     * each call. It then posts adRefreshTask again for 5 seconds later, which makes this a
     * self-repeating loop started from onCreate.
     */
    private void loadBannerAd() {
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        adView.loadAd(adRequest);
        if (adView.getVisibility() == View.GONE) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
        handler.postDelayed(adRefreshTask, 5000);

    }

    /**
     * Builds a new interstitial on each call; the listener shows it as soon as loading finishes,
     * so each share tap can bring up an ad.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitialAd();
            }
        });
    }

    // DEMONSTRATES HOW TO INVOKE AN INTERSTITIAL.
    private void showInterstitialAd() {
        // show is called only once the ad reports it has loaded.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPlay:
                if (videoView.isPlaying()) {
                    // The button background tracks the state: share1 while paused, sharepause
                    // while playing.
                    playButton.setBackgroundResource(R.mipmap.share1);
                    videoView.pause();
                } else {
                    playButton.setBackgroundResource(R.mipmap.sharepause);
                    videoView.start();
                    // Restarts the progress loop, which stopped itself when playback paused.
                    seekBar.postDelayed(progressUpdater, 500);
                }
                break;

            case R.id.pre:
                // At the first clip no new video is loaded; only the icons are reset.
                if (currentIndex <= 0) {
                    prevButton.setBackgroundResource(R.mipmap.pre);
                    nextButton.setBackgroundResource(R.mipmap.next);
                } else {
                    // The pre-decrement moves the index before reading, so from index 3 this loads
                    // the name at index 2.
                    String videofile = videoList.get(--currentIndex);
                    String filepath = storageRoot + "/SScreenRecorder/" + videofile;
                    // Updating the static filePath keeps the share button pointed at the clip now
                    // shown.
                    filePath = filepath;
                    videoUri = Uri.parse(filepath);
                    videoView.setVideoPath(filepath);
                    videoView.start();
                    nextButton.setBackgroundResource(R.mipmap.next);
                }
                break;
            case R.id.next:
                // At lastIndex there is no next clip, so only the icons are reset. From index 2
                // with lastIndex 4, the else branch loads index 3.
                if (currentIndex == lastIndex) {
                    nextButton.setBackgroundResource(R.mipmap.next);
                    prevButton.setBackgroundResource(R.mipmap.pre);
                } else {
                    String videofile = videoList.get(++currentIndex);
                    String filepath = storageRoot + "/SScreenRecorder/" + videofile;
                    filePath = filepath;
                    videoUri = Uri.parse(filepath);
                    videoView.setVideoPath(filepath);
                    videoView.start();
                    prevButton.setBackgroundResource(R.mipmap.pre);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recored_player_);
        rootLayout = (RelativeLayout) findViewById(R.id.viewlayout);

        // Starts the banner refresh loop; the first load happens after 5 seconds.
        handler.postDelayed(adRefreshTask, 5000);
        launchIntent = getIntent();
        headerText = (TextView) findViewById(R.id.header2);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Black.ttf");
        headerText.setTypeface(typeFace, Typeface.NORMAL);

        // Expects the extras file_dir (a full path), pos (an index into list, default 0) and list
        // (clip names relative to the SScreenRecorder folder), as RecordVideoActivity puts them.
        filePath = launchIntent.getStringExtra("file_dir");
        currentIndex = launchIntent.getIntExtra("pos", 0);
        storageRoot = Environment.getExternalStorageDirectory().toString();
        videoList = launchIntent.getStringArrayListExtra("list");
        lastIndex = videoList.size() - 1;
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        currentTimeText = (TextView) findViewById(R.id.lblCurrentPosition);
        durationText = (TextView) findViewById(R.id.lblDuration);

        playButton = (Button) findViewById(R.id.btnPlay);
        prevButton = (Button) findViewById(R.id.pre);
        nextButton = (Button) findViewById(R.id.next);
        playButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        videoView = (VideoView) findViewById(R.id.videoview);
        //create a media controller instance
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoUri = Uri.parse(filePath);
        // Passing null leaves the view without a media controller, so the custom buttons and seek
        // bar are the only controls.
        videoView.setMediaController(null);
        videoView.setVideoPath(filePath);
        videoView.requestFocus();
        videoView.start();

        //on completion play>stop
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                videoView.pause();
                playButton.setBackgroundResource(R.mipmap.share1);
                // On completion the time label shows the full duration, so a 65000 ms clip ends
                // showing 01:05.
                currentTimeText.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(videoView.getDuration()) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(videoView.getDuration()) % TimeUnit.MINUTES.toSeconds(1)));
            }
        });

        //on preparing get duration of audio/video
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // The max is duration - 1 ms, so a 65000 ms clip gives a seek range of 0..64999.
                seekBar.setMax(videoView.getDuration() - 1);
                seekBar.postDelayed(progressUpdater, 500);
                durationText.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(videoView.getDuration()) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(videoView.getDuration()) % TimeUnit.MINUTES.toSeconds(1)));
            }
        });

        //seek bar change listener
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. The updater's own setProgress calls also reach this
                // listener and would otherwise seek the video to where it already is every 500 ms.
                if (fromUser)
                    videoView.seekTo(progress);
            }
        });
        shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInterstitialAd();
                // The scan runs first so that its callback receives a Uri for the file, which the
                // share intent attaches as the stream.
                MediaScannerConnection.scanFile(RecordPlayerActivity.this, new String[]{RecordPlayerActivity.filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, AppInfo.appName + " Created By : " + AppInfo.author);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        startActivity(Intent.createChooser(shareIntent, "Share Video"));
                    }
                });
            }
        });
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the banner loop; otherwise the pending post keeps reposting itself after the
        // activity is destroyed.
        handler.removeCallbacks(adRefreshTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentIndex == 0) {
            prevButton.setBackgroundResource(R.mipmap.pre);
        } else {
            prevButton.setBackgroundResource(R.mipmap.pre);
        }
        if (currentIndex == lastIndex) {
            nextButton.setBackgroundResource(R.mipmap.next);
        } else {
            nextButton.setBackgroundResource(R.mipmap.next);
        }
        // Syncs the play button icon with the video's state whenever the screen comes back.
        if (videoView.isPlaying()) {
            playButton.setBackgroundResource(R.mipmap.sharepause);
        } else {
            playButton.setBackgroundResource(R.mipmap.share1);
        }
    }
}
