/*
 * Picks its mode from MainActivity.showingProcesses when it is built. For processes, both steps
 * defer to ProcessListLoader; otherwise doInBackground lists every installed application with pid
 * 0 and onPostExecute fills AppListFragment.
 */
package com.valnotia.rootmaster.process;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valnotia.rootmaster.MainActivity;

import java.util.ArrayList;

/**
 * Brings the list on screen up to date: the running processes while MainActivity shows them,
 * else the installed apps.
 */
public class ProcessListRefresher extends ProcessListLoader {

    /**
     * Read once at construction, so a list switch during a load still sends the rows to the
     * fragment class the task began for.
     */
    private final boolean processes = MainActivity.showingProcesses;

    public ProcessListRefresher(Context context) {
        super(context);
    }

    @Override
    protected ArrayList<AppProcess> doInBackground(String... params) {
        if (processes) {
            return super.doInBackground(params);
        }
        PackageManager pm = context.getPackageManager();
        ArrayList<AppProcess> apps = new ArrayList<AppProcess>();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            apps.add(new AppProcess(pm.getApplicationLabel(app).toString(), app.packageName, 0));
        }
        return apps;
    }

    @Override
    protected void onPostExecute(ArrayList<AppProcess> rows) {
        if (processes) {
            super.onPostExecute(rows);
        } else {
            // Unlike the process path, this leaves the swipe spinner alone.
            AppListFragment.populateList(context, rows);
        }
    }
}
