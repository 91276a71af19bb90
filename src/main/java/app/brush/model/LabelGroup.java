/*
 * Groups TextLabel objects with a row and column count, a selected index and per-column widths;
 * each value is stored on its own and nothing checks that they agree.
 */
package app.brush.model;

import java.util.List;

public class LabelGroup {
    private List<TextLabel> labels;

    private int rows;

    private int columns;

    /**
     * Starts at 0 and is not bounded by the size of labels, which is itself null until setLabels
     * runs.
     */
    private int selectedIndex;

    private int[] columnWidths;

    public LabelGroup() {}

    // Getters
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    public List<TextLabel> getLabels() {
        return labels;
    }

    // Setters
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setLabels(List<TextLabel> labels) {
        this.labels = labels;
    }

    public void setColumnWidths(int[] columnWidths) {
        this.columnWidths = columnWidths;
    }
}
