/*
 * Stand-in for the de.codecrafters TableView library (see TableView): data cells from a
 * two-dimensional array of strings, one row each.
 */
package de.codecrafters.tableview.toolkit;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class SimpleTableDataAdapter {
    private final Context mContext;
    private final String[][] mData;
    private float mTextSize = 14;
    private int mGravity = Gravity.START;

    public SimpleTableDataAdapter(Context context, String[][] data) {
        mContext = context;
        mData = data;
    }

    /** In sp. */
    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public int getRowCount() {
        return mData.length;
    }

    public int getColumnCount(int row) {
        return mData[row].length;
    }

    /**
     * Takes no parent view, unlike the library's getCellView(rowIndex, columnIndex, parentView).
     */
    public TextView getCellView(int row, int column) {
        TextView view = new TextView(mContext);
        view.setText(mData[row][column]);
        view.setTextSize(mTextSize);
        view.setGravity(mGravity);
        view.setPadding(8, 12, 8, 12);
        return view;
    }
}
