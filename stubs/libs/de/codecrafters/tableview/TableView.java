/*
 * Stand-in for the de.codecrafters TableView library, which no registry here serves: only what
 * the billing fragments call. A vertical layout of a header row and scrolling data rows, each
 * cell a TextView, columns sized by the column model's weights.
 */
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.toolkit.SimpleTableDataAdapter;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;

public class TableView extends LinearLayout {
    private TableColumnWeightModel mColumnModel;
    private SimpleTableHeaderAdapter mHeaderAdapter;
    private SimpleTableDataAdapter mDataAdapter;

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setColumnModel(TableColumnWeightModel columnModel) {
        mColumnModel = columnModel;
        rebuild();
    }

    public void setHeaderAdapter(SimpleTableHeaderAdapter headerAdapter) {
        mHeaderAdapter = headerAdapter;
        rebuild();
    }

    public void setDataAdapter(SimpleTableDataAdapter dataAdapter) {
        mDataAdapter = dataAdapter;
        rebuild();
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private void addCell(LinearLayout row, int column, View cell) {
        int weight = mColumnModel == null ? 1 : mColumnModel.getColumnWeight(column);
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
    }

    /**
     * Every row's views are made at once inside a ScrollView, whereas the library lists data rows
     * through a ListView.
     */
    private void rebuild() {
        removeAllViews();
        if (mHeaderAdapter != null) {
            LinearLayout header = row();
            for (int c = 0; c < mHeaderAdapter.getColumnCount(); c++) {
                addCell(header, c, mHeaderAdapter.getHeaderView(c));
            }
            addView(header);
        }
        if (mDataAdapter != null) {
            LinearLayout rows = new LinearLayout(getContext());
            rows.setOrientation(VERTICAL);
            for (int r = 0; r < mDataAdapter.getRowCount(); r++) {
                LinearLayout row = row();
                for (int c = 0; c < mDataAdapter.getColumnCount(r); c++) {
                    addCell(row, c, mDataAdapter.getCellView(r, c));
                }
                rows.addView(row);
            }
            ScrollView scroll = new ScrollView(getContext());
            scroll.addView(rows);
            addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }
}
