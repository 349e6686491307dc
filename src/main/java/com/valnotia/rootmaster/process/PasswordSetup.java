/*
 * Shows a dialog around a masked text field. OK saves the text under "myPassword" in the "prefs"
 * preferences, replacing any earlier value, and Cancel saves nothing.
 */
package com.valnotia.rootmaster.process;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.valnotia.rootmaster.R;

/**
 * Asks for the password that protect (command 7) reads as "myPassword". An empty entry leaves it
 * empty, so the setup shows again next time.
 */
public class PasswordSetup {

    public static void show(final Activity activity) {
        // Final so the OK listener can read the text when it is clicked, not when the dialog is
        // built.
        final EditText password = new EditText(activity);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.password_title)
                .setView(password)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Mode 0 is MODE_PRIVATE; commit writes at once, so the password can be
                        // read as soon as the dialog closes.
                        activity.getSharedPreferences("prefs", 0).edit()
                                .putString("myPassword", password.getText().toString()).commit();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
