/*
 * h's onCreateView calls a(), which builds a bare ListView as this fragment's view and starts a
 * ProcessListRefresher; that task's onPostExecute then calls populateList to fill the view.
 */
package com.valnotia.rootmaster.process;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The installed apps, one row each. Like ProcessListFragment, the list view and adapter are
 * static so ProcessListRefresher can reach them.
 */
public class AppListFragment extends android.support.v4.a.h {
    private static ListView appList;
    public static ProcessAdapter adapter;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        appList = new ListView(d());
        // The refresher loads installed apps only because showList cleared
        // MainActivity.showingProcesses first; the string argument is never read.
        new ProcessListRefresher(d()).execute("");
        return appList;
    }

    /**
     * Needs a() to have run first, as only a() sets appList.
     */
    public static void populateList(Context context, ArrayList<AppProcess> apps) {
        adapter = new ProcessAdapter(context, com.valnotia.rootmaster.R.layout.main_item, apps, false);
        appList.setAdapter(adapter);
    }
}
