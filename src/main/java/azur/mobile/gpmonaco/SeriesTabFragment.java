package azur.mobile.gpmonaco;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Page of one series with two tabs, drivers and teams, each shown as a child fragment. Tells
 * MenuActivity its series so the floating button opens the right page.
 */
public class SeriesTabFragment extends Fragment {

    private static final String ARG_SERIE = "serie";
    private static final String ARG_HISTORIC = "historic";

    private String serie;

    public static SeriesTabFragment newInstance(String serie, boolean historic) {
        SeriesTabFragment fragment = new SeriesTabFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_SERIE, serie);
        arguments.putBoolean(ARG_HISTORIC, historic);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.series_tab_fragment, container, false);

        serie = getArguments().getString(ARG_SERIE);
        // MenuActivity's button reads this series when tapped, whichever page opened this one.
        ((MenuActivity) getActivity()).setCurrentSerie(serie);

        TabLayout tabs = (TabLayout) view.findViewById(R.id.series_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.series_tab_drivers));
        tabs.addTab(tabs.newTab().setText(R.string.series_tab_teams));

        // A restored page keeps the child fragment it showed: select its tab.
        if (getChildFragmentManager().findFragmentById(R.id.series_tab_content) instanceof SeriesTeamsActivity) {
            tabs.getTabAt(1).select();
        }

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.series_tab_content) == null) {
            showTab(0);
        }
    }

    // 0: drivers, 1: teams; both read "serie", the drivers also "historic"
    private void showTab(int position) {
        Fragment child = position == 0 ? new SeriesDriversActivity() : new SeriesTeamsActivity();
        child.setArguments(new Bundle(getArguments()));
        getChildFragmentManager().beginTransaction().replace(R.id.series_tab_content, child).commit();
    }
}
