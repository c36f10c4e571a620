/*
 * Shows the selectable racing series as a list whose first entry depends on the app's initial
 * mode, and opens the chosen series inside the hosting MenuActivity. onCreateView fills the
 * parallel titles and imgs arrays, then wires the list to the inner adapter and to this class as
 * its click listener. A click turns the row's title back into a series code, stores that code on
 * the activity and pushes a tab fragment for it; the historic entry instead pushes its own list
 * fragment. The options menu adds a credits entry that launches CreditActivity.
 */
package azur.mobile.gpmonaco;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SeriesActivity extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Series codes handed to MenuActivity and SeriesTabFragment; SeriesDriversActivity compares
     * its "serie" argument against these same values.
     */
    public static final String SERIE_GP = "F1";
    public static final String SERIE_E_PRIX = "FE";
    public static final String SERIE_GP2 = "GP2";
    public static final String SERIE_POR = "POR";
    public static final String SERIE_R35 = "R35";
    public static final String SERIE_HISTORIC = "HISTORIC";

    private LinearLayout ll, ll_imageviews;
    private RelativeLayout rl_buttons, rl_texteviews;

    private ListView lv;
    private TextView tvDrivers, tvTeams;
    private ImageView imgDrivers, imgTeams;

    private int[] imgs;
    private String[] titles;

    private Button button_f1, button_formula, button_porsche, button_gp2;

    /**
     * Code of the last non-historic series picked; it is assigned only in onItemClick.
     */
    private String currentSerie = null;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final @Nullable ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.series_activity, container, false);

        // Order the series according to the initial mode
        switch (ModeManager.getInstance().getInitialMode()) {
            case FormulaE:
                titles = new String[] { getString(R.string.name_fe),
                        getString(R.string.name_f1), getString(R.string.name_gp2),
                        getString(R.string.name_renault), getString(R.string.name_porsche),
                        getString(R.string.name_historic) };
                // imgs must keep the same order and length as titles, because the adapter counts
                // rows from imgs and reads titles by the same index.
                imgs = new int[] { R.drawable.formulae, R.drawable.gpmonaco,
                        R.drawable.gp2series, R.drawable.renault35, R.drawable.series_porsche,
                        R.drawable.series_historique };
                break;
            case F1:
                titles = new String[] { getString(R.string.name_f1),
                        getString(R.string.name_gp2), getString(R.string.name_renault),
                        getString(R.string.name_porsche), getString(R.string.name_fe),
                        getString(R.string.name_historic) };
                imgs = new int[] { R.drawable.gpmonaco, R.drawable.gp2series,
                        R.drawable.renault35, R.drawable.series_porsche, R.drawable.formulae,
                        R.drawable.series_historique };
                break;
            case Historique:
                titles = new String[] { getString(R.string.name_historic),
                        getString(R.string.name_f1), getString(R.string.name_gp2),
                        getString(R.string.name_renault), getString(R.string.name_porsche),
                        getString(R.string.name_fe) };
                imgs = new int[] { R.drawable.series_historique, R.drawable.gpmonaco,
                        R.drawable.gp2series, R.drawable.renault35, R.drawable.series_porsche,
                        R.drawable.formulae };
                break;
        }

        lv = (ListView) view.findViewById(R.id.lv_series);
        lv.setAdapter(new SeriesAdapter());
        lv.setOnItemClickListener(this);

        // Required so that this fragment receives the onCreateOptionsMenu and
        // onOptionsItemSelected calls below.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater()
                .inflate(R.menu.menu_credit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        super.onOptionsItemSelected(item);

        final boolean ret;
        // Only the credits item is handled here; every other item goes to the superclass result.
        if (item.getItemId() == R.id.show_credit) {
            final Intent intent = new Intent(getActivity(), CreditActivity.class);
            getActivity().startActivity(intent);
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                            final long id) {

        // Rows are identified by their displayed title rather than by a code, so position indexes
        // titles, whose order matches the rows, and the comparisons below use the same localized
        // strings that filled titles.
        final String title = titles[position];

        if (title.equals(getString(R.string.name_fe))) {
            currentSerie = SERIE_E_PRIX;
        }
        else if (title.equals(getString(R.string.name_f1))) {
            currentSerie = SERIE_GP;
        }
        else if (title.equals(getString(R.string.name_gp2))) {
            currentSerie = SERIE_GP2;
        }
        else if (title.equals(getString(R.string.name_renault))) {
            currentSerie = SERIE_R35;
        }
        else if (title.equals(getString(R.string.name_porsche))) {
            currentSerie = SERIE_POR;
        }
        else if (title.equals(getString(R.string.name_historic))) {
            // The historic series has no single code, so this branch returns early and reaches
            // neither setCurrentSerie nor the tab fragment.
            final SerieHistoricListFragment fragment = new SerieHistoricListFragment();
            ((MenuActivity) getActivity()).addFragment(fragment, "SerieHistoricList");
            return;
        }
        ((MenuActivity) getActivity()).setCurrentSerie(currentSerie);
        // The activity is given the series code first, then a tab fragment built for that same
        // code is added under the "SeriesTab" tag.
        final SeriesTabFragment fragment = SeriesTabFragment.newInstance(currentSerie, false);
        ((MenuActivity) getActivity()).addFragment(fragment, "SeriesTab");
    }

    private class SeriesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes from imgs, so titles must be at least as long.
            return imgs.length;
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {

            // A new row is inflated only when there is no recycled view; sizes, image and text are
            // set again on every call, so a reused row never keeps another series' content.
            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view;

            if (convertView == null) {
                view = inflater.inflate(R.layout.item_series, parent, false);
            } else {
                view = convertView;
            }

            final Display display = getActivity().getWindowManager().getDefaultDisplay();
            final int width = display.getWidth();
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
            // Row height scales with screen width at a 100:320 ratio, multiplying before dividing
            // so integer division loses little; a 1080-pixel-wide screen gives 108000 / 320 = 337
            // pixels.
            params.height =
                    width * 100 / 320;
            view.setLayoutParams(params);

            final FrameLayout flBg = (FrameLayout) view.findViewById(R.id.fl_series_item);
            FrameLayout.LayoutParams paramsBg = (FrameLayout.LayoutParams) flBg.getLayoutParams();
            // The background frame takes a third of the row height, e.g. 337 / 3 = 112 pixels on
            // that same screen.
            paramsBg.height = width * 100 / 320 / 3;
            flBg.setLayoutParams(paramsBg);

            final ImageView iv = (ImageView) view.findViewById(R.id.iv_series_item);
            iv.setImageResource(imgs[position]);

            final TextView tv = (TextView) view.findViewById(R.id.tv_series_item);
            tv.setText(titles[position]);

            return view;
        }
    }

}
