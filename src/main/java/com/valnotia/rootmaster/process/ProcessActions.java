/*
 * Runs one of seven numbered actions on a set of AppProcess items and shows the progress in an
 * on-screen terminal view. runCommand picks the items, writes per-package values to the "prefs"
 * SharedPreferences and puts a header into the shared outputLog. It then chains shell commands
 * through runShellCommand, runs a ProcessKillTask in the background, or logs results directly.
 * Each path appends one result line per item and finishes in finishOperation, which lets a tap
 * close the terminal. The static fields are shared by all calls, so runCommand must run first to
 * set the views and ActivityManager that the task and callbacks read.
 */
package com.valnotia.rootmaster.process;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnotia.rootmaster.MainActivity;
import com.valnotia.rootmaster.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class ProcessActions {

    static TextView terminalText;
    static ActivityManager activityManager;
    static LinearLayout terminalLayout;
    /**
     * Starts true and is set true again by each runCommand; only finishOperation clears it.
     */
    static Boolean commandRunning = true;
    /**
     * Items of the current command; runShellCommand passes this field, not its argument, when it
     * moves to the next index.
     */
    static ArrayList<AppProcess> selectedProcesses;
    /**
     * Terminal text of the current command: each command resets it to a header, then appends one
     * line per item.
     */
    static String outputLog = "";
    private static SharedPreferences prefs;
    /**
     * Appended to a package name to form a boolean pref key, e.g. package "a.b" gives key
     * "a.bPW_PROTECTED".
     */
    static public String PROTECTED_MARKER = "PW_PROTECTED";




    /**
     * Linear scan of one running-process snapshot; an empty list or an absent pid gives false.
     */
    private static boolean isPidRunning(List<ActivityManager.RunningAppProcessInfo> runningProcesses, int pid) {
        for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
            if (process.pid == pid) {
                return true;
            }
        }
        return false;
    }
    /**
     * Walks the whole installed-application list on every call; used to judge whether an uninstall
     * took effect.
     */
    private static boolean isPackageInstalled(Context context, String pkgName) {
        for (ApplicationInfo packageInfo : context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
            if (packageInfo.packageName.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * command selects the action: 1 boost, 2 hibernate, 3 kill, 4 uninstall, 5 clear or restart, 6
     * disable, 7 protect. Any other value only sets up the terminal and its click listener and
     * leaves commandRunning true.
     */
    public static void runCommand(final Activity activity, final int command, final ArrayList<AppProcess> processesToUse) {

        activity.getActionBar().hide();
        prefs = activity.getSharedPreferences("prefs", 0);
        terminalLayout = activity.findViewById(R.id.terminalLayout);
        terminalLayout.setVisibility(View.VISIBLE);
        commandRunning = true;
        terminalText = activity.findViewById(R.id.terminalText);
        terminalText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "windows_command_prompt.ttf"));
        activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        // A non-null list is used as given; null means the checked items of whichever list
        // MainActivity.showingProcesses says is on screen.
        if (processesToUse != null) {
            selectedProcesses = processesToUse;
        } else {
            selectedProcesses = new ArrayList<AppProcess>();
            if (MainActivity.showingProcesses) {
                for (AppProcess process : ProcessListFragment.adapter.getItems()) {
                    if (process.isChecked()) {
                        selectedProcesses.add(process);
                    }
                }
            } else {
                for (AppProcess process : AppListFragment.adapter.getItems()) {
                    if (process.isChecked()) {
                        selectedProcesses.add(process);
                    }
                }
            }
        }


        // Boost stores the current time under key package name + pid, e.g. "a.b" with pid 123
        // gives "a.b123"; hibernate and kill store 0 under the same key.
        if (command == 1) {
            SharedPreferences.Editor editor = prefs.edit();
            for (AppProcess process : selectedProcesses) {
                editor.putLong(process.getPackageName() + process.getPid(), System.currentTimeMillis());
            }
            editor.commit();
            outputLog = "Please wait...\n" + "command: " + "boost" + "\n\n";
            terminalText.setText(outputLog);
            // With com.e.a.a_2.b() true, each item runs echo -17 > /proc/`pidof
            // <package>`/oom_adj; otherwise every item is reported as success and no command runs.
            if (com.e.a.a_2.b()) {
                runShellCommand(activity, "echo -17 > /proc/`pidof ", "`/oom_adj", selectedProcesses, 0);
            } else {
                for (AppProcess process : selectedProcesses) {
                    outputLog = outputLog + process.getName() + ", result: success\n";
                }
                terminalText.setText(outputLog);
                finishOperation(activity, true);
            }
        } else if (command == 2) {
            SharedPreferences.Editor editor = prefs.edit();
            for (AppProcess process : selectedProcesses) {
                editor.putLong(process.getPackageName() + process.getPid(), 0);
            }
            editor.commit();
            outputLog = "Please wait...\n" + "command: " + "hibernate" + "\n\n";
            terminalText.setText(outputLog);
            // Hibernate uses am force-stop when com.e.a.a_2.b() is true and otherwise falls back
            // to the same background kill as command 3.
            if (com.e.a.a_2.b()) {
                runShellCommand(activity, "am force-stop ", "", selectedProcesses, 0);
            } else {
                new ProcessKillTask(activity, selectedProcesses, false).execute();
            }
        } else if (command == 3) {
            SharedPreferences.Editor editor = prefs.edit();
            for (AppProcess process : selectedProcesses) {
                editor.putLong(process.getPackageName() + process.getPid(), 0);
            }
            editor.commit();
            outputLog = "Please wait...\n" + "command: " + "kill" + "\n\n";
            terminalText.setText(outputLog);
            new ProcessKillTask(activity, selectedProcesses, false).execute();
        } else if (command == 4) {
            outputLog = "Please wait...\n" + "command: " + "uninstall" + "\n\n";
            terminalText.setText(outputLog);
            // No check here: runShellCommand itself logs every item as failed when com.e.a.a_2.b()
            // is false.
            runShellCommand(activity, "pm uninstall -k ", "", selectedProcesses, 0);
        } else if (command == 5) {

            // The same number means clear data when com.e.a.a_2.b() is true and kill-then-relaunch
            // otherwise; the header names the one chosen.
            if (com.e.a.a_2.b()) {
                outputLog = "Please wait...\n" + "command: " + "clear" + "\n\n";
                terminalText.setText(outputLog);
                runShellCommand(activity, "pm clear ", "", selectedProcesses, 0);
            } else {
                outputLog = "Please wait...\n" + "command: " + "restart" + "\n\n";
                terminalText.setText(outputLog);
                new ProcessKillTask(activity, selectedProcesses, true).execute();
            }
        } else if (command == 6) {
            outputLog = "Please wait...\n" + "command: " + "disable" + "\n\n";
            terminalText.setText(outputLog);
            runShellCommand(activity, "pm disable ", "", selectedProcesses, 0);
        } else if (command == 7) {

            // An empty stored password opens PasswordSetup, but the marking below still runs in
            // this same call.
            if (prefs.getString("myPassword", "").equals("")) {
                PasswordSetup.show(activity);
            }
            outputLog = "Please wait...\n" + "command: " + "protect" + "\n\n";
            terminalText.setText(outputLog);
            SharedPreferences.Editor editor = prefs.edit();
            for (AppProcess proc : selectedProcesses) {
                outputLog = outputLog + proc.getName() + ", result: success\n";
                editor.putBoolean(proc.getPackageName() + PROTECTED_MARKER, true);
            }
            editor.commit();
            terminalText.setText(outputLog);
            // Two calls start a loader task and then a refresher task; the text and flag they set
            // are the same.
            finishOperation(activity, false);
            finishOperation(activity, true);
        }

        terminalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terminal can be closed only after finishOperation has set commandRunning to
                // false. Until then, taps are ignored.
                if (!commandRunning) {
                    terminalLayout.setVisibility(View.GONE);
                    // The interstitial is shown on close only when MainActivity.interstitialAd.a()
                    // is true and the removeads pref is unset.
                    if(MainActivity.interstitialAd.a() && !prefs.getBoolean("removeads",false)){
                       MainActivity.interstitialAd.b();
                    }
                    activity.getActionBar().show();
                }
            }
        });
    }

    /**
     * Kills the given packages off the main thread, checks which pids survived, optionally
     * relaunches the others, then finishes the terminal with a refresh.
     */
    public static class ProcessKillTask extends AsyncTask<String, Void, String> {

        Context context;
        ArrayList<AppProcess> processes;
        Boolean restartAfter;

        ProcessKillTask(Context context, ArrayList<AppProcess> processes,
                        Boolean restartAfter) {
            this.context = context;
            this.processes = processes;
            this.restartAfter = restartAfter;
        }

        /**
         * The running list is read once, after all kill requests, so an item fails only if its pid
         * is still in that one snapshot. With restartAfter, an item also fails when starting its
         * launch intent throws. outputLog grows here off the main thread and is shown only by
         * finishOperation.
         */
        protected String killAndRelaunch(String... strings) {
            for (AppProcess process : processes) {
                activityManager.killBackgroundProcesses(process.getPackageName());
            }
            List<ActivityManager.RunningAppProcessInfo> processesList = activityManager.getRunningAppProcesses();
            for (AppProcess process : processes) {
                if (isPidRunning(processesList, process.getPid())) {
                    outputLog = outputLog + process.getName() + ", result: failed\n";
                } else {
                    if (restartAfter) {
                        try {
                            PackageManager pm = context.getPackageManager();
                            context.startActivity(pm.getLaunchIntentForPackage(process.getPackageName()));
                            outputLog = outputLog + process.getName() + ", result: success\n";
                        } catch (Exception e) {
                            outputLog = outputLog + process.getName() + ", result: failed\n";
                        }
                    } else {
                        outputLog = outputLog + process.getName() + ", result: success\n";
                    }
                }
            }
            return "Executed";
        }

        @Override
        protected String doInBackground(String... params) {
            return killAndRelaunch(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onResult(result);
        }

        /**
         * Called from onPostExecute on the main thread, so finishOperation may touch the terminal
         * view; result is ignored.
         */
        protected void onResult(String result) {
            finishOperation(context, true);
        }

    }

    /**
     * Runs processes[index] and chains the next index from the callback, so commands run strictly
     * one after another. When com.e.a.a_2.b() is false or the list is empty, nothing runs, each
     * item is logged as failed and the terminal is finished.
     */
    public static void runShellCommand(final Context context, final String prefix, final String suffix, final ArrayList<AppProcess> processes, final int index) {

        if (com.e.a.a_2.b() && !processes.isEmpty()) {
            // One command per call: prefix + package name + suffix, e.g. "pm disable " and "a.b"
            // give "pm disable a.b".
            com.e.a.b.b command = new com.e.a.b.b(0, new String[]{prefix + processes.get(index).getPackageName() + suffix}) {

                // exitCode is not read. Force-stop is verified by the pid no longer running,
                // uninstall by the package no longer being installed, and any other prefix counts
                // as success.
                @Override
                public void a(int id, int exitCode) {
                    if (prefix.equals("am force-stop ")) {
                        List<ActivityManager.RunningAppProcessInfo> processesList = activityManager.getRunningAppProcesses();
                        if (isPidRunning(processesList, processes.get(index).getPid())) {
                            outputLog = outputLog + processes.get(index).getName() + ", result: failed\n";
                        } else {
                            outputLog = outputLog + processes.get(index).getName() + ", result: success\n";
                        }
                    } else {
                        if (prefix.equals("pm uninstall -k ")) {
                            if (isPackageInstalled(context, processes.get(index).getPackageName())) {
                                outputLog = outputLog + processes.get(index).getName() + ", result: failed\n";
                            } else {
                                outputLog = outputLog + processes.get(index).getName() + ", result: success\n";
                            }
                        } else {
                            outputLog = outputLog + processes.get(index).getName() + ", result: success\n";
                        }

                    }
                    terminalText.setText(outputLog);
                    // The next index is queued only from this callback, which keeps one command in
                    // flight at a time.
                    if((index + 1) < processes.size()) {
                        runShellCommand(context, prefix, suffix, selectedProcesses, index+1);
                    } else {
                        // On the last item, pm disable only refreshes, while the other prefixes
                        // load and then refresh.
                        if(prefix.equals("pm disable ")) {
                            finishOperation(context, true);
                        } else if(prefix.equals("pm uninstall -k ")) {
                            finishOperation(context, false);
                            finishOperation(context, true);
                        } else {
                            finishOperation(context, false);
                            finishOperation(context, true);
                        }

                    }
                }

                @Override
                public void a(int id, String line) {
                    // Output lines go to the log only, never to the terminal text.
                    Log.e("EVENT", "Output: " + line + "\n");
                }
                @Override
                public void b(int id, String line) {
                    // A terminated item is recorded and the chain still moves on, so one failure
                    // does not stop the rest.
                    outputLog = outputLog + "Terminated: " + line + "\n";
                    terminalText.setText(outputLog);
                    if((index + 1) < processes.size()) {
                        runShellCommand(context, prefix, suffix, selectedProcesses, index+1);
                    } else {
                        // On the last item, pm disable ends with the loader here, the reverse of
                        // the completion path.
                        if(prefix.equals("pm disable ")) {
                            finishOperation(context, false);
                        } else {
                            finishOperation(context, true);
                        }
                    }
                }

            };

            // If queuing throws, the item ends as terminated, as when the command could not run.
            try {
                com.e.a.a_2.b(true).a(command);
            } catch (IOException e) {
                e.printStackTrace();
                command.b(0, e.toString());
            } catch (TimeoutException e) {
                e.printStackTrace();
                command.b(0, e.toString());
            } catch (com.e.a.a.a_2 e) {
                e.printStackTrace();
                command.b(0, e.toString());
            }
        } else {
            // With an empty list nothing is appended and only finishOperation runs.
            for (AppProcess process : processes) {
                outputLog = outputLog + process.getName() + ", result: failed\n";
            }
            finishOperation(context, true);
        }
    }

    /**
     * refresh true starts a ProcessListRefresher, false a ProcessListLoader. outputLog keeps no
     * prompt, because the prompt is added only to the shown text.
     */
    private static void finishOperation(Context context, boolean refresh) {

        terminalText.setText(outputLog + "\nTouch screen to continue");
        commandRunning = false;
        if (refresh) {
            new ProcessListRefresher(context).execute("");
        } else {
            new ProcessListLoader(context).execute("");
        }
    }

}
