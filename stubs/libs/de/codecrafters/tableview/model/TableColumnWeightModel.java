/*
 * Stand-in for the de.codecrafters TableView library (see TableView): the weight of each column,
 * 1 unless set.
 */
package de.codecrafters.tableview.model;

public class TableColumnWeightModel {
    private final int[] mWeights;

    public TableColumnWeightModel(int columnCount) {
        mWeights = new int[columnCount];
        java.util.Arrays.fill(mWeights, 1);
    }

    public void setColumnWeight(int column, int weight) {
        mWeights[column] = weight;
    }

    public int getColumnWeight(int column) {
        return column < mWeights.length ? mWeights[column] : 1;
    }
}
