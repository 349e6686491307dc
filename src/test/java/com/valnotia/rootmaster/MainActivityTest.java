/*
 * Drives MainActivity end to end under Robolectric against a fake package manager and activity
 * manager. setUp installs Alpha and Beta, marks both as running, and makes AsyncTasks run on the
 * calling thread, so idling the main looper finishes any load or command. The tests cover the
 * process list, pull-to-refresh, the banner, each menu command with and without the "root" system
 * property that decides whether root is given, the terminal and ads around a command, and the
 * installed-apps list.
 */
package com.valnotia.rootmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.valnotia.rootmaster.process.ProcessActions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final String ALPHA = "com.example.alpha", BETA = "com.example.beta";
    MainActivity activity;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        // With a direct executor, doInBackground runs inside execute, and only onPostExecute waits
        // for the main looper to be idled.
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
        install("Alpha", ALPHA);
        install("Beta", BETA);
        running(ALPHA, BETA);
        // The same "prefs" file the app uses, so tests can seed flags and read what the commands
        // stored.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0);
    }

    @After
    public void tearDown() {
        // System properties are global to the JVM, so root would otherwise leak into the next
        // test.
        System.clearProperty("root");
    }

    void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void install(String label, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // getApplicationLabel returns this label, so rows read "Alpha" rather than the package
        // name.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The running processes: pid 101 for ALPHA, 102 for BETA, 103 for any other. */
    static void running(String... packages) {
        List<RunningAppProcessInfo> processes = new ArrayList<>();
        for (String name : packages) {
            processes.add(new RunningAppProcessInfo(name, name.equals(ALPHA) ? 101 : name.equals(BETA) ? 102 : 103, new String[] {name}));
        }
        // Replaces the whole list, so running(BETA) alone makes Alpha look stopped.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setProcesses(processes);
    }

    ListView list() {
        // The app list has no id, so it is taken as the ListView that AppListFragment put first in
        // the container.
        return MainActivity.showingProcesses ? activity.findViewById(R.id.list)
                : (ListView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
    }

    /** Each row on screen as "name package", checking those named. */
    List<String> rows(String... check) {
        List<String> rows = new ArrayList<>();
        // Only children the ListView has laid out are seen, so rows beyond the screen are neither
        // listed nor checked.
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            TextView name = row.findViewById(R.id.name);
            if (name != null) {
                rows.add(name.getText() + " " + ((TextView) row.findViewById(R.id.packageName)).getText());
                if (Arrays.asList(check).contains(name.getText().toString())) {
                    // performClick toggles the box, so naming a row that is already checked
                    // unchecks it; the adapter's listener copies the state into the item.
                    row.findViewById(R.id.check).performClick();
                }
            }
        }
        return rows;
    }

    String run(int command, String... names) {
        rows(names);
        // Ids 1 to 7 reach onOptionsItemSelected, which passes the id on to
        // ProcessActions.runCommand.
        shadowOf(activity).clickMenuItem(command);
        idle();
        return ((TextView) activity.findViewById(R.id.terminalText)).getText().toString();
    }

    // The running-process list.

    @Test
    public void listShowsRunningProcesses() {
        start();
        assertEquals(Arrays.asList("Alpha com.example.alpha  pid 101", "Beta com.example.beta  pid 102"), rows());
    }

    @Test
    public void pullReloadsListAndEndsSpinner() {
        start();
        install("Gamma", "com.example.gamma");
        running(ALPHA, BETA, "com.example.gamma");
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        // A down at y 10 and a move to y 300 make a 290-pixel pull, past SwipeRefreshLayout's
        // PULL_DISTANCE of 100, with the list at its top, so the refresh listener fires.
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 300, 0));
        idle();
        // Gamma comes third because running() lists it last, and it gets the fallback pid 103.
        assertEquals("Gamma com.example.gamma  pid 103", rows().get(2));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void bannerShowsOnLoadUnlessAdsRemoved() {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        prefs.edit().putBoolean("removeads", true).commit();
        // A new activity is built after the flag is set, so it must hide the banner as it loads.
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    // The commands.

    @Test
    public void boostWithoutRootStoresBoostTime() {
        start();
        String out = run(1, "Alpha", "Beta");
        assertTrue(out.contains("Alpha, result: success\nBeta, result: success\n"));
        // Without root, each row's boost time is stored under package plus pid, for example
        // "com.example.alpha101", as a positive value.
        assertTrue(prefs.getLong(ALPHA + 101, 0) > 0 && prefs.getLong(BETA + 102, 0) > 0);
    }

    @Test
    public void boostWithRootRunsOomAdjCommandPerRow() {
        System.setProperty("root", "true");
        start();
        ShadowLog.clear();
        run(1, "Alpha", "Beta");
        // Here sh has no such pid, so each row's command reports the oom_adj file it could not write.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EVENT");
        assertEquals(2, logs.size());
        assertTrue(logs.get(1).msg.contains("/oom_adj"));
    }

    @Test
    public void killAndHibernateWithoutRootJudgeByPid() {
        // Commands 2 and 3 run the same script: a fresh activity starts with both apps running,
        // then only Beta is left running, so Alpha counts as done and Beta as failed.
        for (int command = 2; command <= 3; command++) {
            running(ALPHA, BETA);
            start();
            // Seeded at 5 and read back with a default of 5, so seeing 0 proves the command wrote
            // 0 rather than leaving or removing the key.
            prefs.edit().putLong(ALPHA + 101, 5).commit();
            running(BETA);
            String out = run(command, "Alpha", "Beta");
            assertTrue(out, out.contains("Alpha, result: success\nBeta, result: failed\n"));
            assertEquals(BETA, shadowOf(activity.getSystemService(ActivityManager.class)).getBackgroundPackage());
            assertEquals(0, prefs.getLong(ALPHA + 101, 5));
        }
    }

    @Test
    public void hibernateWithRootForceStopsAndJudgesByPid() {
        System.setProperty("root", "true");
        start();
        // Set after start so the list still shows both rows; with only Alpha's pid alive, Alpha
        // fails and Beta succeeds.
        running(ALPHA);
        String out = run(2, "Alpha", "Beta");
        assertTrue(out.contains("command: hibernate\n\nAlpha, result: failed\nBeta, result: success\n"));
    }

    @Test
    public void uninstallWithRootJudgesByInstalledPackage() {
        System.setProperty("root", "true");
        start();
        // Beta is removed first, so uninstall counts it as done, while Alpha, still installed,
        // fails.
        shadowOf(activity.getPackageManager()).removePackage(BETA);
        String out = run(4, "Alpha", "Beta");
        assertTrue(out.contains("Alpha, result: failed\nBeta, result: success\n"));
    }

    @Test
    public void shellCommandsWithoutRootOrRowsStillFinish() {
        start();
        assertTrue(run(4, "Alpha").endsWith("Alpha, result: failed\n\nTouch screen to continue"));
        System.setProperty("root", "true");
        start();
        assertTrue(run(2).endsWith("hibernate\n\n\nTouch screen to continue"));
    }

    @Test
    public void clearAndDisableWithRootRunEachRow() {
        System.setProperty("root", "true");
        for (int command : new int[] {5, 6}) {
            start();
            String out = run(command, "Alpha", "Beta");
            assertTrue(out, out.contains("Alpha, result: success\nBeta, result: success\n\nTouch screen to continue"));
        }
    }

    @Test
    public void restartWithoutRootLaunchesPackage() {
        // The app's own package runs too; its row shows the label "Root Master".
        running(ALPHA, "com.valnotia.rootmaster");
        start();
        running(BETA);
        String out = run(5, "Alpha", "Root Master");
        assertTrue(out, out.contains("command: restart\n\nAlpha, result: failed\nRoot Master, result: success\n"));
        // Root Master's success is a relaunch, seen as the next started activity being
        // MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void protectStoresFlagsAndSetsUpPassword() {
        start();
        // No password is stored yet, so besides marking each row, protect opens the setup dialog
        // that the next lines fill in.
        run(7, "Alpha", "Beta");
        assertTrue(prefs.getBoolean(ALPHA + ProcessActions.PROTECTED_MARKER, false));
        assertTrue(prefs.getBoolean(BETA + ProcessActions.PROTECTED_MARKER, false));
        AlertDialog setup = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(setup).getView()).setText("secret");
        setup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("secret", prefs.getString("myPassword", ""));
    }

    @Test
    public void terminalClosesOnlyOnceCommandHasRun() {
        start();
        rows("Alpha");
        // Not idled yet, so the command is still pending, and this first tap must leave the
        // terminal up with the action bar hidden.
        shadowOf(activity).clickMenuItem(3);
        View terminal = activity.findViewById(R.id.terminalLayout);
        terminal.performClick();
        assertEquals(View.VISIBLE, terminal.getVisibility());
        assertFalse(activity.getActionBar().isShowing());
        idle();
        // Now the command has run: the tap closes the terminal, restores the action bar and shows
        // the interstitial as the latest dialog.
        terminal.performClick();
        idle();
        assertEquals(View.GONE, terminal.getVisibility());
        assertTrue(activity.getActionBar().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With ads removed, the closing tap after the next command opens no second dialog.
        prefs.edit().putBoolean("removeads", true).commit();
        run(1, "Alpha");
        terminal.performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    // The installed-apps list.

    @Test
    public void switchShowsInstalledAppsByLabel() {
        start();
        shadowOf(activity).clickMenuItem(R.id.switch_list);
        idle();
        assertTrue(rows().containsAll(Arrays.asList("Alpha com.example.alpha", "Beta com.example.beta")));
    }

    @Test
    public void uninstallOnAppsListActsOnCheckedAppsAndReloads() {
        System.setProperty("root", "true");
        start();
        shadowOf(activity).clickMenuItem(R.id.switch_list);
        idle();
        // Removed before the command, so uninstall reports Alpha as done.
        shadowOf(activity.getPackageManager()).removePackage(ALPHA);
        String out = run(4, "Alpha");
        // The blank lines on both sides show that Alpha is the only row reported.
        assertTrue(out, out.contains("\n\nAlpha, result: success\n\nTouch"));
        assertFalse(rows().contains("Alpha com.example.alpha"));
        assertTrue(rows().contains("Beta com.example.beta"));
    }
}
