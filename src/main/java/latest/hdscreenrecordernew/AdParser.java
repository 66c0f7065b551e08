/*
 * Turns the JSON text given at construction into parallel static arrays of ad names, image URLs
 * and link URLs, so other code can read the last parsed result without holding the parser. Call
 * parseAds after construction; until then the arrays keep whatever an earlier parse left, or null.
 */
package latest.hdscreenrecordernew;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdParser {

    private JSONArray dataArray = null;
    private String jsonText;
    public static String[] adNames;
    public static String[] adList;
    public static String[] imageUrls;
    public static String[] linkUrls;

    public AdParser(String jsContent) {
        this.jsonText = jsContent;
    }

    public void parseAds() {
        JSONObject json_data = null;
        try {
            json_data = new JSONObject(jsonText);
            try {
                dataArray = json_data.getJSONArray("Data");
                // The arrays are replaced before the loop, so a JSONException from a later element
                // leaves them at full length with nulls after the failing index; the same index
                // refers to the same element of Data in each array.
                adList = new String[dataArray.length()];
                adNames = new String[dataArray.length()];
                imageUrls = new String[dataArray.length()];
                linkUrls = new String[dataArray.length()];
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject e = dataArray.getJSONObject(i);
                    adNames[i] = e.getString("ad_name");
                    imageUrls[i] = e.getString("Image");
                    linkUrls[i] = e.getString("link");
                    Log.e("Image", "Image:" + imageUrls[i]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
