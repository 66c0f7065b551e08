/*
 * Exit screen that either finishes or returns to the main screen, and fills a grid with app
 * entries fetched over the network. onCreate wires the two buttons and, when a network is present,
 * calls requestApps. requestApps sends a Volley request whose response goes to showApps, which
 * parses it through AdParser and binds an adapter. A tap on a grid cell opens the link at the same
 * position in AdParser's static linkUrls array, so the adapter order and that array must stay
 * aligned.
 */
package latest.hdscreenrecordernew;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class ExitActivity extends AppCompatActivity {
    private GridView gridExitApps;
    boolean backPressedOnce = false;
    private TextView yesButton;
    private TextView noButton;

    /**
     * The parsed arrays are static on AdParser, so whichever parse ran last supplies both the
     * adapter and the click targets. The adapter is set through runOnUiThread so the grid is only
     * touched on the main thread.
     */
    private void showApps(String res) {
        AdParser parser = new AdParser(res);
        parser.parseAds();
        final ExitItemAdapter adap = new ExitItemAdapter(this, AdParser.adNames, AdParser.adList, AdParser.imageUrls, AdParser.linkUrls);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ExitActivity.this.gridExitApps.setAdapter(adap);
            }
        });
        this.gridExitApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long cursor) {
                try {
                    // When no installed app can open the link, an ActivityNotFoundException is
                    // raised and is reported with a toast instead of ending the activity.
                    ExitActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AdParser.linkUrls[position])));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public static boolean isNetworkAvailable(Context context) {
        // "connectivity" is the connectivity service key. The check is true whenever any active
        // network is reported, without testing whether it is actually connected.
        return ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo() != null;
    }

    private void requestApps() {
        Volley.newRequestQueue(this).add(new StringRequest("https://appcatalog.example/android/allapps/e_a_1/api.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ExitActivity.this.showApps(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server failure only shows the error message, and the grid stays
                // empty.
                Toast.makeText(ExitActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }));
    }

    @Override
    public void onBackPressed() {
        // The first press arms the flag and shows a hint. A second press within 2000 ms falls
        // through to the default back handling, which closes this screen.
        if (this.backPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.backPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears the flag after 2000 ms, so a later single press asks again.
                ExitActivity.this.backPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit);
        this.yesButton = (TextView) findViewById(R.id.yes);
        this.noButton = (TextView) findViewById(R.id.no);
        this.gridExitApps = (GridView) findViewById(R.id.gridexitapp);
        this.yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitActivity.this.finish();
            }
        });
        this.noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ExitActivity.this.getApplicationContext(), MainActivity.class);
                // CLEAR_TOP brings back an existing MainActivity and removes the activities
                // stacked above it, and finish() removes this screen as well.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ExitActivity.this.startActivity(i);
                ExitActivity.this.finish();
            }
        });
        // Without a network no request is sent, and the grid stays empty.
        if (isNetworkAvailable(this)) {
            requestApps();
        }
    }
}
