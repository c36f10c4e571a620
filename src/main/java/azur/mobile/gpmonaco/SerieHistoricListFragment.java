/*
 * Lists seven historic categories, A to G, as rows that show an image, a letter and a long
 * description. The three are held in parallel arrays and indexed by row position. A row click maps
 * the letter to an "H" code and opens SeriesTabFragment in historic mode. Row height scales with
 * the screen width, and any options item acts as back.
 */
package azur.mobile.gpmonaco;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SerieHistoricListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Parallel arrays: row n uses the nth entry of each, and getCount takes its length from
     * imgsRessources, so all three must stay the same length.
     */
    private int[] imgsRessources;
    private String[] descriptions;
    private String[] categories;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.serie_historic_list, container, false);

        imgsRessources = new int[] {R.drawable.seriea,
                R.drawable.serieb,
                R.drawable.seriec,
                R.drawable.seried,
                R.drawable.seriee,
                R.drawable.serief,
                R.drawable.serieg
        };

        categories = new String[] {"A",
                "B",
                "C",
                "D",
                "E",
                "F",
                "G"
        };

        descriptions = new String[] {getString(R.string.name_ha_long),
                                     getString(R.string.name_hb_long),
                                     getString(R.string.name_hc_long),
                                     getString(R.string.name_hd_long),
                                     getString(R.string.name_he_long),
                                     getString(R.string.name_hf_long),
                                     getString(R.string.name_hg_long)
        };

        listView = (ListView)v.findViewById(R.id.list_series_historic);
        listView.setAdapter(new SerieHistoricAdapter());
        listView.setOnItemClickListener(this);

        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        getActivity().onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // For example, position 2 gives "C" and then "HC"; a letter matching no case would pass
        // the empty string.
        String category = categories[position];
        String currentSerie = "";

        switch (category) {
            case "A":
                currentSerie = "HA";
                break;
            case "B":
                currentSerie = "HB";
                break;
            case "C":
                currentSerie = "HC";
                break;
            case "D":
                currentSerie = "HD";
                break;
            case "E":
                currentSerie = "HE";
                break;
            case "F":
                currentSerie = "HF";
                break;
            case "G":
                currentSerie = "HG";
                break;
        }

        // true opens the series tab in historic mode; the host activity must be a MenuActivity.
        SeriesTabFragment frag = SeriesTabFragment.newInstance(currentSerie, true);
        ((MenuActivity)getActivity()).addFragment(frag, "SeriesTab");
    }

    private class SerieHistoricAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imgsRessources.length;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no item objects; onItemClick reads the arrays by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v;
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            // A recycled view is reused, and every pass resets its height, image and texts.
            if(convertView == null) {
                v = inflater.inflate(R.layout.serie_historic_list_item, parent, false);
            }
            else {
                v = convertView;
            }

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            // Row height keeps a 320:100 ratio of the screen width
            int height = width * 100 / 320;

            // Inflating with the parent and attachToRoot false gives the row
            // AbsListView.LayoutParams, which this cast needs. For example, width 1080 gives a
            // height of 108000 / 320 = 337 in integer division.
            AbsListView.LayoutParams paramsImg = (AbsListView.LayoutParams)v.getLayoutParams();
            paramsImg.height = height;
            v.setLayoutParams(paramsImg);

            RelativeLayout llBg = (RelativeLayout)v.findViewById(R.id.ll_series_historic);
            RelativeLayout.LayoutParams paramsbg = (RelativeLayout.LayoutParams)llBg.getLayoutParams();
            // The banner takes a third of the row height; with the 1080 example, 337 / 3 = 112.
            paramsbg.height = (width * 100 / 320) / 3;
            llBg.setLayoutParams(paramsbg);

            ImageView imgView = (ImageView)v.findViewById(R.id.image_list_historic);
            imgView.setImageResource(imgsRessources[position]);

            TextView tv = (TextView)v.findViewById(R.id.serie_historic_category);
            tv.setText(categories[position]);

            AutoResizeTextView text = (AutoResizeTextView)v.findViewById(R.id.serie_historic_description);
            text.setText(descriptions[position]);
            return v;
        }
    }
}
