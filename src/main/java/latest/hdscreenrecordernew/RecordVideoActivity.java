/*
 * Lists the files in the SScreenRecorder folder on external storage and offers play, share and
 * delete on each row. onCreate reads the folder's file names into videoNames, which the inner
 * VideoListAdapter uses as its backing list, and every row button reads the name at its position
 * from that same list. Play opens RecordPlayerActivity with the full path, the index and the whole
 * name list. Share scans the file and sends it through a chooser, and delete asks for
 * confirmation, removes the file, then drops its name and refreshes the list. A handler reloads
 * the banner every 5 seconds until onDestroy.
 */
package latest.hdscreenrecordernew;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class RecordVideoActivity extends Activity {
    /**
     * Serves as the adapter's backing list; the delete handler removes entries from it, so row
     * positions shift after each delete.
     */
    private ArrayList<String> videoNames = new ArrayList();
    File[] recordFiles;
    String[] fileNames;
    File recordDir;
    ListView listView;
    String storageRoot;
    VideoListAdapter adapter;
    Context context;
    TextView headerText;

    Intent intent;
    String filePath;
    int position;
    ArrayList<String> playlist;

    private AdView adView;
    Handler handler = new Handler();
    Runnable adRefreshTask = new Runnable() {
        @Override
        public void run() {
            loadBannerAd();
        }
    };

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

    private InterstitialAd interstitialAd;

    // DEMONSTRATES HOW TO INVOKE AN INTERSTITIAL.
    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Uses the same loop as the player: it reloads the banner, flips its visibility and posts
     * adRefreshTask again after 5 seconds.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the banner loop started in onCreate.
        handler.removeCallbacks(adRefreshTask);
    }

    public String getFileName(File file) {
        return (file).getName();
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showDeleteConfirm(Context context, String message, final int position) {
        // The positive button deletes the file; the negative button only dismisses the dialog.
        final AlertDialog otherDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        otherDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // position is the row index captured when the delete icon was bound, so it
                    // indexes videoNames as it stood when that row was drawn.
                    File delete = new File(storageRoot + "/SScreenRecorder/" + videoNames.get(position));

                    if ((delete).exists()) {
                        // The name is removed only if the file was actually deleted, keeping the
                        // list in line with the folder; a failed delete leaves both unchanged.
                        if ((delete).delete())
                            videoNames.remove(position);
                    } else
                        Toast.makeText(getApplicationContext(), "not exist", Toast.LENGTH_SHORT).show();

                } catch (Exception exception) {

                }
                // The refresh runs even when nothing was removed, and then it simply redraws the
                // same rows.
                adapter.notifyDataSetChanged();
                listView.invalidateViews();
            }
        });
        otherDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                otherDialog.dismiss();

            }
        });
        otherDialog.setMessage(message);
        otherDialog.show();

    }

    @SuppressLint("ShowToast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_listview);

        handler.postDelayed(adRefreshTask, 5000);
        ImageView backButton = (ImageView) findViewById(R.id.back);
        listView = (ListView) findViewById(R.id.gridView1);
        headerText = (TextView) findViewById(R.id.header1);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Black.ttf");
        headerText.setTypeface(typeFace, Typeface.NORMAL);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        storageRoot = Environment.getExternalStorageDirectory().toString();
        recordDir = new File(storageRoot + "/SScreenRecorder");
        if (recordDir.length() == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.firstly_create), 1000).show();
        }
        // listFiles returns null when the folder does not exist. The length check then throws, the
        // catch logs the error, and the list stays empty.
        recordFiles = recordDir.listFiles();
        try {
            if (recordFiles.length > 0) {
                for (File file : recordFiles) {
                    // Only bare names are kept; each caller rebuilds the full path as storageRoot
                    // + /SScreenRecorder/ + name.
                    videoNames.add(getFileName(file));
                }
                fileNames = recordDir.list();
            } else {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.firstly_create), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // The adapter holds this same videoNames list, so later removals appear after
        // notifyDataSetChanged.
        adapter = new VideoListAdapter(this, videoNames);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    /**
     * Draws one row per name in items, which is the activity's own videoNames list.
     */
    public class VideoListAdapter extends BaseAdapter {
        ArrayList<String> items;
        BitmapFactory.Options thumbOptions;
        private ImageView shareView;
        private ImageView playView;
        private ImageView deleteView;

        public VideoListAdapter(RecordVideoActivity videoListActivity, ArrayList<String> videoNames) {
            this.items = videoNames;
            context = videoListActivity;
            thumbOptions = new BitmapFactory.Options();
            thumbOptions.inSampleSize = 5;

        }

        @Override
        public int getCount() {
            return (items.size());
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the name.
            return (position);
        }

        @Override
        public long getItemId(int position) {
            return (position);
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Every call inflates a fresh row, and each click listener below captures this call's
            // position.
            View root = getLayoutInflater().inflate(R.layout.inflate, parent, false);
            final TextView label = (TextView) root.findViewById(R.id.textslide);
            shareView = (ImageView) root.findViewById(R.id.share);
            playView = (ImageView) root.findViewById(R.id.play);
            deleteView = (ImageView) root.findViewById(R.id.delet);
            deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showDeleteConfirm(view.getContext(), getResources().getString(R.string.deleted), position);
                }
            });
            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadInterstitialAd();
                    // The player expects a full path in file_dir, the index in pos and the list of
                    // bare names in list.
                    String videoFilePath = storageRoot + "/SScreenRecorder/" + videoNames.get(position);
                    Intent gotoPlayIntent = new Intent(RecordVideoActivity.this, RecordPlayerActivity.class);
                    gotoPlayIntent.putExtra("file_dir", videoFilePath);
                    gotoPlayIntent.putExtra("value", 2);
                    gotoPlayIntent.putExtra("pos", position);
                    gotoPlayIntent.putExtra("list", videoNames);
                    startActivity(gotoPlayIntent);
                }
            });
            shareView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadInterstitialAd();
                    // share the file of this row
                    String videoFilePath = storageRoot + "/SScreenRecorder/" + videoNames.get(position);
                    // Scanning yields a Uri for the file, which the callback attaches as the
                    // stream of the share intent.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{videoFilePath}, null, new MediaScannerConnection.OnScanCompletedListener() {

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
            intent = getIntent();
            filePath = intent.getStringExtra("file_dir");
            RecordVideoActivity.this.position = intent.getIntExtra("pos", 0);
            storageRoot = Environment.getExternalStorageDirectory().toString();
            playlist = intent.getStringArrayListExtra("list");

            try {
                String name = items.get(position);
                // Strips any directory part; a name with no slash is kept whole, because
                // lastIndexOf returns -1 and the substring starts at 0.
                String text = name.substring(name.lastIndexOf("/") + 1);

                text = text.replace(".mp4", "").trim();
                String[] dates = text.split("-");
                // The name needs at least seven dash-separated pieces. For example,
                // a-b-c-d-e-f-g.mp4 becomes a-b-c on one line and d:e g on the next, with the
                // piece at index 5 dropped.
                text = dates[0] + "-" + dates[1] + "-" + dates[2] + "\n" + dates[3] + ":" + dates[4] + " " + dates[6];
                label.setText(text);

            } catch (Exception e) {
                // Fewer pieces throw ArrayIndexOutOfBoundsException and land here, so the label
                // falls back to the name after its last slash, with the extension kept.
                label.setText(items.get(position).substring(items.get(position).lastIndexOf("/") + 1));
            }
            return (root);
        }
    }
}
