/*
 * Stand-in for the de.codecrafters TableView library (see TableView): header cells from strings.
 */
package de.codecrafters.tableview.toolkit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

public class SimpleTableHeaderAdapter {
    private final Context mContext;
    private final String[] mHeaders;
    private int mTextColor = Color.BLACK;
    private int mGravity = Gravity.START;

    public SimpleTableHeaderAdapter(Context context, String... headers) {
        mContext = context;
        mHeaders = headers;
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public int getColumnCount() {
        return mHeaders.length;
    }

    /**
     * Takes no parent view, unlike the library's getHeaderView(columnIndex, parentView).
     */
    public TextView getHeaderView(int column) {
        TextView view = new TextView(mContext);
        view.setText(mHeaders[column]);
        view.setTextColor(mTextColor);
        view.setGravity(mGravity);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setPadding(8, 16, 8, 16);
        return view;
    }
}
