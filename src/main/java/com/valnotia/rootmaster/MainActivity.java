/*
 * Hosts the single screen: onCreate sets the layout, builds the interstitial ad and puts the
 * process list into the container. The menu then either swaps that fragment for the other list or
 * hands the item id to ProcessActions.runCommand. The static showingProcesses flag is the shared
 * state: showList sets it, and ProcessListRefresher and the tests read it to tell which list is on
 * screen.
 */
package com.valnotia.rootmaster;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.InterstitialAd;
import com.valnotia.rootmaster.process.AppListFragment;
import com.valnotia.rootmaster.process.ProcessActions;
import com.valnotia.rootmaster.process.ProcessListFragment;

/**
 * Shows the running processes or the installed apps, and runs the menu's commands on the checked
 * rows of the list on screen.
 */
public class MainActivity extends Activity {

    public static boolean showingProcesses = true;
    public static InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        interstitialAd = new InterstitialAd(this);
        showList(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids are runCommand's command codes, 1 to 7.
        String[] commands = getResources().getStringArray(R.array.commands);
        for (int i = 0; i < commands.length; i++) {
            menu.add(0, i + 1, i, commands[i]);
        }
        // Added after the command items with order commands.length, so it is always the last entry
        // in the menu.
        menu.add(0, R.id.switch_list, commands.length, R.string.switch_list);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.switch_list) {
            showList(!showingProcesses);
        } else {
            ProcessActions.runCommand(this, item.getItemId(), null);
        }
        return true;
    }

    private void showList(boolean processes) {
        // Set before the transaction because the new fragment's refresher reads the flag once,
        // when it is built.
        showingProcesses = processes;
        getFragmentManager().beginTransaction()
                .replace(R.id.container, processes ? new ProcessListFragment() : new AppListFragment())
                .commit();
    }
}
