import java.awt.Font;
import java.util.Vector;

import javax.swing.JTable;

/**
 * The Villains tab: one name a row. MainFrame hides a villain's says, shouts, whispers, kibitzes,
 * messages and roll lines, sends blind for them during a match and ignores their invitations.
 * The list is kept per user through FriendFileWriter.
 */
public class VillainList extends JTable
{
    private Settings settings;
    private MatchTableModel model;

    public VillainList(MainFrame callbacks, Settings settings)
    {
        this.settings = settings;
        model = new MatchTableModel(new Object[] {"Name"});
        setModel(model);
        setShowGrid(false);
        getTableHeader().setReorderingAllowed(false);
        setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        applyFont(settings.boardFontName, settings.tableFontSize);
    }

    public boolean contains(String name)
    {
        return rowOf(name) != -1;
    }

    /** A name already on the list is not added again. */
    public void add(String name)
    {
        if (!contains(name)) {
            model.addRow(new Object[] {name});
        }
    }

    public void remove(String name)
    {
        if (contains(name)) {
            model.removeRow(rowOf(name));
        }
    }

    /** The selected villain, or "" when no row is selected. */
    public String getSelectedName()
    {
        return getSelectedRow() == -1 ? "" : (String)getValueAt(getSelectedRow(), 0);
    }

    public void save()
    {
        Vector names = new Vector();
        for (int i = 0; i < model.getRowCount(); i++) {
            names.addElement(model.getValueAt(i, 0));
        }
        FriendFileWriter.saveVillains(settings, names);
    }

    /** Replaces the list with the villains stored for the current account. */
    public void load()
    {
        model.setRowCount(0);
        Vector names = FriendFileWriter.loadVillains(settings);
        for (int i = 0; i < names.size(); i++) {
            add((String)names.elementAt(i));
        }
    }

    public void applyFont(String name, int size)
    {
        setFont(new Font(name, Font.PLAIN, size));
        setRowHeight(size + 5);
    }

    private int rowOf(String name)
    {
        for (int i = 0; i < model.getRowCount(); i++) {
            if (model.getValueAt(i, 0).equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
