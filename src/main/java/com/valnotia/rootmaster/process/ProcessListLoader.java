/*
 * As an AsyncTask, doInBackground asks ActivityManager for the running processes off the main
 * thread and builds one AppProcess for each. Then onPostExecute, on the main thread, hands the
 * list to ProcessListFragment and stops its spinner. ProcessListRefresher extends this class and
 * reuses both steps while processes are shown.
 */
package com.valnotia.rootmaster.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Reads the running processes in the background and shows them in ProcessListFragment, then ends
 * the swipe spinner.
 */
public class ProcessListLoader extends AsyncTask<String, Void, ArrayList<AppProcess>> {

    final Context context;

    public ProcessListLoader(Context context) {
        this.context = context;
    }

    /** A row per process: the app's label, else the process name; its first package; its pid. */
    @Override
    protected ArrayList<AppProcess> doInBackground(String... params) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        ArrayList<AppProcess> processes = new ArrayList<AppProcess>();
        for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            // For pkgList {"com.example.beta"} the row's package is com.example.beta; a process
            // with no packages is looked up by its process name instead.
            String packageName = info.pkgList != null && info.pkgList.length > 0 ? info.pkgList[0] : info.processName;
            String name;
            try {
                name = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                name = info.processName;
            }
            processes.add(new AppProcess(name, packageName, info.pid));
        }
        return processes;
    }

    @Override
    protected void onPostExecute(ArrayList<AppProcess> processes) {
        ProcessListFragment.populateList(context, processes);
        ProcessListFragment.swipeRefresh.setRefreshing(false);
    }
}
