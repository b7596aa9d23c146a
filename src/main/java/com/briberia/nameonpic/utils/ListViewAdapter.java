/*
 * Backs the font picker with one TextView row per label, loading each row's typeface from the app
 * assets the first time that row is shown and caching it by position.
 */
package com.briberia.nameonpic.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The font list: row i shows values[i] in the typeface of the asset fonts/ + fonts[i]. */
public class ListViewAdapter extends BaseAdapter {
    Context context;
    Activity activity;
    String[] values;
    String[] fonts;
    Typeface[] typefaces;

    public ListViewAdapter(Context context, Activity activity, String[] values, String[] fonts) {
        this.context = context;
        this.activity = activity;
        this.values = values;
        this.fonts = fonts;
        // The cache is sized by values, so fonts needs at least as many entries as values.
        this.typefaces = new Typeface[values.length];
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public Object getItem(int position) {
        return values[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; the cast holds because this adapter only makes
        // TextView rows.
        TextView row = convertView == null ? new TextView(activity) : (TextView) convertView;
        row.setText(values[position]);
        // 22 scaled pixels.
        row.setTextSize(22);
        row.setPadding(24, 24, 24, 24);
        // Each font file is read once, not on every bind while the list scrolls.
        if (typefaces[position] == null) {
            typefaces[position] = Typeface.createFromAsset(context.getAssets(), "fonts/" + fonts[position]);
        }
        row.setTypeface(typefaces[position]);
        return row;
    }
}
