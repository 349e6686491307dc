/*
 * Builds MainActivity the way the tests do, with AsyncTasks on a direct executor, then prints and
 * ticks each process row. If the "command" property is set, it also clicks that menu item and
 * prints the terminal.
 */
package com.valnotia.rootmaster;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Not a test: starts MainActivity in Robolectric, its host here, and prints the rows of the list.
 * With -Dcommand=N it checks every row, runs menu item N and prints the terminal.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.list);
        // Stops one short of the child count, so the list's last child is neither printed nor
        // checked.
        for (int i = 0; i < list.getChildCount() - 1; i++) {
            System.out.println(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText() + "  " + ((TextView) list.getChildAt(i).findViewById(R.id.packageName)).getText());
            list.getChildAt(i).findViewById(R.id.check).performClick();
        }
        if (System.getProperty("command") != null) {
            // Integer.getInteger gives null for a value that is not a number, and unboxing that
            // null throws.
            shadowOf(activity).clickMenuItem(Integer.getInteger("command"));
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(((TextView) activity.findViewById(R.id.terminalText)).getText());
        }
    }
}
