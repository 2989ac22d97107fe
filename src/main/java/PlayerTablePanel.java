/*
 * Shows the players reported by a chat connection in a sortable, filterable table, with a toolbar
 * and a popup menu that send commands about the chosen player. Player updates come in through
 * updatePlayer and removePlayer and go into PlayerTableModel. ColumnFilterModel wraps that model
 * and TableSorter wraps the filter, and PlayerTable displays the sorter. A mouse press stores the
 * clicked player's name in selectedName, and every menu or button action builds its server command
 * from that name. Column order, widths, filters, sort column and default points are read from
 * FibsSettings at build time and written back by saveSettings. When auto invite is on, each player
 * update can trigger an invite.
 */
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
* This component hold a player table view and a basic toolbar
*/

public class PlayerTablePanel extends JComponent
                              implements ActionListener, MouseListener, ItemListener {

	/**
	 * Used to send text commands and to answer questions about the user: name, playing state,
	 * ignored, watched and colour.
	 */
	private ChatConnection connection;
	private FibsSettings options;
	/**
	 * Holds the most recently parsed profile, reused across updatePlayer calls: index 0 is an
	 * Integer icon selector, 1 a country code, 2 and 3 name parts, 4 the client text.
	 */
	private Vector fields;
	/**
	 * Name of the player under the last mouse press, or empty when the press hit no row or that
	 * player has left; menu and invite actions act on it.
	 */
	private String selectedName;
	/**
	 * Target name and points for auto invite, set only when the auto invite dialog returns result
	 * 1.
	 */
	private String inviteName;
	private String invitePoints;
	/**
	 * True on entry to updatePlayer and cleared only when an existing row is overwritten; when it
	 * stays true, a new row is appended.
	 */
	boolean rowUpdated;

	/**
	 * The view reads sorter, sorter reads filter, filter reads model; row and column indexes
	 * differ between the view and the model.
	 */
	private PlayerTable table;
	private PlayerTableModel model;
	private ColumnFilterModel filter;
	private TableSorter sorter;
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
	private JButton updateButton;
	private JToggleButton autoInviteToggle;
	/**
	 * Editable; its value is always read from the editor's text, so a typed length that is not in
	 * the list still counts.
	 */
	private JComboBox pointsBox;
	private JLabel pointsLabel;
	/**
	 * Shows the model's row count, which includes rows hidden by the status filter.
	 */
	private JLabel countLabel;

	/**
	 * options must be set before buildTable and buildToolBar, since both read it. buildPopupMenu
	 * must follow buildTable because it uses the table as the popup's invoker.
	 */
	public PlayerTablePanel(ChatConnection conn, FibsSettings ops) {
		connection = conn;
		options = ops;

		fields = new Vector();

		buildTable();
		buildPopupMenu();
		buildToolBar();

		selectedName = "";
		inviteName = "";
		invitePoints = "";
		rowUpdated = true;

		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
		add(toolBar, BorderLayout.NORTH);
	}

	/**
	 * Called once for each player record. During a who listing it overwrites a matching row.
	 * Otherwise it appends a row, and outside a listing it does so without looking for an existing
	 * one.
	 */
	public void updatePlayer(PlayerInfo info) {
		rowUpdated = true;

		// Two cases send the stored invite. Either the update is for the target, who is ready and
		// not playing while the user is not playing, or it is for the user, not playing, while the
		// target's current row says Ready.
		if (autoInviteToggle.isSelected() &&
		    ((info.name.equals(inviteName) && !connection.isPlaying() && info.ready && !info.playing) ||
		     (info.name.equals(connection.getUserName()) && isReady(inviteName) && !info.playing)))
			connection.sendCommand("invite " + inviteName + " " + invitePoints);

		// Only Status, Rating, Exp, Idle, E-Mail, Host and Opponent are replaced. Country, Client,
		// Gender, First and Last keep the values set when the row was added.
		if (connection.isWhoInProgress())
			for (int i = 0; i < model.getRowCount(); i++)
				if (model.getValueAt(i, model.findColumn("Name")).equals(info.name)) {
					model.setValueAt(info.status, i, model.findColumn("Status"));
					model.setValueAt(info.rating, i, model.findColumn("Rating"));
					model.setValueAt(info.experience, i, model.findColumn("Exp"));
					model.setValueAt(info.idle, i, model.findColumn("Idle"));
					model.setValueAt(info.email, i, model.findColumn("E-Mail"));
					model.setValueAt(info.host, i, model.findColumn("Host"));
					model.setValueAt(info.opponent, i, model.findColumn("Opponent"));
					model.fireTableRowsUpdated(i, i);
					rowUpdated = false;
					break;
				}

		// rowUpdated still true here means no row matched, so a player first seen during a who
		// listing still gets a row.
		if (!connection.isWhoInProgress() || rowUpdated) {
			// add a new row unless an existing one has been updated
			if (RecordParser.hasProfile(info.client)) {
				// user has registered a profile
				fields = RecordParser.parseProfile(info.client);
				// Country comes from the profile's code through CountryLookup, replacing whatever
				// info.country held.
				info.country = CountryLookup.getCountry((String) fields.elementAt(1));
				// Value order must match the 13 column names given in buildTable. Underscores in
				// the name parts become spaces, so "Jo_Ann" is shown as "Jo Ann".
				model.addRow(new Object []{
					info.name,
					info.status,
					info.rating,
					info.experience,
					info.idle,
					info.country,
					info.email,
					info.host,
					(String) fields.elementAt(4),
					info.opponent,
					// gender icon
					((Integer) fields.elementAt(0)).intValue() == 0 ? IconLoader.loadIcon(51)
					: ((Integer) fields.elementAt(0)).intValue() == 2 ? IconLoader.loadIcon(52)
					: ((Integer) fields.elementAt(0)).intValue() == 3 ? IconLoader.loadIcon(53)
					: ((Integer) fields.elementAt(0)).intValue() == 1 ? IconLoader.loadIcon(54)
					: IconLoader.loadIcon(100),
					((String) fields.elementAt(2)).replace('_', ' '),
					((String) fields.elementAt(3)).replace('_', ' ')
				});

			} else {   // no registered profile
				// Without a profile the raw client text fills Client, the fallback icon fills
				// Gender and First and Last stay empty, so getPlayerProfile shows only blanks for
				// them.
				model.addRow(new Object []{
					info.name,
					info.status,
					info.rating,
					info.experience,
					info.idle,
					info.country,
					info.email,
					info.host,
					info.client,
					info.opponent,
					IconLoader.loadIcon(100),
					"",
					""
				});

			}
			// The count label is refreshed only after an insert, not after an in-place update,
			// since the row count has not changed.
			model.fireTableRowsInserted(model.getRowCount(),
			                            model.getRowCount());
			updateCountLabel();
		}
	}

	/**
	 * Synchronized on this panel, as clearPlayers is. Only the first row with the name is removed,
	 * and a missing name changes nothing but the label.
	 */
	public synchronized void removePlayer(String name) {
		int pos;
		if (name.equals(selectedName))
			selectedName = "";

		for (pos = 0; pos < model.getRowCount(); pos++) {
			if (model.getValueAt(pos, model.findColumn("Name")).equals(name)) {
				// The opponent's row is set to Unknown because the removed player's game partner
				// can no longer be tracked through this row.
				if (!model.getValueAt(pos, model.findColumn("Opponent")).equals(""))
					markUnknown((String) model.getValueAt(pos, model.findColumn("Opponent")));
				model.removeRow(pos);
				break;
			}
		}
		updateCountLabel();
	}

	/**
	 * Changes only the first matching row; a name not in the table is ignored.
	 */
	public void markUnknown(String name) {
		int pos;

		for (pos = 0; pos < model.getRowCount(); pos++) {
			if (model.getValueAt(pos, model.findColumn("Name")).equals(name)) {
				model.setValueAt("Unknown", pos, model.findColumn("Status"));
				model.fireTableRowsUpdated(pos, pos);
				break;
			}
		}
	}

	/**
	 * The count label is not touched here. The update action calls this and then sends "who" to
	 * refill the table.
	 */
	public synchronized void clearPlayers() {
		model.setNumRows(0);

		// refresh the sorted view
		sorter.fireTableDataChanged();
	}

	public boolean isIgnored(String name) {
		return connection.isIgnored(name);
	}

	public Color getPlayerColor(String name) {
		return connection.getPlayerColor(name);
	}

	public boolean isWatched(String name) {
		return connection.isWatched(name);
	}

	/**
	 * Defaults returned for an absent name are rating 0.0, experience 0 and "N/A" for e-mail, host
	 * and status. getWinLoseTip casts slots 0 and 1 to Double and Integer, so the Rating and Exp
	 * columns must hold those types.
	 */
	public Object[] getPlayerStats(String name) {
		Object[] stats = new Object [] {
			new Double(0),
			new Integer(0),
			"N/A",
			"N/A",
			"N/A"
		};
		// The loop does not stop at a match, so the last row with the name supplies the values.
		for (int pos = 0; pos < model.getRowCount(); pos++) {
			if (model.getValueAt(pos, sorter.findColumn("Name")).equals(name)) {
				stats[0] = model.getValueAt(pos, model.findColumn("Rating"));
				stats[1] = model.getValueAt(pos, model.findColumn("Exp"));
				stats[2] = model.getValueAt(pos, model.findColumn("E-Mail"));
				stats[3] = model.getValueAt(pos, model.findColumn("Host"));
				stats[4] = model.getValueAt(pos, model.findColumn("Status"));
			}
		}
		return stats;
	}

	/**
	 * Entries 0 to 2 are labelled text lines and entry 3 is the gender icon's description, which
	 * the profile action uses as an image path. An absent name leaves all entries null.
	 */
	private Object[] getPlayerProfile(String name) {
		String[] message = new String [5];
		for (int pos = 0; pos < model.getRowCount(); pos++)
			if (model.getValueAt(pos, sorter.findColumn("Name")).equals(name)) {
				message[0] = "Name: " + (String) model.getValueAt(pos, model.findColumn("First")) + " " + (String) model.getValueAt(pos, model.findColumn("Last"));
				message[1] = "Country: " + (String) model.getValueAt(pos, model.findColumn("Country"));
				message[2] = "E-Mail: " + (String) model.getValueAt(pos, model.findColumn("E-Mail"));
				message[3] = ((ImageIcon) model.getValueAt(pos, model.findColumn("Gender"))).getDescription();
			}
		return message;
	}

	// rating points won or lost against the given player at the chosen match length
	private String getWinLoseTip(String name) {
		// Rating of the target and rating plus experience of the user, all read from table rows; a
		// player without a row counts as rating 0 and experience 0.
		double r = ((Double) getPlayerStats(name)[0]).doubleValue();
		Object[] own = getPlayerStats(getUserName());
		double r1 = ((Double) own[0]).doubleValue();
		int e = ((Integer) own[1]).intValue();

		int pts;
		try {
			// Text that is not a number, such as "resume" or "unlimited", gives 0 points, so both
			// amounts below come out 0.
			pts = Integer.parseInt(((JTextField) pointsBox.getEditor().getEditorComponent()).getText());
		} catch (NumberFormatException nfe) {
			pts = 0;
		}

		// p never exceeds 0.5 because the exponent is never negative. Example: a rating gap of 100
		// at 5 points gives exponent 100·√5/2000 ≈ 0.1118, and p = 1/(1.2936+1) ≈ 0.436.
		double p = 1 / (Math.pow(10, Math.abs(r1 - r) * Math.sqrt(pts) / 2000) + 1);
		int c = (r1 > r ? 1 : 0);
		// The factor falls with the user's experience through integer division: e = 250 gives 5 −
		// 2 = 3, and any e of 400 or more gives 1.
		double a = Math.max(1, 5 - e/100);
		// The higher-rated side wins the smaller share. With the user 100 above, 5 points and a =
		// 1: win = 4·√5·0.436 ≈ 3.90 and lose = 4·√5·0.564 ≈ 5.04.
		double ww = 4 * a * Math.sqrt(pts) * (c != 0 ? p : (1 - p));
		double wl = 4 * a * Math.sqrt(pts) * (c != 0 ? (1 - p) : p);
		// Rounds to two decimals. The double prints without trailing zeros, so the tip reads "Win:
		// 3.9 - Lose: 5.04".
		double www = (int) Math.round(ww * 100) / 100.0;
		double wwl = (int) Math.round(wl * 100) / 100.0;
		return "Win: " + www + " - Lose: " + wwl;
	}

	/**
	 * "resume" in any letter case becomes a single space, so an invite built from it has no point
	 * count; other text is passed through unchecked.
	 */
	public String getPointsText() {
		String points = ((JTextField) pointsBox.getEditor().getEditorComponent()).getText();
		if (points.equalsIgnoreCase("Resume"))
			points = " ";
		return points;
	}

	/**
	 * Searches the whole model, including rows the filter hides.
	 */
	public boolean containsPlayer(String name) {
		boolean contains = false;
		for (int i = 0; i < model.getRowCount(); i++) {
			if (model.getValueAt(i, model.findColumn("Name")).equals(name)) {
				contains = true;
			}
		}
		return contains;
	}

	/**
	 * Only the first row with the name is checked, and an absent name counts as not ready.
	 */
	private boolean isReady(String name) {
		for (int i = 0; i < model.getRowCount(); i++) {
			if (model.getValueAt(i, model.findColumn("Name")).equals(name)) {
				if (model.getValueAt(i, model.findColumn("Status")).equals("Ready"))
					return true;
				return false;
			}
		}
		return false;
	}

	public void gagPlayer(String name) {
		connection.gagPlayer(name);
	}

	public String getSelectedName() {
		return selectedName;
	}

	/**
	 * row is a view index, so the name is read through the table, whose Name column may have been
	 * moved. rowAtPoint gives -1 outside any row.
	 */
	private void selectRow(int row) {
		if (row == -1 || row >= table.getRowCount())
			selectedName = "";
		else
			selectedName = (String) table.getValueAt(row, table.columnIndexOf("Name"));
	}

	public String getUserName() {
		return connection.getUserName();
	}

	/**
	 * The popup menu is not in the panel's component tree, so a look-and-feel change has to reach
	 * it here. The viewport background is then matched to the table's again.
	 */
	public void refreshTableUI() {
		SwingUtilities.updateComponentTreeUI(popupMenu);
		table.getParent().setBackground(table.getBackground());
	}

	public void loadSettings() {
		onlineToggle.setSelected(options.includeOnline);
		readyToggle.setSelected(options.includeReady);
		playingToggle.setSelected(options.includePlaying);
		unknownToggle.setSelected(options.includeUnknown);
		// Order ready, online, playing, unknown is the same in buildTable and actionPerformed and
		// is what setStatusFilter receives.
		boolean[] filters = (new boolean [] {
			readyToggle.isSelected(), onlineToggle.isSelected(),
			playingToggle.isSelected(), unknownToggle.isSelected()
		});
		setFilter(filters);

		// Each move puts the saved name at position i, and earlier positions are already settled.
		// The 11 positions cover all shown columns, since First and Last are out of the view.
		table.moveColumn(table.columnIndexOf(options.columnName0), 0);
		table.moveColumn(table.columnIndexOf(options.columnName1), 1);
		table.moveColumn(table.columnIndexOf(options.columnName2), 2);
		table.moveColumn(table.columnIndexOf(options.columnName3), 3);
		table.moveColumn(table.columnIndexOf(options.columnName4), 4);
		table.moveColumn(table.columnIndexOf(options.columnName5), 5);
		table.moveColumn(table.columnIndexOf(options.columnName6), 6);
		table.moveColumn(table.columnIndexOf(options.columnName7), 7);
		table.moveColumn(table.columnIndexOf(options.columnName8), 8);
		table.moveColumn(table.columnIndexOf(options.columnName9), 9);
		table.moveColumn(table.columnIndexOf(options.columnName10), 10);

		// Widths are set by view position after the reorder, so width i pairs with saved column
		// name i, as saveSettings stores them.
		table.getColumnModel().getColumn(0).setPreferredWidth(options.columnWidth0);
		table.getColumnModel().getColumn(1).setPreferredWidth(options.columnWidth1);
		table.getColumnModel().getColumn(2).setPreferredWidth(options.columnWidth2);
		table.getColumnModel().getColumn(3).setPreferredWidth(options.columnWidth3);
		table.getColumnModel().getColumn(4).setPreferredWidth(options.columnWidth4);
		table.getColumnModel().getColumn(5).setPreferredWidth(options.columnWidth5);
		table.getColumnModel().getColumn(6).setPreferredWidth(options.columnWidth6);
		table.getColumnModel().getColumn(7).setPreferredWidth(options.columnWidth7);
		table.getColumnModel().getColumn(8).setPreferredWidth(options.columnWidth8);
		table.getColumnModel().getColumn(9).setPreferredWidth(options.columnWidth9);
		table.getColumnModel().getColumn(10).setPreferredWidth(options.columnWidth10);

		// Same check as in buildToolBar; a value inserted here goes on the top of the list.
		pointsBox.setSelectedItem(options.defaultPoints);
		if ((pointsBox.getSelectedIndex() == 0) &&
		    !pointsBox.getSelectedItem().equals(options.defaultPoints)) {
			pointsBox.insertItemAt(options.defaultPoints, 0);
			pointsBox.setSelectedIndex(0);
		}
		setTableFont(options.fontName, options.fontSize);
	}

	public void setTableFont(String name, int size) {
		table.setFont(new Font(name, Font.PLAIN, size));
		// Row height tracks the font: size 12 gives 17-pixel rows.
		table.setRowHeight(size + 5);
	}

	public void saveSettings() {
		// The sort column is stored by name, so it can be found again after columns are moved.
		options.sortColumn = sorter.getColumnName(sorter.getSortColumn());
		options.includeOnline = onlineToggle.isSelected();
		options.includePlaying = playingToggle.isSelected();
		options.includeReady = readyToggle.isSelected();
		options.includeUnknown = unknownToggle.isSelected();
		// The editor's text is stored, so a typed value such as "15" becomes the next default.
		options.defaultPoints = ((JTextField) pointsBox.getEditor().getEditorComponent()).getText();

		// Names and widths are read by view position, so the reorder in loadSettings and
		// buildTable restores the layout. Actual widths are saved, not preferred ones.
		options.columnName0 = table.getColumnName(0);
		options.columnName1 = table.getColumnName(1);
		options.columnName2 = table.getColumnName(2);
		options.columnName3 = table.getColumnName(3);
		options.columnName4 = table.getColumnName(4);
		options.columnName5 = table.getColumnName(5);
		options.columnName6 = table.getColumnName(6);
		options.columnName7 = table.getColumnName(7);
		options.columnName8 = table.getColumnName(8);
		options.columnName9 = table.getColumnName(9);
		options.columnName10 = table.getColumnName(10);
		options.columnWidth0 = table.getColumnModel().getColumn(0).getWidth();
		options.columnWidth1 = table.getColumnModel().getColumn(1).getWidth();
		options.columnWidth2 = table.getColumnModel().getColumn(2).getWidth();
		options.columnWidth3 = table.getColumnModel().getColumn(3).getWidth();
		options.columnWidth4 = table.getColumnModel().getColumn(4).getWidth();
		options.columnWidth5 = table.getColumnModel().getColumn(5).getWidth();
		options.columnWidth6 = table.getColumnModel().getColumn(6).getWidth();
		options.columnWidth7 = table.getColumnModel().getColumn(7).getWidth();
		options.columnWidth8 = table.getColumnModel().getColumn(8).getWidth();
		options.columnWidth9 = table.getColumnModel().getColumn(9).getWidth();
		options.columnWidth10 = table.getColumnModel().getColumn(10).getWidth();
	}

	private void setFilter(boolean[] states) {
		filter.setStatusFilter(states);
		// The change event on the model makes the filter and the views above it reapply the new
		// status filter.
		filter.fireTableChanged(new TableModelEvent(model));
	}

	private void updateCountLabel() {
		countLabel.setText("In: " + String.valueOf(model.getRowCount()));
	}

	/**
	 * Creates the model, its wrappers and the table, then applies saved columns, filters and font;
	 * the scroll pane is created here too.
	 */
	private void buildTable() {
		// 13 model columns. First and Last stay in the model for getPlayerProfile but are taken
		// out of the view below.
		model = new PlayerTableModel(new Object[]{
			"Name",
			"Status",
			"Rating",
			"Exp",
			"Idle",
			"Country",
			"E-Mail",
			"Host",
			"Client",
			"Opponent",
			"Gender",
			"First",
			"Last"
		});
		filter = new ColumnFilterModel(model);
		sorter = new TableSorter(filter);
		// The saved sort column is looked up by name before the table is built.
		sorter.setSortColumn(sorter.findColumn(options.sortColumn));
		table = new PlayerTable(this, sorter);
		RatingRenderer rr = new RatingRenderer();

		table.setModel(sorter);
		// Rating values are Double, so this renderer draws the Rating column.
		table.setDefaultRenderer(Double.class, rr);
		table.setDefaultRenderer(Float.class, rr);
		sorter.attachHeader(table);
		table.addMouseListener(this);
		// These must leave the view before the moves below, so that positions 0 to 10 hold exactly
		// the shown columns.
		table.removeColumn(table.getColumn("First"));
		table.removeColumn(table.getColumn("Last"));

		table.moveColumn(table.columnIndexOf(options.columnName0), 0);
		table.moveColumn(table.columnIndexOf(options.columnName1), 1);
		table.moveColumn(table.columnIndexOf(options.columnName2), 2);
		table.moveColumn(table.columnIndexOf(options.columnName3), 3);
		table.moveColumn(table.columnIndexOf(options.columnName4), 4);
		table.moveColumn(table.columnIndexOf(options.columnName5), 5);
		table.moveColumn(table.columnIndexOf(options.columnName6), 6);
		table.moveColumn(table.columnIndexOf(options.columnName7), 7);
		table.moveColumn(table.columnIndexOf(options.columnName8), 8);
		table.moveColumn(table.columnIndexOf(options.columnName9), 9);
		table.moveColumn(table.columnIndexOf(options.columnName10), 10);

		table.getColumnModel().getColumn(0).setPreferredWidth(options.columnWidth0);
		table.getColumnModel().getColumn(1).setPreferredWidth(options.columnWidth1);
		table.getColumnModel().getColumn(2).setPreferredWidth(options.columnWidth2);
		table.getColumnModel().getColumn(3).setPreferredWidth(options.columnWidth3);
		table.getColumnModel().getColumn(4).setPreferredWidth(options.columnWidth4);
		table.getColumnModel().getColumn(5).setPreferredWidth(options.columnWidth5);
		table.getColumnModel().getColumn(6).setPreferredWidth(options.columnWidth6);
		table.getColumnModel().getColumn(7).setPreferredWidth(options.columnWidth7);
		table.getColumnModel().getColumn(8).setPreferredWidth(options.columnWidth8);
		table.getColumnModel().getColumn(9).setPreferredWidth(options.columnWidth9);
		table.getColumnModel().getColumn(10).setPreferredWidth(options.columnWidth10);

		boolean[] filters = (new boolean [] {
			options.includeReady, options.includeOnline, options.includePlaying, options.includeUnknown
		});
		setFilter(filters);
		scrollPane = new JScrollPane(table);
		// getParent is the scroll pane's viewport, which exists only after the scroll pane has
		// been created.
		table.getParent().setBackground(table.getBackground());
		setTableFont(options.fontName, options.fontSize);
	}

	private void buildPopupMenu() {
		inviteItem = new JMenuItem("Invite");
		chatItem = new JMenuItem("Chat...");
		whoisItem = new JMenuItem("Whois");
		watchItem = new JMenuItem("Watch");
		unwatchItem = new JMenuItem("Unwatch");
		lookItem = new JMenuItem("Look");
		gagItem = new JMenuItem("Gag 'n' Blind");
		friendItem = new JMenuItem("Friend");
		updateItem = new JMenuItem("Update");
		profileItem = new JMenuItem("View Profile");

		// The panel handles every item in actionPerformed, telling items apart by event source.
		// Turning off focus requests keeps keyboard focus where it was when an item is clicked.
		inviteItem.addActionListener(this);
		chatItem.addActionListener(this);
		whoisItem.addActionListener(this);
		watchItem.addActionListener(this);
		unwatchItem.addActionListener(this);
		lookItem.addActionListener(this);
		gagItem.addActionListener(this);
		friendItem.addActionListener(this);
		updateItem.addActionListener(this);
		profileItem.addActionListener(this);
		inviteItem.setRequestFocusEnabled(false);
		chatItem.setRequestFocusEnabled(false);
		whoisItem.setRequestFocusEnabled(false);
		watchItem.setRequestFocusEnabled(false);
		unwatchItem.setRequestFocusEnabled(false);
		lookItem.setRequestFocusEnabled(false);
		gagItem.setRequestFocusEnabled(false);
		friendItem.setRequestFocusEnabled(false);
		updateItem.setRequestFocusEnabled(false);
		profileItem.setRequestFocusEnabled(false);

		relationMenu = new JMenu("Relation");
		relationMenu.add(friendItem);
		relationMenu.add(gagItem);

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
		// The table is the invoker because the popup is always shown over it.
		popupMenu.setInvoker(table);
	}

	private void buildToolBar() {
		toolBar = new JToolBar();
		toolBar.setFloatable(false);

		// Filter toggles start from the saved settings; auto invite always starts off.
		readyToggle = new JToggleButton(IconLoader.loadIcon(6), options.includeReady);
		readyToggle.setMargin(new Insets(1, 1, 1, 1));
		readyToggle.setToolTipText("Include ready users");
		onlineToggle = new JToggleButton(IconLoader.loadIcon(8), options.includeOnline);
		onlineToggle.setMargin(new Insets(1, 1, 1, 1));
		onlineToggle.setToolTipText("Include on-line users");
		playingToggle = new JToggleButton(IconLoader.loadIcon(9), options.includePlaying);
		playingToggle.setMargin(new Insets(1, 1, 1, 1));
		playingToggle.setToolTipText("Include playing users");
		unknownToggle = new JToggleButton(IconLoader.loadIcon(7), options.includeUnknown);
		unknownToggle.setMargin(new Insets(1, 1, 1, 1));
		unknownToggle.setToolTipText("Include unknown users");
		inviteButton = new JButton(IconLoader.loadIcon(28));
		inviteButton.setMargin(new Insets(1, 1, 1, 1));
		inviteButton.setToolTipText("Invite user to play");
		updateButton = new JButton(IconLoader.loadIcon(37));
		updateButton.setMargin(new Insets(1, 1, 1, 1));
		updateButton.setToolTipText("Update table");
		autoInviteToggle = new JToggleButton(IconLoader.loadIcon(47), false);
		autoInviteToggle.setMargin(new Insets(1, 1, 1, 1));
		autoInviteToggle.setToolTipText("Auto Invite");
		pointsLabel = new JLabel("Pts:", JLabel.LEFT);
		pointsLabel.setPreferredSize(new Dimension(25,20));
		pointsLabel.setMinimumSize(new Dimension(25,20));
		Object[] pointsOptions = { "resume", "1", "3", "5", "7", "9", "11", "unlimited" };
		pointsBox = new JComboBox(pointsOptions);
		pointsBox.addItemListener(this);
		// The box is not yet editable here, so a saved value missing from the list is not selected
		// and the first item stays. The check then puts the value on top: a saved "15" gives "15",
		// "resume", "1", and so on.
		pointsBox.setSelectedItem(options.defaultPoints);
		if ((pointsBox.getSelectedIndex() == 0) &&
		    !pointsBox.getSelectedItem().equals(options.defaultPoints)) {
			pointsBox.insertItemAt(options.defaultPoints, 0);
			pointsBox.setSelectedIndex(0);
		}
		// Made editable only after the check above, which relies on non-editable selection.
		pointsBox.setEditable(true);
		pointsBox.setToolTipText("Points you want to play when inviting someone (1-99)");
		pointsBox.setPreferredSize(new Dimension(80, 20));
		pointsBox.setMaximumSize(new Dimension(80, 20));
		pointsBox.setRequestFocusEnabled(false);
		countLabel = new JLabel("In: 0", JLabel.CENTER);
		countLabel.setPreferredSize(new Dimension(80, 20));
		countLabel.setMinimumSize(new Dimension(40, 20));

		toolBar.add(readyToggle);
		toolBar.add(onlineToggle);
		toolBar.add(playingToggle);
		toolBar.add(unknownToggle);
		toolBar.add(Box.createHorizontalStrut(10));
		toolBar.add(pointsLabel);
		toolBar.add(pointsBox);
		toolBar.add(inviteButton);
		toolBar.addSeparator();
		toolBar.add(autoInviteToggle);
		toolBar.addSeparator();
		toolBar.add(updateButton);
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(countLabel);

		readyToggle.addActionListener(this);
		onlineToggle.addActionListener(this);
		playingToggle.addActionListener(this);
		unknownToggle.addActionListener(this);
		inviteButton.addActionListener(this);
		updateButton.addActionListener(this);
		autoInviteToggle.addActionListener(this);
		readyToggle.setRequestFocusEnabled(false);
		onlineToggle.setRequestFocusEnabled(false);
		playingToggle.setRequestFocusEnabled(false);
		unknownToggle.setRequestFocusEnabled(false);
		inviteButton.setRequestFocusEnabled(false);
		updateButton.setRequestFocusEnabled(false);
		updateButton.setRequestFocusEnabled(false);
		autoInviteToggle.setRequestFocusEnabled(false);
	}

	/**
	 * Dispatches on the event source. Commands that name a player use selectedName, which is empty
	 * when no row was pressed.
	 */
	public void actionPerformed(ActionEvent event)  {
		if (event.getSource().equals(whoisItem))  {
			connection.sendCommand("whois " + selectedName);
		} else if (event.getSource().equals(inviteItem) || event.getSource().equals(inviteButton)) {
			// Same mapping as getPointsText.
			String points = ((JTextField) pointsBox.getEditor().getEditorComponent()).getText();
			if (points.equalsIgnoreCase("Resume"))
				points = " ";
			connection.sendCommand("invite " + selectedName + " " + points);
		} else if (event.getSource().equals(updateButton)) {
			// The table is emptied first, and the "who" reply refills it through updatePlayer.
			clearPlayers();
			connection.sendCommand("who");
		} else if (event.getSource().equals(lookItem)) {
			connection.sendCommand("look " + selectedName);
			connection.showBoard();
		} else if (event.getSource().equals(watchItem)) {
			connection.sendCommand("watch " + selectedName);
		} else if (event.getSource().equals(unwatchItem)) {
			connection.sendCommand("unwatch");
		} else if (event.getSource().equals(profileItem)) {
			Object[] msg = getPlayerProfile(selectedName);
			// Shows name, country and e-mail lines, with an icon loaded from the gender
			// description used as a file path.
			JOptionPane.showMessageDialog(this,
			                              new Object [] {
						msg[0], msg[1], msg[2]
			},
			                              "Player Profile: " + selectedName,
			                              JOptionPane.INFORMATION_MESSAGE,
			                              new ImageIcon((String) msg[3]));
			table.repaint();
			msg = null;
		} else if (event.getSource().equals(gagItem)) {
			gagPlayer(selectedName);
		} else if (event.getSource().equals(friendItem)) {
			connection.addFriend(selectedName, Color.blue, new Double(0));
		} else if (event.getSource().equals(updateItem)) {
			connection.sendCommand("who " + selectedName);
		} else if (event.getSource().equals(chatItem)) {
			connection.openChat(selectedName);
		} else if (event.getSource().equals(autoInviteToggle)) {
			// Turning the toggle off only stops auto invites; the stored name and points stay.
			// getResult is read right after setVisible returns. Result 0 turns the toggle back
			// off, 1 stores the dialog's values, and any other result leaves the toggle on with
			// the old values.
			if (autoInviteToggle.isSelected()) {
				AutoInviteDialog dialog = (AutoInviteDialog) connection.createAutoInviteDialog(inviteName, invitePoints);
				dialog.setVisible(true);
				switch (dialog.getResult()) {
				case 0:
					autoInviteToggle.setSelected(false);
					break;
				case 1:
					inviteName = dialog.getInviteName();
					invitePoints = dialog.getPoints();
					break;
				}
				dialog.dispose();
			}
		} else if (event.getSource().equals(readyToggle) ||
		           event.getSource().equals(onlineToggle) ||
		           event.getSource().equals(playingToggle) ||
		           event.getSource().equals(unknownToggle)) {
			// The new state is applied to the view and written into options at once, not only when
			// saveSettings runs.
			boolean[] column = (new boolean [] {
				readyToggle.isSelected(), onlineToggle.isSelected(),
				playingToggle.isSelected(), unknownToggle.isSelected()
			});
			setFilter(column);
			options.includeReady = readyToggle.isSelected();
			options.includeOnline = onlineToggle.isSelected();
			options.includePlaying = playingToggle.isSelected();
			options.includeUnknown = unknownToggle.isSelected();
		}
	}

	/**
	 * A double-click opens the popup at the pointer, but only if the earlier press selected a row.
	 */
	public void mouseClicked(MouseEvent event) {
		if (event.getClickCount() == 2 &&
		    selectedName.length() > 0) {
			popupMenu.setLabel(selectedName);
			popupMenu.show(table, event.getX(), event.getY());
		}
	}

	public void mousePressed(MouseEvent event) {
		// The selection is updated on every press, before the popup opens, so menu actions act on
		// the row under the pointer.
		selectRow(table.rowAtPoint(event.getPoint()));
		// AWT sets META_MASK for a right-button press, so this opens the popup on a right click.
		if ((event.getModifiers() & InputEvent.META_MASK) != 0) {
			table.repaint();
			popupMenu.setLabel(selectedName);
			popupMenu.show(table, event.getX(), event.getY());
		}
		// The tooltip is recomputed for each press. If the press hit no row, the name is empty and
		// the target's rating counts as 0.
		table.setToolTipText(getWinLoseTip(selectedName));
	}

	public void mouseReleased(MouseEvent event) {
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	/**
	 * A change in the points box recomputes the tooltip, because the amounts depend on the match
	 * length.
	 */
	public void itemStateChanged(ItemEvent event) {
		if (event.getSource().equals(pointsBox)) {
			if (selectedName != "") {
				table.setToolTipText(getWinLoseTip(selectedName));
			}
		}
	}

}
