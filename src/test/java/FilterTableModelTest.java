/*
 * Checks the status filter as a view of a MatchTableModel. setFilter takes one flag per status, in
 * the order of STATUSES, and hides the rows whose status is switched off. The view follows rows
 * added to or changed in the model, and writes to the model through its own row numbers.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The player list's status filter over its row model, as UserListPanel wires them.
 */
public class FilterTableModelTest {

    /**
     * Entry i is the status controlled by flag i of the filter, and row i of rows() has name "p" +
     * i and this status.
     */
    private static final String[] STATUSES = {"Ready", "On-Line", "Playing", "Unknown"};

    private static MatchTableModel rows() {
        MatchTableModel model = new MatchTableModel(new Object[] {"Name", "Status"});
        for (int i = 0; i < STATUSES.length; i++)
            model.addRow(new Object[] {"p" + i, STATUSES[i]});
        return model;
    }

    @Test
    public void eachStatusOnAloneShowsOnlyItsRows() {
        FilterTableModel filter = new FilterTableModel(rows());
        for (int i = 0; i < STATUSES.length; i++) {
            // Only flag i is on, so only row p + i may be shown.
            boolean[] on = new boolean[4];
            on[i] = true;
            filter.setFilter(on);
            assertEquals(1, filter.getRowCount());
            assertEquals("p" + i, filter.getValueAt(0, 0));
        }
    }

    @Test
    public void eachStatusOffHidesOnlyItsRows() {
        FilterTableModel filter = new FilterTableModel(rows());
        assertEquals(4, filter.getRowCount());
        for (int i = 0; i < STATUSES.length; i++) {
            boolean[] on = {true, true, true, true};
            on[i] = false;
            filter.setFilter(on);
            assertEquals(3, filter.getRowCount());
            for (int row = 0; row < 3; row++)
                assertEquals(false, STATUSES[i].equals(filter.getValueAt(row, 1)));
        }
        // When every flag is off, no row is shown.
        filter.setFilter(new boolean[4]);
        assertEquals(0, filter.getRowCount());
    }

    @Test
    public void followsChangesOfTheRows() {
        MatchTableModel model = rows();
        FilterTableModel filter = new FilterTableModel(model);
        filter.setFilter(new boolean[] {true, false, false, false});
        // A new Ready row appears while Ready is on, giving 2 rows.
        model.addRow(new Object[] {"p4", "Ready"});
        assertEquals(2, filter.getRowCount());
        // After p0 becomes Playing and the update is fired, the filter drops p0, leaving only p4.
        model.setValueAt("Playing", 0, 1);
        model.fireTableRowsUpdated(0, 0);
        assertEquals(1, filter.getRowCount());
        assertEquals("p4", filter.getValueAt(0, 0));
        // Row 0 of the filter is p4 here, so writing through the filter changes model row 4. This
        // shows that view rows map back to model rows.
        filter.setValueAt("Unknown", 0, 1);
        assertEquals("Unknown", model.getValueAt(4, 1));
    }
}
