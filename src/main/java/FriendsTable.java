/*
 * Shows friends in a sortable Swing table with online status, logout time and rating, and passes
 * popup-menu and double-click actions on the chosen friend to MainFrame. Rows live in an
 * eight-column MatchTableModel wrapped by a ColumnSorter, and six of those columns are shown;
 * Colour and Orating stay hidden and feed the name colour and the rating change. Update methods
 * find a row by comparing its Name cell and act on the first match. A mouse press stores the name
 * under the pointer in selectedName, which the renderer, the double-click handler and every popup
 * action then read.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class FriendsTable extends JTable implements MouseListener, ActionListener
{
    /**
     * Receives every user action from the popup menu and from double-clicks.
     */
    MainFrame callbacks;
    Settings settings;
    /**
     * Columns are looked up by name with findColumn rather than by fixed index.
     */
    MatchTableModel model;
    /**
     * The table's actual model is this wrapper, so view rows follow its sort order, which starts
     * on Name.
     */
    ColumnSorter sorter;
    JPopupMenu popupMenu;

    private JMenuItem addItem;
    private JMenuItem colourItem;
    private JMenuItem removeItem;
    private JMenuItem chatItem;
    private JMenuItem leaveItem;
    private JMenuItem whoisItem;
    
    private Color readyColour;
    private Color onlineColour;
    private DefaultTableCellRenderer renderer;
    /**
     * Starts as the empty string, and the empty string means no row is selected.
     */
    private String selectedName;

    public FriendsTable(MainFrame callbacks, Settings settings)
    {
        this.callbacks = callbacks;
        this.settings = settings;

        selectedName = "";

        // Orating keeps the rating from when the friend was added, so later ratings can be
        // compared with it.
        model = new MatchTableModel(new Object []{"On", "Name", "Status",
            "Colour", "Logout", "Rating", "Orating", "Change"});
        sorter = new ColumnSorter(model);
        sorter.setSortColumn(model.findColumn("Name"));
        sorter.installHeaderListener(this);

        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Must be off before setModel, or the table would build a column for each of the eight
        // model columns, including the hidden Colour and Orating.
        setAutoCreateColumnsFromModel(false);
        setColumnSelectionAllowed(false);
        setRowSelectionAllowed(false);
        setCellSelectionEnabled(false);
        setShowGrid(false);
        setRowMargin(0);
        setModel(sorter);

        renderer = new DefaultTableCellRenderer();
        readyColour = new Color(0, 170, 0);
        onlineColour = new Color(210, 0, 120);

        createMenu();

        // Columns are added by model index, so the view shows On, Name, Status, Logout, Rating and
        // Change in that order and leaves out Colour and Orating.
        TableColumn column;
        column = new TableColumn(model.findColumn("On"));
        addColumn(column);

        column = new TableColumn(model.findColumn("Name"));
        addColumn(column);

        column = new TableColumn(model.findColumn("Status"));
        addColumn(column);

        column = new TableColumn(model.findColumn("Logout"));
        addColumn(column);

        column = new TableColumn(model.findColumn("Rating"));
        addColumn(column);

        column = new TableColumn(model.findColumn("Change"));
        addColumn(column);

        // Affects only columns whose model class is Double, such as Change.
        setDefaultRenderer(Double.class, new NumberCellRenderer());

        column = null;

        // Widths go by view position: On 30, Name 90, Status 70, Logout 55, Rating 60 and Change
        // 50.
        for (int i = 0; i < getColumnCount(); i++)
        {
            column = getColumnModel().getColumn(i);

            switch (i)
            {
                case 0:
                    column.setPreferredWidth(30);
                    break;
                case 1:
                    column.setPreferredWidth(90);
                    break;
                case 2:
                    column.setPreferredWidth(70);
                    break;
                case 4:
                    column.setPreferredWidth(60);
                    break;
                case 3:
                    column.setPreferredWidth(55);
                    break;
                case 5:
                    column.setPreferredWidth(50);
                    break;
            }
        }

        addMouseListener(this);
        applyFont(settings.boardFontName, settings.tableFontSize);
    }

    public void applyFont(String name, int size)
    {
        setFont(new Font(name, Font.PLAIN, size));
        // Adds five pixels of padding, so a 12-point font gives rows 17 pixels high.
        setRowHeight(size + 5);
    }

    /**
     * Any row with the same name is removed first, so a name never appears twice. The new row goes
     * in at model row 0, marked offline, with Rating (as text) and Orating equal and Change zero.
     */
    public void addFriend(String name, Color colour, Double rating)
    {
        removeFriend(name);
        model.insertRow(0, new Object [] {IconLoader.loadIcon(IconLoader.EMPTY_ICON), name, "",
            colour, "", String.valueOf(rating.doubleValue()), rating, new Double(0)});
    }

    /**
     * Searches the model rather than the view, so the current sort order does not matter.
     */
    public boolean hasFriend(String name)
    {
        for (int i = 0; i < model.getRowCount(); i++)
        {
            if (model.getValueAt(i, model.findColumn("Name")).equals(name))
                return true;
        }
        return false;
    }

    public String getSelectedName()
    {
        return selectedName;
    }

    public ArrayList getAllNames()
    {
        ArrayList names = new ArrayList();

        // Walks view rows, so names come back in the current sort order; model.findColumn gives 1,
        // which is also the view position of Name.
        for (int i = 0; i < getRowCount(); i++)
        {
            names.add(getValueAt(i, model.findColumn("Name")));
        }
        return names;
    }

    private synchronized void selectRow(int row)
    {
        // rowAtPoint gives -1 when the press misses every row, which clears the selection.
        if (row == -1 || row >= getRowCount())
            selectedName = "";
        else
            selectedName =
                (String)getValueAt(row, findColumnIndex("Name"));
    }

    /**
     * Returns a view index by header name, or -1 when that column is not shown.
     */
    private int findColumnIndex(String name)
    {
        for (int i = 0; i < getColumnCount(); i++)
        {
            if (getColumnName(i).equals(name)) return i;
        }
        return -1;
    }

    public void setColour(String name, Color colour)
    {
        for (int i = 0; i < model.getRowCount(); i++)
        {
            if (model.getValueAt(i, model.findColumn("Name")).equals(name))
            {
                model.setValueAt(colour, i, model.findColumn("Colour"));
                model.fireTableRowsUpdated(i, i);
                return;
            }
        }
    }

    public Color getColour(String name)
    {
        for (int i = 0; i < model.getRowCount(); i++)
        {
            if (model.getValueAt(i, model.findColumn("Name")).equals(name))
                return (Color)model.getValueAt(i, model.findColumn("Colour"));
        }
        // A name not in the table gets black.
        return Color.black;
    }

    /**
     * Marks the friend online and writes Rating as text with the change since adding. For example,
     * rating 1520.0 with Orating 1500.0 gives "1520.0 (20.0)". Every Rating cell holds text, so
     * the column sorts as text.
     */
    public void updateRating(String name, String state, Double rating)
    {
        for (int i = 0; i < model.getRowCount(); i++)
        {
            if (model.getValueAt(i, model.findColumn("Name")).equals(name))
            {
                model.setValueAt(state, i, model.findColumn("Status"));
                model.setValueAt(IconLoader.loadIcon(IconLoader.WALL_CONNECT_ICON), i, model.findColumn("On"));
                model.setValueAt(String.valueOf(rating.doubleValue()) + " (" +
                        (rating.doubleValue() - ((Double)model.getValueAt(i,
                        model.findColumn("Orating"))).doubleValue()) + ")", i,
                        model.findColumn("Rating"));
                model.fireTableRowsUpdated(i, i);
                return;
            }
        }
    }

    public void setLogoutTime(String name)
    {
        for (int i = 0; i < model.getRowCount(); i++)
        {
            if (model.getValueAt(i, model.findColumn("Name")).equals(name))
            {
                // Logout text is the month name from GridBagHelper, the day, the unpadded hour,
                // the minute padded to two digits and the zone ID; 9 hours and 7 minutes gives
                // 9:07.
                Calendar calendar = Calendar.getInstance();
                model.setValueAt("", i, model.findColumn("Status"));
                model.setValueAt(IconLoader.loadIcon(IconLoader.EMPTY_ICON), i, model.findColumn("On"));
                model.setValueAt(String.valueOf(GridBagHelper.monthName(calendar.get(Calendar.MONTH))) + " " +
                        calendar.get(Calendar.DAY_OF_MONTH) + " " +
                        calendar.get(Calendar.HOUR_OF_DAY) + (calendar.get(Calendar.MINUTE) < 10 ? ":0" : ":") +
                        calendar.get(Calendar.MINUTE) +
                        " " + calendar.getTimeZone().getID(), i, model.findColumn("Logout"));
                model.fireTableRowsUpdated(i, i);
                return;
            }
        }
    }

    public void clearStatus()
    {
        // Marks every row offline while leaving Logout and Rating as they are.
        for (int i = 0; i < model.getRowCount(); i++)
        {
            model.setValueAt(IconLoader.loadIcon(IconLoader.EMPTY_ICON), i, model.findColumn("On"));
            model.setValueAt("", i, model.findColumn("Status"));
        }
    }

    /**
     * row holds the name at 0, the logout text at 2 and the rating as a Double at 3; index 1 is
     * not read.
     */
    public void updateFromRow(Object[] row)
    {
        for (int i = 0; i < model.getRowCount(); i++)
        {
            if (model.getValueAt(i, model.findColumn("Name")).equals(row[0]))
            {
                model.setValueAt((String)row[2], i, model.findColumn("Logout"));
                // Rating becomes plain text with no bracket, while Change holds the difference as
                // a Double; 1480.0 against an Orating of 1500.0 gives -20.0.
                model.setValueAt(String.valueOf(((Double)row[3]).doubleValue()),
                        i, model.findColumn("Rating"));
                model.setValueAt(new Double(((Double)row[3]).doubleValue()
                        - ((Double)model.getValueAt(i, model.findColumn("Orating"))).doubleValue()),
                        i, model.findColumn("Change"));
                model.fireTableRowsUpdated(i, i);
                return;
            }
        }
    }

    public void removeFriend(String name)
    {
        // Cleared first so that menu actions do not target a friend who is no longer listed.
        if (name.equals(selectedName)) selectedName = "";

        for (int i = 0; i < model.getRowCount(); i++)
        {
            // Only the first match is removed; addFriend relies on this to keep names unique.
            if (model.getValueAt(i, model.findColumn("Name")).equals(name))
            {
                model.removeRow(i);
                model.fireTableRowsDeleted(i, i);
                return;
            }
        }
    }

    public void clearAll()
    {
        // Counts down so that removing a row does not shift the rows still to visit.
        for (int i = model.getRowCount() - 1; i >= 0; i--)
        {
            model.removeRow(i);
        }
    }

    private void createMenu()
    {
        addItem = new JMenuItem("Add Friend...");
        removeItem = new JMenuItem("Remove Friend");
        colourItem = new JMenuItem("Colour Friend...");
        chatItem = new JMenuItem("Chat With...");
        leaveItem = new JMenuItem("Leave Message...");
        whoisItem = new JMenuItem("Whois");

        addItem.addActionListener(this);
        removeItem.addActionListener(this);
        colourItem.addActionListener(this);
        chatItem.addActionListener(this);
        leaveItem.addActionListener(this);
        whoisItem.addActionListener(this);

        popupMenu = new JPopupMenu();
        popupMenu.add(addItem);
        popupMenu.add(removeItem);
        popupMenu.add(colourItem);
        popupMenu.add(chatItem);
        popupMenu.add(leaveItem);
        popupMenu.add(whoisItem);
    }

    /**
     * Each entry is name, colour and Rating, which holds text rather than a Double.
     */
    public void exportFriends()
    {        
        Vector friends = new Vector();

        for (int i = 0; i < model.getRowCount(); i++)
        {
            friends.addElement(new Object[] {model.getValueAt(i,
                    model.findColumn("Name")),
                    model.getValueAt(i,
                    model.findColumn("Colour")),
                    model.getValueAt(i, model.findColumn("Rating"))});
        }
        
        FriendFileWriter.saveFriends(friends, settings);
    }

    public TableCellRenderer getCellRenderer(int row, int col)
    {
        // One renderer serves both the Name and Status columns, so its colours are set again on
        // every call; otherwise one cell's colours would carry into the next.
        renderer.setBackground(getBackground());

        if (getColumnName(col).equals("Name"))
        {
            // row is a view row, and sorter is the table's model, so reading sorter with the
            // model's column index gives the value that is shown.
            if (((String)sorter.getValueAt(row, model.findColumn("Name")))
                .equals(selectedName))
            {
                // The selected name is drawn with foreground and background swapped.
                renderer.setBackground(getForeground());
                renderer.setForeground(getBackground());
            }
            else
            {
                renderer.setForeground((Color)sorter.getValueAt(row,
                    model.findColumn("Colour")));
            }
            return renderer;
        }
        else if (getColumnName(col).equals("Status"))
        {
            // Only the exact texts Ready and On-Line get a colour; the empty status of an offline
            // row shows in black.
            if (getValueAt(row, col).equals("Ready"))
                renderer.setForeground(readyColour);
            else if (getValueAt(row, col).equals("On-Line"))
                renderer.setForeground(onlineColour);
            else
                renderer.setForeground(Color.black);

            return renderer;
        }
        return super.getCellRenderer(row, col);
    }

    /**
     * Each item passes the selected name to MainFrame; Add Friend ignores it, and Whois sends it
     * as part of a server command.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource().equals(addItem))
            callbacks.addFriend();
        else if (e.getSource().equals(removeItem))
            callbacks.removeFriend(selectedName);
        else if (e.getSource().equals(colourItem))
            callbacks.changeFriendColour(selectedName);
        else if (e.getSource().equals(chatItem))
            callbacks.openPlayerWindow(selectedName);
        else if (e.getSource().equals(leaveItem))
            callbacks.leaveMessage(selectedName);
        else if (e.getSource().equals(whoisItem))
            callbacks.sendCommand("whois " + selectedName);
    }

    public void mouseClicked(MouseEvent e)
    {
        // mousePressed runs before this and has already set selectedName, so a double-click on
        // empty space does nothing.
        if (e.getClickCount() == 2 && selectedName.length() > 0)
        {
            int row = rowAtPoint(e.getPoint());
            Object status = getValueAt(row, findColumnIndex("Status"));

            // An empty Status marks an offline friend, who gets a left message instead of a player
            // window.
            if (status.equals(""))
                callbacks.leaveMessage(selectedName);
            else
                callbacks.openPlayerWindow(selectedName);
        }
    }

    public void mousePressed(MouseEvent e)
    {
        // Every button selects first, so a right-click menu acts on the row under the pointer.
        selectRow(rowAtPoint(e.getPoint()));
        repaint();

        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
        {
            // The menu label shows the name, which is empty when the press missed every row.
            popupMenu.setLabel(selectedName);
            popupMenu.show(this, e.getX(), e.getY());
        }
    }

    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
}
