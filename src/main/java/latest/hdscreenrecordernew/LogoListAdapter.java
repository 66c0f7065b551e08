/*
 * Builds list rows for an ArrayAdapter keyed on the titles array. Each call inflates
 * listexit_view_layout and fills its two text views from titles and subtitles at the row's
 * position. Picasso then loads that position's image URL, showing the logo mipmap until the image
 * arrives.
 */
package latest.hdscreenrecordernew;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class LogoListAdapter extends ArrayAdapter<String> {


    private Activity contextz;

    /**
     * These arrays are read by the same index in getView, so subtitles and imageUrls need at least
     * as many entries as titles, which sets the row count.
     */
    private String[] titles;
    private String[] subtitles;
    private String[] imageUrls;
    private String[] extraUrls;

    public LogoListAdapter(Activity contextz, String[] titles, String[] subtitles, String[] imageUrls, String[] extraUrls) {
        super(contextz, R.layout.list_view_layout, titles);
        this.contextz = contextz;
        this.titles = titles;
        this.subtitles = subtitles;
        this.imageUrls = imageUrls;
        this.extraUrls = extraUrls;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = contextz.getLayoutInflater();

        //this code gets references to the views of the item layout
        View listViewItem = inflater.inflate(R.layout.listexit_view_layout, null, true);
        TextView textViewId = (TextView) listViewItem.findViewById(R.id.textViewId);
        TextView textViewName = (TextView) listViewItem.findViewById(R.id.textViewName);
        ImageView imageView = (ImageView) listViewItem.findViewById(R.id.img);
        // The placeholder fills the image view while the download is pending, so a row never shows
        // an empty image slot.
        Picasso.with(contextz).load(imageUrls[position]).placeholder(R.mipmap.logo).into(imageView);

        //this code sets the values of the objects to values from the arrays
        textViewId.setText(titles[position]);
        textViewName.setText(subtitles[position]);

        return listViewItem;
    }
}
