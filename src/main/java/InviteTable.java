/*
 * Table of players who invited the user, one row per inviter, with the points the user could win
 * or lose, computed from ratings when the row is added. Pressing a row stores its inviter in
 * selectedName. A right press, or a double-click while a name is selected, opens a popup whose
 * Join, Decline and Invite choices send commands through MainFrame. Every menu choice then removes
 * that inviter's row. The inviter cell is drawn in the friend colour, or with inverted colours
 * when selected.
 */
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class InviteTable extends JTable implements ActionListener, MouseListener {
  private MainFrame mainFrame;
  private Settings settings;

  private MatchTableModel model;

  /**
   * Inviter name of the selected row, or "" for none; cleared whenever that inviter's row is
   * removed or replaced.
   */
  private String selectedName;
  private JPopupMenu popupMenu;
  private JMenuItem joinItem, declineItem, inviteItem, ignoreItem;

  /**
   * One renderer shared by all inviter cells; getCellRenderer resets its colours on every call.
   */
  private DefaultTableCellRenderer renderer;

  public InviteTable(MainFrame parent, Settings settings1) {
    mainFrame = parent;
    settings = settings1;
    selectedName = "";

    NumberCellRenderer numberRenderer = new NumberCellRenderer();
    // Double and Float cells share one number renderer.
    setDefaultRenderer(Double.class, numberRenderer);
    setDefaultRenderer(Float.class, numberRenderer);
    model =
      new MatchTableModel(
        new Object[] {
          "Inviter",
          "Points",
          "Rating",
          "Exp",
          "E-Mail",
          "Host",
          "Win",
          "Lose" });
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    setColumnSelectionAllowed(false);
    setRowSelectionAllowed(false);
    setCellSelectionEnabled(false);
    setShowGrid(false);
    setRowMargin(0);
    setModel(model);
    renderer = new DefaultTableCellRenderer();
    joinItem = new JMenuItem("Join");
    declineItem = new JMenuItem("Decline");
    inviteItem = new JMenuItem("Invite");
    ignoreItem = new JMenuItem("Ignore");
    joinItem.addActionListener(this);
    declineItem.addActionListener(this);
    inviteItem.addActionListener(this);
    ignoreItem.addActionListener(this);
    popupMenu = new JPopupMenu();
    popupMenu.add(joinItem);
    popupMenu.add(declineItem);
    popupMenu.add(ignoreItem);
    popupMenu.addSeparator();
    popupMenu.add(inviteItem);
    Object obj = null;
    // Widths follow the model's column order, before Win and Lose are moved below.
    for (int i = 0; i < getColumnCount(); i++) {
      TableColumn tablecolumn = getColumnModel().getColumn(i);
      switch (i) {
        case 0 :
          tablecolumn.setPreferredWidth(90);
          break;
        case 1 :
          tablecolumn.setPreferredWidth(50);
          break;
        case 2 :
          tablecolumn.setPreferredWidth(60);
          break;
        case 3 :
          tablecolumn.setPreferredWidth(50);
          break;
        case 4 :
          tablecolumn.setPreferredWidth(75);
          break;
        case 5 :
          tablecolumn.setPreferredWidth(120);
          break;
        case 6 :
        case 7 :
          tablecolumn.setPreferredWidth(40);
          break;
      }
    }
    // findColumn returns view positions. Moving Win to 4 first and then Lose (now at 7) to 5 gives
    // Inviter, Points, Rating, Exp, Win, Lose, E-Mail, Host; swapping the two calls gives a
    // different order.
    moveColumn(findColumn("Win"), 4);
    moveColumn(findColumn("Lose"), 5);
    addMouseListener(this);
    applyFont(settings1.boardFontName, settings1.tableFontSize);
  }

  public void applyFont(String name, int size) {
    setFont(new Font(name, Font.PLAIN, size));
    // Row height follows the font size plus 5 pixels.
    setRowHeight(size + 5);
  }

  /**
   * Replaces any existing row for the inviter and puts the new row on top. points is the match length;
   * if it is not an integer, both Win and Lose are 0.
   */
  public void addPlayerRow(String name, String points, Double rating, Integer exp, String email, String host) {
    // Removing first keeps at most one row per inviter.
    removePlayer(name);
    if (selectedName.equals(name))
      selectedName = "";
    double double1 = rating.doubleValue();
    // The user's own entry: element 0 is read as the rating and element 1 as the experience count.
    Object aobj[] = mainFrame.getPlayerInfo(mainFrame.getUserName());
    double d = ((Double) aobj[0]).doubleValue();
    int j = ((Integer) aobj[1]).intValue();
    double d2;
    try {
      d2 = Integer.parseInt(points);
    } catch (NumberFormatException _ex) {
      d2 = (double) 0;
    }
    // Expected points to win and to lose against this inviter, from both ratings and the match length
    double d1 = 1 / (1 + Math.pow(10, Math.abs(d - double1) * Math.sqrt(d2) / 2000.0));
    boolean flag = d > double1;
    // Experience lowers the multiplier in integer steps of 100 and never below 1: 0 gives 5, 250
    // gives 3, and 400 or more gives 1.
    double d3 = Math.max(1, 5 - j / 100);
    // Example: the user has rating 1600 and experience 0, the inviter 1500, and points are 4. Then
    // d1 = 1 / (1 + 10^0.1) ≈ 0.4427, so win ≈ 4*5*2*0.4427 ≈ 17.71 and lose ≈ 22.29; the
    // higher-rated side gains less for winning.
    double d4 = 4 * d3 * Math.sqrt(d2) * (flag ? d1 : 1 - d1);
    double d5 = 4 * d3 * Math.sqrt(d2) * (flag ? 1 - d1 : d1);
    // Rounds to two decimals, as in 17.7077 to 17.71.
    d4 = (int) Math.round(d4 * 100) / 100.0;
    d5 = (int) Math.round(d5 * 100) / 100.0;

    model.insertRow(0, new Object[] { name, points, rating, exp, email, host, new Double(d4), new Double(d5) });
  }

  public void removePlayer(String name) {
    if (name.equals(selectedName))
      selectedName = "";
    // Stops after the first match, which is the only one because addPlayerRow removes before
    // inserting; breaking also keeps the loop from continuing over shifted rows.
    for (int i = 0; i < model.getRowCount(); i++) {
      if (!model.getValueAt(i, 0).equals(name))
        continue;
      model.removeRow(i);
      break;
    }
  }

  public synchronized String getSelectedName() {
    return selectedName;
  }

  private synchronized void selectRow(int i) {
    // rowAtPoint gives -1 outside any row, which clears the selection.
    if (i != -1 && i < getRowCount())
      selectedName = (String) getValueAt(i, findColumn("Inviter"));
    else
      selectedName = "";
  }

  /**
   * Matches header names in view order, so results change after moveColumn; returns -1 when no
   * column has the name.
   */
  private int findColumn(String s) {
    for (int i = 0; i < getColumnCount(); i++)
      if (getColumnName(i).equals(s))
        return i;

    return -1;
  }

  public void refreshPopupUI() {
    SwingUtilities.updateComponentTreeUI(popupMenu);
  }

  public TableCellRenderer getCellRenderer(int i, int j) {
    // Background is reset on each call because the selected branch swaps foreground and background
    // on the shared renderer.
    renderer.setBackground(getBackground());
    if (getColumnName(j).equals("Inviter")) {
      if (selectedName.equals(getValueAt(i, j))) {
        renderer.setForeground(getBackground());
        renderer.setBackground(getForeground());
      } else {

        renderer.setForeground(mainFrame.getFriendColour((String) getValueAt(i, j)));
      }
      return renderer;
    } else {

      return super.getCellRenderer(i, j);
    }
  }

  public void actionPerformed(ActionEvent actionevent) {
    if (actionevent.getSource().equals(joinItem))
      mainFrame.sendCommand("join " + selectedName);
    else if (actionevent.getSource().equals(declineItem))
      mainFrame.sendCommand("tell " + selectedName + " " + mainFrame.expandMacros(settings.declineText));
    else if (actionevent.getSource().equals(inviteItem))
      mainFrame.sendCommand("invite " + selectedName + " " + mainFrame.getPointsText());
    // Runs for every menu choice, including Ignore, which sends nothing; removePlayer also clears
    // selectedName.
    removePlayer(selectedName);
  }

  public void mouseClicked(MouseEvent mouseevent) {
    // The press of the double-click has already run mousePressed, so an empty name means the click
    // hit no row.
    if (mouseevent.getClickCount() == 2 && selectedName.length() > 0) {
      popupMenu.setLabel(selectedName);
      inviteItem.setText("Invite " + mainFrame.getPointsText());
      popupMenu.show(this, mouseevent.getX(), mouseevent.getY());
    }
  }

  public void mousePressed(MouseEvent mouseevent) {
    selectRow(rowAtPoint(mouseevent.getPoint()));
    // Only the right button opens the menu here; the repaint lets the inverted selection show
    // behind it.
    if ((mouseevent.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
      repaint();
      popupMenu.setLabel(selectedName);
      popupMenu.show(this, mouseevent.getX(), mouseevent.getY());
    }
  }

  public void mouseReleased(MouseEvent mouseevent) {
  }

  public void mouseEntered(MouseEvent mouseevent) {
  }

  public void mouseExited(MouseEvent mouseevent) {
  }
}
