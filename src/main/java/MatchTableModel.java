/*
 * Table model for match rows: no cell can be edited, and row reads, adds and removals are
 * synchronized on the model.
 */
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class MatchTableModel extends DefaultTableModel {
    public MatchTableModel(Object[] columnNames) {
        super(columnNames, 0);
    }

    /**
     * The column type comes from the value in row 0, so at least one row with a non-null value
     * must exist when this is called.
     */
    public Class getColumnClass(int columnIndex) {
        return getValueAt(0, columnIndex).getClass();
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    synchronized public Object getValueAt(int row, int col) {
        return super.getValueAt(row, col);
    }

    synchronized public void addRow(Vector values) {
        super.addRow(values);
    }

    synchronized public void removeRow(int row) {
        super.removeRow(row);
    }
}
