/*
 * Shows a swipe-to-refresh list of process items, filled by a ProcessListLoader task when the view
 * is built and on each swipe, with a footer row and, unless the removeads pref is set, a banner
 * ad. processList and adapter are static, so populateList replaces the adapter of the most
 * recently built view, and ProcessActions reads checked items through that same adapter.
 */
package com.valnotia.rootmaster.process;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valnotia.rootmaster.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.c_2;

import java.util.ArrayList;

public class ProcessListFragment extends android.support.v4.a.h {
    private static ListView processList;
    SharedPreferences prefs;
    public static ProcessAdapter adapter;
    public static SwipeRefreshLayout swipeRefresh;
    boolean adsRemoved = false;
    private View rootView;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment, null);
        processList = rootView.findViewById(R.id.list);
        // A one-line footer with 5-size text leaves a little space below the last row.
        TextView footer = new TextView(d());
        footer.setLines(1);
        footer.setTextSize(5.0f);
        processList.addFooterView(footer, null, true);
        new ProcessListLoader(d()).execute("");
        swipeRefresh = rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeColors(e().getColor(R.color.best_blue),
                e().getColor(R.color.green_light),
                e().getColor(R.color.best_blue),
                e().getColor(R.color.red));

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.b() {
            @Override
            public void a() {
                // The spinner is set on explicitly before the reload task starts.
                swipeRefresh.setRefreshing(true);
                new ProcessListLoader(d()).execute("");
            }
        });
        prefs = d().getSharedPreferences("prefs", 0);
        adsRemoved = prefs.getBoolean("removeads", false);
        // The ad is requested only without removeads, and its view is made visible from the
        // listener's b() callback.
        if (!adsRemoved) {
            final AdView adView = rootView.findViewById(R.id.adView);
            adView.a(new c_2.a_2().a());
            adView.setAdListener(new com.google.android.gms.ads.a_2() {
                @Override
                public void b() {
                    adView.setVisibility(View.VISIBLE);
                    super.b();
                }
            });
        }
        return rootView;
    }

    /**
     * Builds a fresh ProcessAdapter on every call. It needs a built view first, because
     * processList is assigned there.
     */
    public static void populateList(Context context, ArrayList<AppProcess> procs) {
        adapter = new ProcessAdapter(context, com.valnotia.rootmaster.R.layout.main_item, procs, true);
        processList.setAdapter(adapter);
    }
}
