import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Sorts an index map from view rows to model rows; the wrapped model's rows never move.
 */
public class ColumnSorter extends TableModelWrapper {
    int viewToModel[];
    Vector sortColumns = new Vector();
    boolean ascending = true;
    int compares;
    int sortColumn;

    public ColumnSorter() {
        // Empty map until a model is set.
        viewToModel = new int[0];
    }

    public ColumnSorter(TableModel model) {
        setTableModel(model);
    }

    public void setTableModel(TableModel model) {
        super.setTableModel(model);
        // Resets to the identity mapping, dropping any previous sort order.
        reallocateIndexes();
    }

    /**
     * Generic comparison function
     *
     * @param row1   index of first row                 (model based)
     * @param row2   index of second row                (model based)
     * @param column column to compare for                      (model based)
     */

    public int compareRowsByColumn(int row1, int row2, int column) {
        // The branch is chosen by the column's declared class, not by the values' runtime class.
        Class type = wrappedModel.getColumnClass(column);
        TableModel data = wrappedModel;

        // Check for nulls

        Object o1 = data.getValueAt(row1, column);
        Object o2 = data.getValueAt(row2, column);

        // If both values are null, return 0
        if (o1 == null && o2 == null) {
            return 0;
        } else if (o1 == null) {		// Define null less than everything.
            // A null value orders before any non-null value.
            return -1;
        } else if (o2 == null) {
            return 1;
        }
        Class superclass = type.getSuperclass();

        // Tests the direct superclass, so Integer or Double columns qualify but a column declared
        // as Number does not.
        if (superclass == Number.class) {

            double v1 = ((Number) data.getValueAt(row1, column)).doubleValue();
            double v2 = ((Number) data.getValueAt(row2, column)).doubleValue();

            if (v1 < v2) {
                return -1;
            }
            if (v1 > v2) {
                return 1;
            }
            return 0;
        }

        if (type == Date.class) {
            long v1 = ((Date) data.getValueAt(row1, column)).getTime();
            long v2 = ((Date) data.getValueAt(row2, column)).getTime();
            if (v1 < v2) {
                return -1;
            }

            if (v1 > v2) {
                return 1;
            }
            return 0;
        }

        if (type == String.class) {
            String s1 = (String) data.getValueAt(row1, column);
            String s2 = (String) data.getValueAt(row2, column);
            // Compares case-insensitively; the fallback below is case-sensitive.
            int result = s1.toUpperCase().compareTo(s2.toUpperCase());

            if (result < 0) {
                return -1;
            }
            if (result > 0) {
                return 1;
            }
            return 0;

        }

        if (type == Boolean.class) {
            boolean bv1 = ((Boolean) data.getValueAt(row1, column)).booleanValue();
            boolean bv2 = ((Boolean) data.getValueAt(row2, column)).booleanValue();

            if (bv1 == bv2) {
                return 0;
            }
            // false sorts before true.
            if (bv1 == true) {
                return 1;
            }
            return -1;

        }
        // If we get here, we do string comparison
        String s1 = (String) data.getValueAt(row1, column).toString();
        // Any other type is compared by its toString text.
        String s2 = (String) data.getValueAt(row2, column).toString();

        int result = s1.compareTo(s2);

        if (result < 0) {
            return -1;
        }
        if (result > 0) {
            return 1;
        }
        return 0;
    }

    public int compareRows(int row1, int row2) {
        // Counts comparisons since the last sort; sort resets it.
        compares++;
        // Sort levels are tried in order, and the first non-zero result decides. A descending sort
        // negates that result.
        for (int level = 0; level < sortColumns.size(); level++) {
            int column = ((Integer) sortColumns.elementAt(level)).intValue();
            int result = compareRowsByColumn(row1, row2, column);
            if (result != 0) {
                return ((ascending) ? result : -result);
            }
        }
        return 0;
    }

    /**
     * call when underlying model changed
     */
    public void reallocateIndexes() {
        int rowCount = wrappedModel.getRowCount();

        // Set up a new array of indexes with the right number of elements
        // for the new data model.
        viewToModel = new int[rowCount];

        // Initialise with the identity mapping.
        for (int row = 0; row < rowCount; row++) {
            viewToModel[row] = row;
        }
    }

    public void tableChanged(TableModelEvent e) {

        // The map is rebuilt and re-sorted by the remembered column before listeners are told.
        // Listeners get the whole-table event from sortByColumn, then e.
        reallocateIndexes();
        sortByColumn(sortColumn, ascending);

        // pass on to listeners
        super.tableChanged(e);

    }

    public void checkModelSize() {
        if (viewToModel.length != wrappedModel.getRowCount()) {
            System.err.println("Sorter not informed of a change in model.");
        }
    }

    public void sort(Object sender) {
        checkModelSize();

        compares = 0;

        // The clone gives mergeSort a second buffer with the same contents; the sorted result ends
        // up in viewToModel.
        mergeSort((int[]) viewToModel.clone(), viewToModel, 0,
                  viewToModel.length);
    }

    // Stable merge sort that shuttles the indexes between the two
    // arrays; it requires twice the space of an in-place algorithm.
    public void mergeSort(int src[], int dest[], int low, int high) {
        int length = high - low;

        // Ranges shorter than two are already sorted
        if (length < 2) {
            return;
        }

        // Recursively sort halves of dest into src
        int mid = (low + high) / 2;
        mergeSort(dest, src, low, mid);
        mergeSort(dest, src, mid, high);

        // If list is already sorted, just copy from src to dest.  This is an
        // optimization that results in faster sorts for nearly ordered lists.
        if (length >= 4) {
            if (compareRows(src[mid - 1], src[mid]) <= 0) {
                for (int i = low; i < high; i++) {
                    dest[i] = src[i];
                }
                return;
            }
        }

        // Merge sorted halves (now in src) into dest
        for (int i = low, p = low, q = mid; i < high; i++) {
            // On ties the left half wins, which keeps equal rows in their previous order.
            if (q >= high || p < mid && compareRows(src[p], src[q]) <= 0) {
                dest[i] = src[p++];
            } else {
                dest[i] = src[q++];
            }
        }
    }

    public Object getValueAt(int row, int column) {
        try {
            // A row past the end of the map, such as when the model grew without tableChanged,
            // reads model row 0 instead.
            return wrappedModel.getValueAt(viewToModel[row], column);
        } catch (ArrayIndexOutOfBoundsException e) {
            return wrappedModel.getValueAt(0, column);
        }
    }

    public void setValueAt(Object aValue, int row, int column) {
        wrappedModel.setValueAt(aValue, viewToModel[row], column);
    }

    public void setSortColumn(int column) {   // remember for tableChanged
        sortColumn = column;
        // Always sorts ascending.
        sortByColumn(column, true);
    }

    public void sortByColumn(int column, boolean ascending) {
        this.ascending = ascending;
        // Any earlier sort levels are replaced by this single column.
        sortColumns.removeAllElements();
        sortColumns.addElement(new Integer(column));
        sort(this);
        super.tableChanged(new TableModelEvent(this));
    }

    public int getSortColumn() {
        return sortColumn;
    }

    // Clicking a column header sorts by that column; shift-click sorts descending.
    public void installHeaderListener(JTable table) {
        final ColumnSorter sorter = this;
        final JTable tableView = table;

        tableView.setColumnSelectionAllowed(false);
        MouseAdapter listMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                TableColumnModel columnModel = tableView.getColumnModel();
                // Past the last column this gives -1. Such clicks, and multi-clicks, do not sort.
                int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                int column = tableView.convertColumnIndexToModel(viewColumn);
                if (e.getClickCount() == 1 && column != -1) {
                    sortColumn = column;
                    int shiftPressed = e.getModifiers() & InputEvent.SHIFT_MASK;
                    boolean ascending = (shiftPressed == 0);
                    sorter.sortByColumn(column, ascending);
                }
            }
        };

        JTableHeader th = tableView.getTableHeader();
        th.addMouseListener(listMouseListener);

    }

}
