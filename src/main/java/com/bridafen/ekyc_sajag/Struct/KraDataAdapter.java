package com.bridafen.ekyc_sajag.Struct;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the KRA fields, one row each. The row layout is either a single TextView, which gets
 * "name : value", or a group whose first two TextViews get the name and the value. A null entry
 * shows an empty row.
 */
public class KraDataAdapter extends ArrayAdapter<StructNameValueData> {
    private int resource;

    public KraDataAdapter(Context context, int resource, ArrayList<StructNameValueData> list) {
        super(context, resource, list);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        StructNameValueData data = getItem(position);
        String name = data == null ? "" : data.getName();
        String value = data == null ? "" : data.getValue();
        if (row instanceof TextView) {
            ((TextView) row).setText(data == null ? "" : name + " : " + value);
        } else {
            ArrayList<TextView> textViews = new ArrayList<>();
            findTextViews(row, textViews);
            if (textViews.size() > 0) {
                textViews.get(0).setText(name);
            }
            if (textViews.size() > 1) {
                textViews.get(1).setText(value);
            }
        }
        return row;
    }

    private void findTextViews(View view, ArrayList<TextView> textViews) {
        if (view instanceof TextView) {
            textViews.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findTextViews(group.getChildAt(i), textViews);
            }
        }
    }
}
