import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * Shows only the rows of the wrapped model whose Status column holds an enabled status. The
 * filter's order is Ready, On-Line, Playing, Unknown; every status is shown until setFilter is
 * called. Row indexes given to this model are view rows, mapped to the wrapped model's rows.
 */
public class FilterTableModel extends TableModelWrapper {
    private static final String[] STATUSES = {"Ready", "On-Line", "Playing", "Unknown"};

    private boolean[] filter = {true, true, true, true};

    private int[] viewToModel = new int[0];

    public FilterTableModel(TableModel model) {
        setTableModel(model);
        reallocateIndexes();
    }

    public void setFilter(boolean[] filter) {
        this.filter = filter;
        reallocateIndexes();
    }

    /**
     * Rebuilds the row map from the wrapped model's current rows.
     */
    private void reallocateIndexes() {
        int statusColumn = -1;
        for (int col = 0; col < wrappedModel.getColumnCount(); col++) {
            if (wrappedModel.getColumnName(col).equals("Status"))
                statusColumn = col;
        }
        int[] rows = new int[wrappedModel.getRowCount()];
        int count = 0;
        for (int row = 0; row < rows.length; row++) {
            Object status = wrappedModel.getValueAt(row, statusColumn);
            for (int i = 0; i < STATUSES.length; i++) {
                if (filter[i] && STATUSES[i].equals(status))
                    rows[count++] = row;
            }
        }
        viewToModel = new int[count];
        System.arraycopy(rows, 0, viewToModel, 0, count);
    }

    public int getRowCount() {
        return viewToModel.length;
    }

    public Object getValueAt(int row, int col) {
        return wrappedModel.getValueAt(viewToModel[row], col);
    }

    public void setValueAt(Object value, int row, int col) {
        wrappedModel.setValueAt(value, viewToModel[row], col);
    }

    /**
     * The wrapped model's row numbers do not match this model's, so listeners are told that every
     * row may have changed.
     */
    public void tableChanged(TableModelEvent e) {
        reallocateIndexes();
        fireTableChanged(new TableModelEvent(this));
    }
}
