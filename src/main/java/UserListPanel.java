import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

/**
 * Player list panel: a sortable, filterable table of players with a toolbar and a popup menu. Menu
 * and toolbar actions turn into commands sent through the MainFrame. Rows live in tableModel,
 * which feeds filterModel, which feeds sortModel, which the table shows. Model row indexes and
 * table row indexes therefore differ.
 */
public class UserListPanel extends JComponent implements ActionListener, MouseListener, ItemListener {

  private MainFrame mainFrame;

  private Settings settings;


  /**
   * Holds only the most recently parsed client record. Each insert replaces it.
   */
  private Vector records;

  private CountryCodes countryCodes;


  /**
   * An empty string means no player is selected.
   */
  private String selectedName;

  /**
   * Set only from the auto-invite dialog. It starts empty.
   */
  private String inviteTarget;

  private String invitePoints;


  /**
   * Set true at the start of each updatePlayer call, and cleared there when an existing row is
   * updated.
   */
  boolean pendingInsert;


  private PlayerTable table;

  private MatchTableModel tableModel;

  private FilterTableModel filterModel;

  private ColumnSorter sortModel;

  private JScrollPane scrollPane;


  private JPopupMenu popupMenu;

  private JMenu relationMenu;


  private JMenuItem inviteItem;

  private JMenuItem chatItem;

  private JMenuItem whoisItem;

  private JMenuItem watchItem;

  private JMenuItem unwatchItem;

  private JMenuItem lookItem;

  private JMenuItem gagItem;

  private JMenuItem friendItem;

  private JMenuItem updateItem;

  private JMenuItem profileItem;


  private JToolBar toolBar;

  private JToggleButton readyToggle;

  private JToggleButton playingToggle;

  private JToggleButton onlineToggle;

  private JToggleButton unknownToggle;

  private JButton inviteButton;

  private JButton refreshButton;

  private JToggleButton autoInviteToggle;

  private JComboBox pointsBox;

  private JLabel pointsLabel;

  private JLabel countLabel;




  /**
   * The constructor for the UserListPanel class
   * Sets up all the GUI elements,
   * initializes the user list
   */
  public UserListPanel(MainFrame mainFrame, Settings settings) {
    this.mainFrame = mainFrame;
    this.settings = settings;
    records = new Vector();
    countryCodes = new CountryCodes();

    buildTable();
    buildMenus();
    buildToolBar();

    selectedName = "";
    inviteTarget = "";
    invitePoints = "";
    pendingInsert = true;

    setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);
    add(toolBar, BorderLayout.NORTH);
  }

  /**
   * This function is used to update a player in the user list.
   * It checks to see whether the player is in the list or not.
   * If the the player isn't in the list, the player gets added,
   * otherwise it updates the user information.
   * In addition, if the automatic match feature is on, then the user will
   * have a challenge sent after the user has finished the previous match.
   */
  public void updatePlayer(PlayerInfo p) {
    // Stays true unless an existing row for this name is found and updated below, so only unknown
    // names get inserted.
    pendingInsert = true;

    //if the automatic match-making feature is on, invite them to play
    if (autoInviteToggle.isSelected()) {
      // Invites when the target's own update shows them ready and idle while we are not in a game,
      // or when our own update shows we stopped playing and the target is still listed as Ready.
      if ((p.name.equals(inviteTarget) &&
          !mainFrame.isInMatch() && p.ready && !p.playing) ||
          (p.name.equals(mainFrame.getUserName()) && isReady(inviteTarget) && !p.playing))
        mainFrame.sendCommand("invite " + inviteTarget + " " + invitePoints);
    }

    ///////////////// Update Player /////////////////
    //update the player in the list if they are already in it
    if (mainFrame.isPlayerListLoaded()) {
      for (int i = 0; i < tableModel.getRowCount(); i++) {
        if (tableModel.getValueAt(i, tableModel.findColumn("Name")).equals(p.name)) {
          tableModel.setValueAt(p.status, i,
              tableModel.findColumn("Status"));
          tableModel.setValueAt(p.rating, i,
              tableModel.findColumn("Rating"));
          tableModel.setValueAt(p.exp, i,
              tableModel.findColumn("Exp"));
          tableModel.setValueAt(p.idle, i,
              tableModel.findColumn("Idle"));
          tableModel.setValueAt(p.email, i,
              tableModel.findColumn("E-Mail"));
          tableModel.setValueAt(p.host, i,
              tableModel.findColumn("Host"));
          tableModel.setValueAt(p.opponent, i,
              tableModel.findColumn("Opponent"));

          tableModel.fireTableRowsUpdated(i, i);
          pendingInsert = false;
          break;
        }
      }
    }

    ///////////////// Insert New Player /////////////////
    //insert the player if the list isn't loaded yet or they weren't found above
    if (!mainFrame.isPlayerListLoaded() || pendingInsert) {
      //if the player's client string carries a record
      if (ClientRecord.hasRecord(p.client)) {
        //get the player's record
        records = ClientRecord.parseRecord(p.client);

        // Record layout: 0 is an Integer code that chooses the Gender icon, 1 is the country key,
        // 2 and 3 are the first and last names with '_' standing for spaces, and 4 is the value
        // shown in the Client column. The 13 row values must follow the column order given in
        // buildTable.
        p.country = countryCodes.lookupCountryName((String) records.elementAt(1));

        //insert a new player with values
        tableModel.addRow(new Object[]{
                                 p.name, p.status, p.rating, p.exp, p.idle,
                                 p.country, p.email, p.host,
                                 (String) records.elementAt(4), p.opponent,

                                 ((Integer) records.elementAt(0)).intValue() == 0 ?
                                       IconLoader.loadIcon(IconLoader.PLAYER_CIGAR_ICON) :
                                       (((Integer) records.elementAt(0)).intValue() == 2 ?
                                      IconLoader.loadIcon(IconLoader.PLAYER_CIRCLE_ICON) :
                                      (((Integer) records.elementAt(0)).intValue() == 3 ?
                                      IconLoader.loadIcon(IconLoader.QUERY_ICON) : (((Integer) records.elementAt(0)).intValue() == 1 ?
                                      IconLoader.loadIcon(IconLoader.PREFS_SYSTEM_ICON) : IconLoader.loadIcon(IconLoader.EMPTY_ICON)))),
                                 ((String) records.elementAt(2)).replace('_',
                                          ' '),
                                 ((String) records.elementAt(3)).replace('_',
                                          ' ')});
      }
      //if there is no record for the player
      else {
        //insert a new player with values
        tableModel.addRow(new Object[]{
                                 p.name, p.status, p.rating, p.exp, p.idle,
                                 p.country, p.email, p.host, p.client, p.opponent,
                                 IconLoader.loadIcon(IconLoader.EMPTY_ICON), "", ""});
      }

      tableModel.fireTableRowsInserted(tableModel.getRowCount(),
                                       tableModel.getRowCount());
      // Counts every row in tableModel, including those the filter hides.
      updateCount();
    }
  }

  /**
   * This function removes a player from the list,
   * it checks to see if they are in the list,
   * and if they are the first player is removed.
   */
  public synchronized void removePlayer(String name) {
    // Clears the selection first, so the popup and the odds tooltip never refer to a removed
    // player.
    if (name.equals(selectedName)) {
      selectedName = "";
    }

    //loop through and remove the first row whose name is the one we specify
    for (int i = 0; i < tableModel.getRowCount(); i++) {
      if (tableModel.getValueAt(i, tableModel.findColumn("Name")).equals(

          name)) {
        //if the player we are removing had an opponent, mark that opponent as unknown
        if (!tableModel.getValueAt(i,
                                   tableModel.findColumn("Opponent")).equals("")) {
          // The opponent is marked before the row goes, because the opponent name is read from
          // this row.
          markUnknown((String) tableModel.getValueAt(i,
              tableModel.findColumn("Opponent")));
        }

        //remove the player
        tableModel.removeRow(i);
        // Only the first matching row is removed.
        break;
      }
    }
    updateCount();
  }

  /**
   * This function mark a player as unknown,
   * this happens when a player leaves during a match
   */
  public void markUnknown(String name) {
    // Only the first row with this name is changed.
    for (int i = 0; i < tableModel.getRowCount(); i++) {
      if (tableModel.getValueAt(i, tableModel.findColumn("Name")).equals(name)) {
        tableModel.setValueAt("Unknown", i,
                              tableModel.findColumn("Status"));
        tableModel.fireTableRowsUpdated(i, i);
        break;
      }
    }
  }

  /**
   * This function is used to clear all the rows in the table and the sortModel.
   * It is called when the table is refreshed with a who command, which clears
   * the entire set of users.
   */
  public synchronized void clearRows() {
    // Empties the base model, then tells the sorting view so the table shows no stale rows.
    tableModel.setNumRows(0);
    sortModel.fireTableDataChanged();
  }

  /**
   * This returns true if the user name is in the friends list,
   * otherwise it returns false.
   */
  public boolean isFriend(String name) {
    return mainFrame.isFriend(name);
  }

  /**
   * This returns the Color of a name in the list of relationships.
   */
  public Color getColor(String name) {
    return mainFrame.getFriendColour(name);
  }

  /**
   * This returns a true if the player is flagged, otherwise it returns false.
   */
  public boolean isFlagged(String name) {
    return mainFrame.isVillain(name);
  }

  /**
   * This function returns all the data on a name in an Object array.
   * It first fills it up with N/As, and then for any fields it found,
   * it puts in the data.
   */
  public Object[] getPlayerData(String name) {
    // Defaults keep the Double and Integer types in slots 0 and 1, so the casts in getOdds still
    // work for a name not in the list.
    Object[] retVal = {
        new Double(0), new Integer(0), "N/A", "N/A", "N/A"};

    //find the player passed in, and get their rating,
    //exp, e-mail, host and status
    for (int i = 0; i < tableModel.getRowCount(); i++) {
      // There is no break, so if a name appears twice, the last matching row wins.
      if (tableModel.getValueAt(i, sortModel.findColumn("Name")).equals(name)) {
        retVal[0] = tableModel.getValueAt(i,
                                          tableModel.findColumn("Rating"));
        retVal[1] = tableModel.getValueAt(i,
                                          tableModel.findColumn("Exp"));
        retVal[2] = tableModel.getValueAt(i,
                                          tableModel.findColumn("E-Mail"));
        retVal[3] = tableModel.getValueAt(i,
                                          tableModel.findColumn("Host"));
        retVal[4] = tableModel.getValueAt(i,
                                          tableModel.findColumn("Status"));
      }
    }

    return retVal;
  }

  /**
   * This function returns a profile for the selected player.
   * If the player doesn't exist, it returns a empty set of strings, not even
   * filled with N/As.
   */
  private Object[] getProfileLines(String name) {
    // Only slots 0 to 3 are filled. If the name is not found, every slot stays null.
    String[] lines = new String[5];
    for (int i = 0; i < tableModel.getRowCount(); i++) {
      if (tableModel.getValueAt(i, sortModel.findColumn("Name")).equals(name)) {
        lines[0] =
            "Name: " + (String)tableModel.getValueAt(i, tableModel.findColumn("First")) + " "
            + (String)tableModel.getValueAt(i, tableModel.findColumn("Last"));
        lines[1] =
            "Country: " + (String)tableModel.getValueAt(i, tableModel.findColumn("Country"));
        lines[2] =
            "E-Mail: " + (String)tableModel.getValueAt(i, tableModel.findColumn("E-Mail"));
        // The Gender icon's description is returned as text. The profile dialog uses it as the
        // image source.
        lines[3] = ( (ImageIcon) tableModel.getValueAt(i,
            tableModel.findColumn(
            "Gender"))).
            getDescription();
      }
    }

    return lines;
  }

  /**
   * This returns a string displaying the user their odds
   * of winning if they face the selected user.
   */
  private String getOdds(String name) {
    // Worked example: ratings 1700 (owner) and 1500, owner exp 150, 9 points. 200 * sqrt(9) / 2000
    // = 0.3, and 10^0.3 is about 1.995, so nameWinAdj is about 1 / 2.995 = 0.334. The exp factor
    // is max(1, 5 - 150/100) = 4, so 4 * 4 * 3 = 48. Win is 48 * 0.334 = 16.03 and lose is 48 *
    // 0.666 = 31.97.
    Object[] nameData;
    Object[] ownerData;

    double nameWinAdj;

    int points;
    boolean isTheOwnerWinning; //used to figure out who is winning

    //get the details of the selected player and the owner (the user)
    nameData = getPlayerData(name);
    ownerData = getPlayerData(getUsername());

    //get the number of points entered in the text field
    try {
      // Non-numeric text such as "resume" or "unlimited" gives 0 points, which makes both odds
      // 0.0.
      points = Integer.parseInt( ( (JTextField) pointsBox.getEditor().
                                  getEditorComponent()).
                                getText());
    }
    catch (NumberFormatException e) {
      points = 0;
    }

    //do the requested formula
    nameWinAdj = 1 /
                 (Math.
                  pow(10,
                      ( Math.abs( (Double) ownerData[0] - (Double) nameData[0]) *
                       Math.sqrt(points)) / 2000) + 1);
    // With equal ratings this is false, but nameWinAdj is then 1 / (10^0 + 1) = 0.5, so win and
    // lose come out the same either way.
    isTheOwnerWinning = (Double) ownerData[0] > (Double) nameData[0] ?
                        true : false;

    //now perform the given functions
    double playerWinvar = 4 *
        Math.max(1, (5 - ((Integer) ownerData[1]).intValue() / 100)) *
        Math.sqrt(points) *
        ( (isTheOwnerWinning) ? (nameWinAdj) : (1 - nameWinAdj));
    // Integer division on exp: 150 gives 5 - 1 = 4, and any exp of 400 or more reaches the floor
    // of 1.
    double playerLossvar = 4 *
        Math.max(1, (5 - ((Integer) ownerData[1]).intValue() / 100)) *
        Math.
        sqrt(points) *
        ( (isTheOwnerWinning) ? (1 - nameWinAdj) : (nameWinAdj));

    //round the points
    playerWinvar = (int) Math.round(playerWinvar * 100);
    // Rounds to two decimals, for example 16.0344 becomes 1603 / 100 = 16.03.
    playerWinvar /= 100;
    playerLossvar = (int) Math.round(playerLossvar * 100);
    playerLossvar /= 100;

    //build string
    return "Win: " + playerWinvar + " - Lose: " + playerLossvar;
  }

  /**
   * This returns and formats the points text box to
   * replace resume with a blank string (since resume
   * is not a valid number (1-99) when parsing it).
   */
  public String getPointsText() {
    String text;

    text = ( (JTextField) pointsBox.getEditor().getEditorComponent()).getText();
    // The comparison ignores case, so the combo entry "resume" matches. A single space then takes
    // the place of the points in the invite command.
    if (text.equalsIgnoreCase("Resume")) {
      text = " ";
    }
    return text;
  }

  /**
   * This returns true if there is a player with name in the list,
   * otherwise it false.
   */
  public boolean containsPlayer(String name) {
    boolean inList = false;
    // Scans all rows. A duplicate name does not change the result.
    for (int i = 0; i < tableModel.getRowCount(); i++) {
      if (tableModel.getValueAt(i, tableModel.findColumn("Name")).equals(name)) {
        inList = true;
      }
    }
    return inList;
  }

  /**
   * This returns true if the person in the list with name is ready,
   * otherwise it returns false.
   */
  private boolean isReady(String name) {
    for (int i = 0; i < tableModel.getRowCount(); i++) {
      if (tableModel.getValueAt(i, tableModel.findColumn("Name")).equals(name)) {

        // The first row with this name decides. An unknown name gives false.
        if (tableModel.getValueAt(i, tableModel.findColumn("Status"))
            .
            equals("Ready"))
          return true;
        else
          return false;

      }
    }
    return false;
  }

  /**
   * this is used to gag a player with
   * name as the player to gag
   */
  public void gagPlayer(String name) {
    mainFrame.addVillain(name);
  }


  /**
   * This is used to return the name of the selected player.
   */
  public String getSelectedName() {
    return selectedName;
  }

  /**
   * Sets the selected name of the player
   */
  private void selectRow(int row) {
    //get the new name then stuff things
    if (row != -1 && row < table.getRowCount()) {
      // The row is a view index, so the name is read from the table, which reflects sorting and
      // filtering, not from tableModel.
      selectedName = (String) table.getValueAt(row,
                                               table.columnIndexOf("Name"));
    }
    else
      selectedName = "";
  }

  /**
   * Returns the name of the user of the program, the person using the GUI
   */
  public String getUsername() {
    return mainFrame.getUserName();
  }

  /**
   * Updates the look and feel of the popup menu and the table background
   */
  public void refreshUi() {
    //the main list
    SwingUtilities.updateComponentTreeUI(popupMenu);
    table.getParent().setBackground(table.getBackground());
  }

  /**
   * This function restores the settings to what
   * is defined in settings
   */
  public void restoreSettings() {
    //the buttons & points box
    onlineToggle.setSelected(settings.sortByRating);
    // Each toggle is stored in a settings field whose name does not match it: ready uses
    // sortByStatus, online uses sortByRating, playing uses sortByName, and unknown uses sortByExp.
    // buildToolBar, buildTable, saveSettings and actionPerformed all rely on this same pairing.
    readyToggle.setSelected(settings.sortByStatus);
    playingToggle.setSelected(settings.sortByName);
    unknownToggle.setSelected(settings.sortByExp);
    // The filter array order is ready, online, playing, unknown, the same in every call to
    // applyFilter.
    applyFilter(new boolean[] {
                readyToggle.isSelected(),
                onlineToggle.isSelected(),
                playingToggle.isSelected(),
                unknownToggle.isSelected()});

    //switch the columns back to their original order
    table.moveColumn(table.columnIndexOf(settings.nameLabel), 0);
    // Moves run in ascending target order. Each named column is found at or after its target
    // index, so earlier placements are not shifted. Every label must name a visible column.
    table.moveColumn(table.columnIndexOf(settings.genderLabel), 1);
    table.moveColumn(table.columnIndexOf(settings.statusLabel), 2);
    table.moveColumn(table.columnIndexOf(settings.ratingColumnLabel), 3);
    table.moveColumn(table.columnIndexOf(settings.expLabel), 4);
    table.moveColumn(table.columnIndexOf(settings.idleLabel), 5);
    table.moveColumn(table.columnIndexOf(settings.countryLabel), 6);
    table.moveColumn(table.columnIndexOf(settings.emailLabel), 7);
    table.moveColumn(table.columnIndexOf(settings.hostLabel), 8);
    table.moveColumn(table.columnIndexOf(settings.clientLabel), 9);
    table.moveColumn(table.columnIndexOf(settings.opponentLabel), 10);

    //set the column widths
    table.getColumnModel().getColumn(0).setPreferredWidth(settings.boardWidth);
    // The view positions 0 to 10 map onto these settings fields. saveSettings writes the same
    // fields in the same order.
    table.getColumnModel().getColumn(1).setPreferredWidth(settings.boardHeight);
    table.getColumnModel().getColumn(2).setPreferredWidth(settings.borderWidth);
    table.getColumnModel().getColumn(3).
        setPreferredWidth(settings.borderHeight);
    table.getColumnModel().getColumn(4).setPreferredWidth(settings.pointWidth);
    table.getColumnModel().getColumn(5).setPreferredWidth(settings.pointHeight);
    table.getColumnModel().getColumn(6).
        setPreferredWidth(settings.checkerSize);
    table.getColumnModel().getColumn(7).setPreferredWidth(settings.chatWidth);
    table.getColumnModel().getColumn(8).setPreferredWidth(settings.chatHeight);
    table.getColumnModel().getColumn(9).setPreferredWidth(settings.listWidth);
    table.getColumnModel().getColumn(10).
        setPreferredWidth(settings.listHeight);

    //points box
    pointsBox.setSelectedItem(settings.resumeLabel);
    // The saved text was not found in the list, so index 0 still holds the default entry. The
    // saved text is inserted at the front and selected.
    if ( (pointsBox.getSelectedIndex() == 0) &&
        (!pointsBox.getSelectedItem().equals(settings.resumeLabel))) {
      pointsBox.insertItemAt(settings.resumeLabel, 0);
      pointsBox.setSelectedIndex(0);
    }

    //set the table font
    setTableFont(settings.boardFontName, settings.tableFontSize);
  }

  /**
   * This function is used to set the font used in the user list.
   */
  public void setTableFont(String font, int fontSize) {
    //the main list
    table.setFont(new Font(font, Font.PLAIN, fontSize));
    // Row height follows the font, for example size 12 gives 17-pixel rows.
    table.setRowHeight(fontSize + 5);
  }

  /**
   * This function saves these current settings in settings.
   */
  public void saveSettings() {
    //buttons & points
    settings.ratingLabel = (String) sortModel.getColumnName(sortModel.
        getSortColumn());
    // ratingLabel holds the name of the sort column. buildTable looks it up again with findColumn.
    settings.sortByRating = onlineToggle.isSelected();
    settings.sortByName = playingToggle.isSelected();
    settings.sortByStatus = readyToggle.isSelected();
    settings.sortByExp = unknownToggle.isSelected();
    // resumeLabel holds whatever points text the box shows, and restoreSettings and buildToolBar
    // select it again.
    settings.resumeLabel = ( (JTextField) pointsBox.getEditor().
                            getEditorComponent()).
        getText();

    //column names
    settings.nameLabel = (String) table.getColumnName(0);
    // Labels are read by view position, so a column the user dragged is saved at its new place.
    settings.genderLabel = (String) table.getColumnName(1);
    settings.statusLabel = (String) table.getColumnName(2);
    settings.ratingColumnLabel = (String) table.getColumnName(3);
    settings.expLabel = (String) table.getColumnName(4);
    settings.idleLabel = (String) table.getColumnName(5);
    settings.countryLabel = (String) table.getColumnName(6);
    settings.emailLabel = (String) table.getColumnName(7);
    settings.hostLabel = (String) table.getColumnName(8);
    settings.clientLabel = (String) table.getColumnName(9);
    settings.opponentLabel = (String) table.getColumnName(10);

    //column widths
    settings.boardWidth = table.getColumnModel().getColumn(0).getWidth();
    // Saves actual widths, which are restored later as preferred widths.
    settings.boardHeight = table.getColumnModel().getColumn(1).getWidth();
    settings.borderWidth = table.getColumnModel().getColumn(2).getWidth();
    settings.borderHeight = table.getColumnModel().getColumn(3).getWidth();
    settings.pointWidth = table.getColumnModel().getColumn(4).getWidth();
    settings.pointHeight = table.getColumnModel().getColumn(5).getWidth();
    settings.checkerSize = table.getColumnModel().getColumn(6).getWidth();
    settings.chatWidth = table.getColumnModel().getColumn(7).getWidth();
    settings.chatHeight = table.getColumnModel().getColumn(8).getWidth();
    settings.listWidth = table.getColumnModel().getColumn(9).getWidth();
    settings.listHeight = table.getColumnModel().getColumn(10).getWidth();
  }

  /**
   * This function is used to apply the filter, which filters out
   * the players who do not meet the requirements of the passed in set.
   */
  private void applyFilter(boolean[] filter) {
    filterModel.setFilter(filter);
    // Notifies through the filter model so the sorting view and the table rebuild from the new
    // filter.
    filterModel.fireTableChanged(new TableModelEvent(tableModel));
  }

  /**
   * This function updates the count of the number of players,
   * it just copies it off the tableModel
   */
  private void updateCount() {
    countLabel.setText("In: " + tableModel.getRowCount());
  }

  /**
   * Builds the table
   */
  private void buildTable() {
    //initialize the 3 table models
    tableModel = new MatchTableModel(new Object[] {
                                     "Name", "Status", "Rating", "Exp", "Idle",
                                     "Country", "E-Mail", "Host", "Client",
                                     "Opponent", "Gender", "First", "Last"});
    // Order of wrapping: filter over the raw rows, then sort over the filtered result.
    filterModel = new FilterTableModel(tableModel);
    sortModel = new ColumnSorter(filterModel);
    sortModel.setSortColumn(sortModel.findColumn(settings.ratingLabel));
    table = new PlayerTable(this, sortModel);
    NumberCellRenderer numberRenderer = new NumberCellRenderer();

    //connect the table+sortModel+filterModel+tableModel together
    table.setModel(sortModel);
    table.setDefaultRenderer(Double.class, numberRenderer);
    table.setDefaultRenderer(Float.class, numberRenderer);
    sortModel.installHeaderListener(table);
    table.addMouseListener(this);

    //remove the first and last name columns
    table.removeColumn(table.getColumn("First"));
    // First and Last leave the view only. Their data stays in tableModel for getProfileLines.
    table.removeColumn(table.getColumn("Last"));

    //set the order of the columns
    table.moveColumn(table.columnIndexOf(settings.nameLabel), 0);
    // Same placement sequence as in restoreSettings.
    table.moveColumn(table.columnIndexOf(settings.genderLabel), 1);
    table.moveColumn(table.columnIndexOf(settings.statusLabel), 2);
    table.moveColumn(table.columnIndexOf(settings.ratingColumnLabel), 3);
    table.moveColumn(table.columnIndexOf(settings.expLabel), 4);
    table.moveColumn(table.columnIndexOf(settings.idleLabel), 5);
    table.moveColumn(table.columnIndexOf(settings.countryLabel), 6);
    table.moveColumn(table.columnIndexOf(settings.emailLabel), 7);
    table.moveColumn(table.columnIndexOf(settings.hostLabel), 8);
    table.moveColumn(table.columnIndexOf(settings.clientLabel), 9);
    table.moveColumn(table.columnIndexOf(settings.opponentLabel), 10);

    //set the column widths
    table.getColumnModel().getColumn(0).setPreferredWidth(settings.boardWidth);
    table.getColumnModel().getColumn(1).setPreferredWidth(settings.boardHeight);
    table.getColumnModel().getColumn(2).setPreferredWidth(settings.borderWidth);
    table.getColumnModel().getColumn(3).
        setPreferredWidth(settings.borderHeight);
    table.getColumnModel().getColumn(4).setPreferredWidth(settings.pointWidth);
    table.getColumnModel().getColumn(5).setPreferredWidth(settings.pointHeight);
    table.getColumnModel().getColumn(6).
        setPreferredWidth(settings.checkerSize);
    table.getColumnModel().getColumn(7).setPreferredWidth(settings.chatWidth);
    table.getColumnModel().getColumn(8).setPreferredWidth(settings.chatHeight);
    table.getColumnModel().getColumn(9).setPreferredWidth(settings.listWidth);
    table.getColumnModel().getColumn(10).
        setPreferredWidth(settings.listHeight);

    //apply the current filters
    applyFilter(new boolean[] {
                settings.sortByStatus, settings.sortByRating,
                settings.sortByName, settings.sortByExp});

    //create the scroll panel that the table resides on
    //so we can use scrolling
    scrollPane = new JScrollPane(table);

    //match the background (that is always showing because of the column headings)
    //to the table
    table.getParent().setBackground(table.getBackground());

    //set the table fonts
    setTableFont(settings.boardFontName, settings.tableFontSize);
  }

  /**
   * This function builds all the popup menus
   */
  private void buildMenus() {
    //create the menu items
    chatItem = new JMenuItem("Chat...");
    watchItem = new JMenuItem("Watch");
    unwatchItem = new JMenuItem("Unwatch");
    lookItem = new JMenuItem("Look");
    gagItem = new JMenuItem("Gag 'n' Blind");
    friendItem = new JMenuItem("Friend");
    updateItem = new JMenuItem("Update");
    whoisItem = new JMenuItem("Whois");
    inviteItem = new JMenuItem("Invite");
    profileItem = new JMenuItem("View Profile");

    //set all the action listeners
    lookItem.addActionListener(this);
    watchItem.addActionListener(this);
    unwatchItem.addActionListener(this);
    chatItem.addActionListener(this);
    whoisItem.addActionListener(this);
    gagItem.addActionListener(this);
    friendItem.addActionListener(this);
    updateItem.addActionListener(this);
    inviteItem.addActionListener(this);
    profileItem.addActionListener(this);

    //set all the focus issues
    lookItem.setRequestFocusEnabled(false);
    watchItem.setRequestFocusEnabled(false);
    unwatchItem.setRequestFocusEnabled(false);
    chatItem.setRequestFocusEnabled(false);
    whoisItem.setRequestFocusEnabled(false);
    gagItem.setRequestFocusEnabled(false);
    friendItem.setRequestFocusEnabled(false);
    updateItem.setRequestFocusEnabled(false);
    inviteItem.setRequestFocusEnabled(false);
    profileItem.setRequestFocusEnabled(false);

    //create the relation sub menu
    relationMenu = new JMenu("Relation");
    relationMenu.add(friendItem);
    relationMenu.add(gagItem);

    //build the popup menu
    popupMenu = new JPopupMenu();
    popupMenu.add(inviteItem);
    popupMenu.addSeparator();
    popupMenu.add(lookItem);
    popupMenu.add(watchItem);
    popupMenu.add(unwatchItem);
    popupMenu.addSeparator();
    popupMenu.add(relationMenu);
    popupMenu.addSeparator();
    popupMenu.add(chatItem);
    popupMenu.addSeparator();
    popupMenu.add(profileItem);
    popupMenu.add(whoisItem);
    popupMenu.add(updateItem);
    // Makes the table the invoker, so the popup is shown against the table.
    popupMenu.setInvoker(table);
  }

  /**
   * This function builds the tool bar buttons and assembles them
   */
  private void buildToolBar() {
    toolBar = new JToolBar();
    toolBar.setFloatable(false);

    //ready toggle button
    readyToggle = new JToggleButton(
        IconLoader.loadIcon(IconLoader.PLAYER_READY_ICON),
        settings.sortByStatus);
    readyToggle.setMargin(new Insets(1, 1, 1, 1));
    readyToggle.setToolTipText("Include ready users");

    //on-line toggle button
    onlineToggle = new JToggleButton(
        IconLoader.loadIcon(IconLoader.PLAYER_ONLINE_ICON),
        settings.sortByRating);
    onlineToggle.setMargin(new Insets(1, 1, 1, 1));
    onlineToggle.setToolTipText("Include on-line users");

    //playing toggle button
    playingToggle = new JToggleButton(
        IconLoader.loadIcon(IconLoader.PLAYER_PLAYING_ICON),
        settings.sortByName);
    playingToggle.setMargin(new Insets(1, 1, 1, 1));
    playingToggle.setToolTipText("Include playing users");

    //unknown toggle button
    unknownToggle = new JToggleButton(
        IconLoader.loadIcon(IconLoader.PLAYER_UNKNOWN_ICON),
        settings.sortByExp);
    unknownToggle.setMargin(new Insets(1, 1, 1, 1));
    unknownToggle.setToolTipText("Include unknown users");

    //invite button
    inviteButton = new JButton(
        IconLoader.loadIcon(IconLoader.CAMEO_INVITE_ICON));
    inviteButton.setMargin(new Insets(1, 1, 1, 1));
    inviteButton.setToolTipText("Invite user to play");

    //update button
    refreshButton = new JButton(
        IconLoader.loadIcon(IconLoader.UPDATE_TABLE_ICON));
    refreshButton.setMargin(new Insets(1, 1, 1, 1));
    refreshButton.setToolTipText("Update table");

    //automatic match toggle button
    autoInviteToggle = new JToggleButton(
        IconLoader.loadIcon(IconLoader.JAVAFIBS_WAND_ICON),
        false);
    autoInviteToggle.setMargin(new Insets(1, 1, 1, 1));
    autoInviteToggle.setToolTipText("Auto Invite");

    //the points used when inviting someone to play
    pointsLabel = new JLabel("Pts:", JLabel.LEFT);
    pointsLabel.setPreferredSize(new Dimension(25, 20));
    pointsLabel.setMinimumSize(new Dimension(25, 20));
    pointsBox = new JComboBox(new Object[] {
                              "resume", "1", "3", "5", "7", "9", "11",
                              "unlimited"});
    pointsBox.addItemListener(this);
    // Runs before setEditable(true). A non-editable combo ignores an item it doesn't contain, and
    // that lets the check below detect unknown saved text.
    pointsBox.setSelectedItem(settings.resumeLabel);
    //if the item couldn't be found
    if ( (pointsBox.getSelectedIndex() == 0) &&
        (!pointsBox.getSelectedItem().equals(settings.resumeLabel))) {
      pointsBox.insertItemAt(settings.resumeLabel, 0);
      pointsBox.setSelectedIndex(0);
    }
    // From here on the user can type any points value, such as 13, not only the listed ones.
    pointsBox.setEditable(true);
    pointsBox.setToolTipText(
        "Points you want to play when inviting someone (1-99)");
    pointsBox.setPreferredSize(new Dimension(80, 20));
    pointsBox.setMaximumSize(new Dimension(80, 20));
    pointsBox.setRequestFocusEnabled(false);

    //the label used to display the count
    countLabel = new JLabel("In: 0", JLabel.CENTER);
    countLabel.setPreferredSize(new Dimension(80, 20));
    countLabel.setMinimumSize(new Dimension(40, 20));

    //add all the components
    toolBar.add(readyToggle);
    toolBar.add(onlineToggle);
    toolBar.add(playingToggle);
    toolBar.add(unknownToggle);
    toolBar.add(Box.createHorizontalStrut(10)); //put a slight spacer in
    toolBar.add(pointsLabel);
    toolBar.add(pointsBox);
    toolBar.add(inviteButton);
    toolBar.addSeparator();
    toolBar.add(autoInviteToggle);
    toolBar.addSeparator();
    toolBar.add(refreshButton);
    toolBar.add(Box.createHorizontalGlue());
    toolBar.add(countLabel);

    //set the action listeners
    readyToggle.addActionListener(this);
    onlineToggle.addActionListener(this);
    playingToggle.addActionListener(this);
    unknownToggle.addActionListener(this);
    inviteButton.addActionListener(this);
    refreshButton.addActionListener(this);
    autoInviteToggle.addActionListener(this);

    //focus
    readyToggle.setRequestFocusEnabled(false);
    onlineToggle.setRequestFocusEnabled(false);
    playingToggle.setRequestFocusEnabled(false);
    unknownToggle.setRequestFocusEnabled(false);
    inviteButton.setRequestFocusEnabled(false);
    refreshButton.setRequestFocusEnabled(false);
    refreshButton.setRequestFocusEnabled(false);
    autoInviteToggle.setRequestFocusEnabled(false);
  }

  /**
   * This is the general action performed for all buttons and menu items.
   */
  public void actionPerformed(ActionEvent e) {
    //if whois was selected
    if (e.getSource().equals(whoisItem)) {
      mainFrame.sendCommand("whois " + selectedName);
    }
    //if invite was clicked
    else if (e.getSource().equals(inviteItem) || e.getSource().equals(inviteButton)) {
      String points;

      //get the number of points
      points = ( (JTextField) pointsBox.getEditor().getEditorComponent()).
          getText();
      // Same "resume" handling as getPointsText.
      if (points.equalsIgnoreCase("Resume"))
        points = " ";

      //invite them
      mainFrame.sendCommand("invite " + selectedName + " " + points);
    }
    //if update was clicked
    else if (e.getSource().equals(refreshButton)) {
      // Rows are cleared before "who" is sent, so the reply fills an empty list instead of adding
      // duplicates.
      clearRows();
      mainFrame.sendCommand("who");
    }
    //if the look option was selected
    else if (e.getSource().equals(lookItem)) {
      mainFrame.sendCommand("look " + selectedName);
      mainFrame.showBoardTab();
    }
    //if the watch option was selected
    else if (e.getSource().equals(watchItem)) {
      mainFrame.sendCommand("watch " + selectedName);
    }
    //if the unwatch option was selected
    else if (e.getSource().equals(unwatchItem)) {
      mainFrame.sendCommand("unwatch");
    }
    //get all the profile details
    else if (e.getSource().equals(profileItem)) {
      Object[] profile = getProfileLines(selectedName);
      JOptionPane.showMessageDialog(this,
                                    new Object[] {profile[0], profile[1], profile[2]},
                                    "Player Profile: " + selectedName,
                                    JOptionPane.INFORMATION_MESSAGE,
                                    new ImageIcon( (String) profile[3]));
      table.repaint();
      profile = null;
    }
    //gag the player
    else if (e.getSource().equals(gagItem))
      gagPlayer(selectedName);
    //mark the player as a friend
    else if (e.getSource().equals(friendItem))
      mainFrame.addFriendEntry(selectedName, Color.blue, (Double) getPlayerData(selectedName)[0]);
    //update the player
    else if (e.getSource().equals(updateItem))
      mainFrame.sendCommand("who " + selectedName);
    //open a chat with the player
    else if (e.getSource().equals(chatItem))
      mainFrame.openPlayerWindow(selectedName);
    //if the automatic invite was clicked
    else if (e.getSource().equals(autoInviteToggle)) {
      //if the toggle was turned on,
      //then get the target and message
      if (autoInviteToggle.isSelected()) {
        // The dialog starts filled with the current target and points.
        AutoInviteDialog info = (AutoInviteDialog) mainFrame.createInfoDialog(inviteTarget,
            invitePoints);
        info.setVisible(true);

        //we either got a yes, no, or the dialog was closed
        switch (info.getResult()) {
          // Result 0 switches auto invite back off. Result 1 stores the new target and points.
          // Any other result leaves the toggle on with the previous target.
          case 0:
            autoInviteToggle.setSelected(false);
            break;
          case 1:
            inviteTarget = info.getPlayerName();
            invitePoints = info.getPoints();
            break;
        }
        info.dispose();
      }
    }
    //do the filters
    else if (e.getSource().equals(readyToggle) ||
             e.getSource().equals(onlineToggle) ||
             e.getSource().equals(playingToggle) ||
             e.getSource().equals(unknownToggle)) {
      applyFilter(new boolean[] {
                  readyToggle.isSelected(), onlineToggle.isSelected(),
                  playingToggle.isSelected(), unknownToggle.isSelected()});

      // Persisted right away, using the toggle-to-field pairing described in restoreSettings.
      settings.sortByStatus = readyToggle.isSelected();
      settings.sortByRating = onlineToggle.isSelected();
      settings.sortByName = playingToggle.isSelected();
      settings.sortByExp = unknownToggle.isSelected();
    }
  }

  /**
   * This is the mouse click listener for the popup menu
   */
  public void mouseClicked(final MouseEvent e) {
    // A double click opens the popup only when a row is selected. mousePressed has already chosen
    // the row.
    if (e.getClickCount() == 2 && selectedName.length() > 0) {
      popupMenu.setLabel(selectedName);
      popupMenu.show(table, e.getX(), e.getY());
    }
  }

  /**
   * This is the mouse position listener for the popup menu
   */
  public void mousePressed(MouseEvent e) {
    //select the row
    selectRow(table.rowAtPoint(e.getPoint()));

    //check for right click
    if ( (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {

      //since in mouseClicked it doesn't get called if left
      //clicks are used, this get called to display the popup.
      table.repaint();
      // mousePressed selects the row before this point, so the label and the menu actions use the
      // row under the pointer.
      popupMenu.setLabel(selectedName);
      popupMenu.show(table, e.getX(), e.getY());
    }

    //display the name's odds
    table.setToolTipText(getOdds(selectedName));
  }

  public void mouseReleased(MouseEvent e) {}

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  /**
   * This is the used when a user changes the # of pts in the box
   */
  public void itemStateChanged(ItemEvent e) {
    //if the points box changed
    if (e.getSource().equals(pointsBox) && selectedName != "")
      table.setToolTipText(getOdds(selectedName));
  }


}
