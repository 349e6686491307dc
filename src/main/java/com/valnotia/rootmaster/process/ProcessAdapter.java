/*
 * Backs both lists: getView fills an inflated or recycled row from the item at its position and
 * wires the row's check box to that item. The processes flag picks the text of the second line.
 * getItems returns the list the adapter was built over, whose items carry the checked state the
 * boxes set.
 */
package com.valnotia.rootmaster.process;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valnotia.rootmaster.R;

import java.util.ArrayList;

/**
 * One row per item: a check box that checks it, its name and its package, and for running
 * processes its pid.
 */
public class ProcessAdapter extends ArrayAdapter<AppProcess> {

    private final int layout;
    private final ArrayList<AppProcess> items;
    private final boolean processes;

    public ProcessAdapter(Context context, int layout, ArrayList<AppProcess> items, boolean processes) {
        super(context, layout, items);
        this.layout = layout;
        this.items = items;
        this.processes = processes;
    }

    public ArrayList<AppProcess> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        final AppProcess item = getItem(position);
        ((TextView) row.findViewById(R.id.name)).setText(item.getName());
        ((TextView) row.findViewById(R.id.packageName)).setText(processes
                ? item.getPackageName() + "  pid " + item.getPid() : item.getPackageName());
        CheckBox check = row.findViewById(R.id.check);
        // Cleared before setChecked, because otherwise setting a recycled box to this item's state
        // would fire the old listener and change the item the row showed before.
        check.setOnCheckedChangeListener(null);
        check.setChecked(item.isChecked());
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                item.setChecked(isChecked);
            }
        });
        return row;
    }
}
