/*
 * Checks the player list's sort order through a ColumnSorter over a FilterTableModel over a
 * MatchTableModel, with rows read back through the sorter. setSortColumn sorts a column lowest
 * first, and sortByColumn with false reverses it. The order is kept when rows are added, when the
 * header is clicked outside any column, and when the sorter's model is replaced.
 */
import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.Test;

/**
 * Sorting of the player list: the sorter over the status filter over the row model, as
 * UserListPanel wires them.
 */
public class ColumnSorterTest {

    /**
     * The filter starts by showing every row, so the sorter sees all the rows added to the model.
     */
    private static ColumnSorter sorter(MatchTableModel model) {
        return new ColumnSorter(new FilterTableModel(model));
    }

    private static MatchTableModel players() {
        MatchTableModel model = new MatchTableModel(new Object[] {"Name", "Status", "Rating"});
        model.addRow(new Object[] {"bob", "Ready", new Double(1500)});
        model.addRow(new Object[] {"Carol", "Playing", new Double(1720.5)});
        model.addRow(new Object[] {"alice", "On-Line", new Double(1610)});
        return model;
    }

    /**
     * Names are read by the sorter's row numbers, so the string shows the sorted order rather than
     * the order of the model.
     */
    private static String names(ColumnSorter sorter) {
        StringBuffer names = new StringBuffer();
        for (int row = 0; row < sorter.getRowCount(); row++)
            names.append(sorter.getValueAt(row, 0)).append(' ');
        return names.toString().trim();
    }

    @Test
    public void numbersSortLowestFirstAndShiftReverses() {
        // The ratings 1500, 1610 and 1720.5 sort as numbers, giving bob alice Carol. sortByColumn
        // with false turns that around.
        ColumnSorter sorter = sorter(players());
        sorter.setSortColumn(2);
        assertEquals("bob alice Carol", names(sorter));
        sorter.sortByColumn(2, false);
        assertEquals("Carol alice bob", names(sorter));
    }

    @Test
    public void textSortsIgnoringCaseAndShiftReverses() {
        ColumnSorter sorter = sorter(players());
        // "alice" sorts before "bob" and "Carol" although capital letters would come first in a
        // plain string comparison.
        sorter.setSortColumn(0);
        assertEquals("alice bob Carol", names(sorter));
        sorter.sortByColumn(0, false);
        assertEquals("Carol bob alice", names(sorter));
    }

    @Test
    public void booleansSortFalseFirstAndIconsByTheirText() {
        MatchTableModel model = new MatchTableModel(new Object[] {"Name", "Status", "Away", "Gender"});
        model.addRow(new Object[] {"a", "Ready", Boolean.TRUE, new ImageIcon("images/b.gif")});
        model.addRow(new Object[] {"b", "Ready", Boolean.FALSE, new ImageIcon("images/a.gif")});
        model.addRow(new Object[] {"c", "Ready", Boolean.TRUE, new ImageIcon("images/c.gif")});
        ColumnSorter sorter = sorter(model);
        // FALSE sorts before TRUE. The two TRUE rows a and c stay in their model order.
        sorter.setSortColumn(2);
        assertEquals("b a c", names(sorter));
        // An ImageIcon built from a file name has that name as its text, so a.gif, b.gif and c.gif
        // give rows b, a, c, and c, a, b reversed.
        sorter.setSortColumn(3);
        assertEquals("b a c", names(sorter));
        sorter.sortByColumn(3, false);
        assertEquals("c a b", names(sorter));
    }

    @Test
    public void newRowsTakeTheirPlaceInTheSortOrder() {
        MatchTableModel model = players();
        ColumnSorter sorter = sorter(model);
        sorter.setSortColumn(2);
        // The new rating 1650 falls between 1610 and 1720.5, and the row is placed there without
        // another call to sort.
        model.addRow(new Object[] {"dave", "Ready", new Double(1650)});
        assertEquals("bob alice dave Carol", names(sorter));
    }

    @Test
    public void aClickPastTheLastColumnKeepsTheSortForLaterRows() {
        MatchTableModel model = players();
        ColumnSorter sorter = sorter(model);
        sorter.setSortColumn(0);
        JTable table = new JTable(sorter);
        sorter.installHeaderListener(table);
        JTableHeader header = table.getTableHeader();
        // A click at x 1000 lies beyond every column of the unsized table. It must not disturb the
        // name sort, so the later row "Abe" still sorts first.
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, 1000, 5, 1, false));
        model.addRow(new Object[] {"Abe", "Ready", new Double(1400)});
        assertEquals("Abe alice bob Carol", names(sorter));
    }

    @Test
    public void anotherModelReplacesTheTablesColumns() {
        ColumnSorter sorter = sorter(players());
        JTable table = new JTable(sorter);
        // Giving the sorter a model with one column must make the table rebuild its columns from
        // the new model.
        sorter.setTableModel(new MatchTableModel(new Object[] {"Name"}));
        assertEquals(1, table.getColumnCount());
    }
}
