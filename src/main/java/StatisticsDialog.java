import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog showing a player's rating graph and match statistics.
 */
public class StatisticsDialog
	extends JDialog
	implements ActionListener, ListSelectionListener, ItemListener, ChangeListener {
		/**
		 * The match repository.
		 */	
		private MatchLog repository;
		/**
		 * A collection of all the matches relevent to the current statistics.
		 */
		private Vector matches;
		/**
		 * A collection of the players rating history, forming the graph.
		 */
		private Vector ratingHistory;
		/**
		 * Tabs for the rating and match data.
		 */
		private JTabbedPane tabs;
		/**
		 * The players name or file name.
		 */
		private String playerName;
		
	/*------------------------------------		 
	 *	  		Rating Tab
	 *------------------------------------*/
	 	
		/**
		 * Panel for the rating tab.
		 */
		private JPanel ratingPanel;
		/**
		 * Year button from the timespan.
		 */
		private JRadioButton yearButton;
		/**
		 * Month button from the timespan.
		 */
		private JRadioButton monthButton;
		/**
		 * Week button from the timespan.
		 */
		private JRadioButton weekButton;
		/**
		 * Fortnight button from the timespan.
		 */
		private JRadioButton fortnightButton;
		/**
		 * Fiveyear button from the timespan.
		 */
		private JRadioButton fiveYearButton;
		/**
		 * Decade button from the timespan.
		 */
		private JRadioButton decadeButton;
		/**
		 * Panel for the timespan box.
		 */
		private JPanel timespanPanel;
		/**
		 * Gathers the timespan radio buttons into a mutually exclusive group.
		 */
		private ButtonGroup timespanGroup;
		/**
		 * The graph of the players rating over time.
		 */
		private RatingGraph ratingGraph;
		/**
		 * Panel for the rating graph box.
		 */
		private JPanel ratingGraphPanel;
		/**
		 * Panel for the hi-lo stats box.
		 */
		private JPanel hiLoPanel;
		/**
		 * High caption.
		 */
		private JLabel highLabel;
		/**
		 * High value.
		 */
		private JLabel highValue;
		/**
		 * Low caption.
		 */
		private JLabel lowLabel;
		/**
		 * Low value.
		 */
		private JLabel lowValue;
		/**
		 * Current value.
		 */
		private JLabel currentValue;
	
		
	/*------------------------------------		 
	 *	  	  Match Statistic Tab
	 *------------------------------------*/
	 	/**
	 	 * Panel for the match tab.
	 	 */
	 	private JPanel matchPanel;
		/**
		 * Panel for the opponents list box.
		 */
		private JPanel opponentsPanel;
		/**
		 * Panel for the match length controls box.
		 */
		private JPanel matchLengthPanel;
		/**
		 * Panel for the last x matches controls box.
		 */		
		private JPanel lastMatchesPanel;
		/**
		 * List of possible opponents.
		 */
		private JList opponentList;
		/**
		 * Slider to filter matches by match length.
		 */
		private JSlider matchLengthSlider;
		/**
		 * Slider to filter matches by last x matches.
		 */
		private JSlider lastMatchesSlider;
		/**
		 * Combo for the different match length values.
		 */
		private JComboBox lengthCombo;
		/**
		 * All possible opponents.
		 */
		private Vector opponents;
		/**
		 * The match lengths shown in the length combo.
		 */
		private Vector lengths;
		/**
		 * Scroll pane for the opponent list.
		 */
		private javax.swing.JScrollPane opponentScroll;
		/**
		 * Panel for the length combo.
		 */
		private JPanel lengthPanel;
		/**
		 * Button to display all relevent match details.
		 */
		private JButton viewLastButton;
		/**
		 * Panel for the button.
		 */
		private JPanel resultsPanel;
		
		/*-----------Overall stats-------------*/
		
		/**
		 * Panel for the Total tab.
		 */
		private JPanel totalPanel;
		/**
		 * Panel for the total stats sub-tab.
		 */
		private JPanel totalStatsPanel;
		/**
		 * Total stats played caption.
		 */
		private JLabel totalPlayedLabel;
		/**
		 * Total stats played value.
		 */
		private JLabel totalPlayedValue;
		/**
		 * Total stats won caption.
		 */
		private JLabel totalWonLabel;
		/**
		 * Total stats won value.
		 */
		private JLabel totalWonValue;
		/**
		 * Total stats lost caption.
		 */
		private JLabel totalLostLabel;
		/**
		 * Total stats lost value.
		 */
		private JLabel totalLostValue;
		/**
		 * Total stats winrate caption.
		 */		
		private JLabel totalWinRateLabel;
		/**
		 * Total stats winrate value.
		 */		
		private JLabel totalWinRateValue;
		/**
		 * Panel for the opponent stats sub-tab.
		 */
		private JPanel opponentStatsPanel;
		/**
		 * Opponent stats played caption.
		 */
		private JLabel opponentPlayedLabel;
		/**
		 * Opponent stats played value.
		 */
		private JLabel opponentPlayedValue;
		/**
		 * Opponent stats won caption.
		 */
		private JLabel opponentWonLabel;
		/**
		 * Opponent stats won value.
		 */
		private JLabel opponentWonValue;
		/**
		 * Opponent stats lost caption.
		 */
		private JLabel opponentLostLabel;
		/**
		 * Opponent stats lost value.
		 */
		private JLabel opponentLostValue;
		/**
		 * Opponent stats winrate caption.
		 */		
		private JLabel opponentWinRateLabel;
		/**
		 * Opponent stats winrate value.
		 */		
		private JLabel opponentWinRateValue;

		/*------------Length Stat---------------*/
		
		/**
		 * Panel with all information on stats for this match length.
		 */		
		private JPanel lengthStatsPanel;
		/**
		 * Panel for the total stats sub-tab.
		 */
		private JPanel lengthTotalPanel;
		/**
		 * Total stats played caption.
		 */		
		private JLabel lengthTotalPlayedLabel;
		/**
		 * Total stats played value.
		 */
		private JLabel lengthTotalPlayedValue;
		/**
		 * Total stats won caption.
		 */
		private JLabel lengthTotalWonLabel;
		/**
		 * Total stats won value.
		 */
		private JLabel lengthTotalWonValue;
		/**
		 * Total stats lost caption.
		 */
		private JLabel lengthTotalLostLabel;
		/**
		 * Total stats lost value.
		 */
		private JLabel lengthTotalLostValue;
		/**
		 * Total stats winrate caption.
		 */
		private JLabel lengthTotalWinRateLabel;
		/**
		 * Total stats winrate value.
		 */
		private JLabel lengthTotalWinRateValue;
		/**
		 * Panel for the opponent stats sub-tab.
		 */
		private JPanel lengthOpponentPanel;
		/**
		 * Opponent stats played caption.
		 */		
		private JLabel lengthOpponentPlayedLabel;
		/**
		 * Opponent stats played value.
		 */
		private JLabel lengthOpponentPlayedValue;
		/**
		 * Opponent stats won caption.
		 */
		private JLabel lengthOpponentWonLabel;
		/**
		 * Opponent stats won value.
		 */
		private JLabel lengthOpponentWonValue;
		/**
		 * Opponent stats lost caption.
		 */
		private JLabel lengthOpponentLostLabel;
		/**
		 * Opponent stats lost value.
		 */
		private JLabel lengthOpponentLostValue;
		/**
		 * Opponent stats winrate caption.
		 */
		private JLabel lengthOpponentWinRateLabel;
		/**
		 * Opponent stats winrate value.
		 */
		private JLabel lengthOpponentWinRateValue;
		
		/*------------Last Matches Stats--------*/	

		/**
		 * Panel with all information on stats for the last X matches.
		 */		
		private JPanel lastMatchesStatsPanel;
		/**
		 * Panel for the total stats sub-tab.
		 */
		private JPanel lastAllPanel;
		/**
		 * Total last match stats played caption.
		 */		
		private JLabel lastAllPlayedLabel;
		/**
		 * Total last match stats played value.
		 */
		private JLabel lastAllPlayedValue;
		/**
		 * Total last match stats won caption.
		 */
		private JLabel lastAllWonLabel;
		/**
		 * Total last match stats won value.
		 */
		private JLabel lastAllWonValue;
		/**
		 * Total last match stats lost caption.
		 */
		private JLabel lastAllLostLabel;
		/**
		 * Total last match stats lost value.
		 */
		private JLabel lastAllLostValue;		
		/**
		 * Total last match stats winrate caption.
		 */
		private JLabel lastAllWinRateLabel;
		/**
		 * Total last match stats winrate value.
		 */
		private JLabel lastAllWinRateValue;
		/**
		 * Panel for the opponent stats sub-tab.
		 */
		private JPanel lastOpponentPanel;
		/**
		 * Opponent last match stats played caption.
		 */		
		private JLabel lastOpponentPlayedLabel;
		/**
		 * Opponent last match stats played value.
		 */
		private JLabel lastOpponentPlayedValue;
		/**
		 * Opponent last match stats won caption.
		 */
		private JLabel lastOpponentWonLabel;
		/**
		 * Opponent last match stats won value.
		 */
		private JLabel lastOpponentWonValue;
		/**
		 * Opponent last match stats lost caption.
		 */
		private JLabel lastOpponentLostLabel;
		/**
		 * Opponent last match stats lost value.
		 */
		private JLabel lastOpponentLostValue;		
		/**
		 * Opponent last match stats winrate caption.
		 */
		private JLabel lastOpponentWinRateLabel;
		/**
		 * Opponent last match stats winrate value.
		 */
		private JLabel lastOpponentWinRateValue;
		
		/*--------Last Matches in a certain length Stats--------*/

		/**
		 * Panel with last matches in certain length information.
		 */			
		private JPanel lastLengthPanel;
		/**
		 * Panel for the all data in last length sub-tab.
		 */
		private JPanel lastLengthAllPanel;
		/**
		 * Total last match stats played caption.
		 */		
		private JLabel lastLengthAllPlayedLabel;
		/**
		 * Total last match stats played value.
		 */
		private JLabel lastLengthAllPlayedValue;
		/**
		 * Total last match stats won caption.
		 */
		private JLabel lastLengthAllWonLabel;
		/**
		 * Total last match stats won value.
		 */		
		private JLabel lastLengthAllWonValue;
		/**
		 * Total last match stats lost caption.
		 */		
		private JLabel lastLengthAllLostLabel;
		/**
		 * Total last match stats lost value.
		 */
		private JLabel lastLengthAllLostValue;		
		/**
		 * Total last match stats winrate caption.
		 */		
		private JLabel lastLengthAllWinRateLabel;
		/**
		 * Total last match stats winrate value.
		 */
		private JLabel lastLengthAllWinRateValue;
		/**
		 * Panel for the data vs opponent in last length sub-tab.
		 */
		private JPanel lastLengthOpponentPanel;
		/**
		 * Opponent last match stats played caption.
		 */		
		private JLabel lastLengthOpponentPlayedLabel;
		/**
		 * Opponent last match stats played value.
		 */		
		private JLabel lastLengthOpponentPlayedValue;
		/**
		 * Opponent last match stats won caption.
		 */		
		private JLabel lastLengthOpponentWonLabel;
		/**
		 * Opponent last match stats won value.
		 */		
		private JLabel lastLengthOpponentWonValue;
		/**
		 * Opponent last match stats lost caption.
		 */		
		private JLabel lastLengthOpponentLostLabel;
		/**
		 * Opponent last match stats lost value.
		 */		
		private JLabel lastLengthOpponentLostValue;		
		/**
		 * Opponent last match stats winrate caption.
		 */		
		private JLabel lastLengthOpponentWinRateLabel;
		/**
		 * Opponent last match stats winrate value.
		 */
		private JLabel lastLengthOpponentWinRateValue;

	/**
	 * Creates a new dialog of statistics.
	 * @param frame	The parent window.
	 * @param repository The match repository.
	 * @param settings The player data.
	 */
	public StatisticsDialog(Frame frame, MatchLog repository, Settings settings) {		
		// The dialog is modal, so a caller's setVisible(true) blocks until it closes.
		super(frame,"Statistics",true);
		//Load the player's history.
		this.repository = repository;
		// The file name is the name shown in both tab border titles.
		this.playerName = settings.fileName;
		ratingHistory = new Vector();
		this.ratingHistory = repository.getRatingHistory(settings);
		this.matches = this.repository.getMatches(settings);
		
		// ratingHistory, matches and playerName must be set first, because both build methods read
		// them. buildRatingTab also filters once, which needs those labels and the graph already
		// created inside it.
		buildRatingTab();
		buildMatchTab();
		
		tabs = new JTabbedPane();
		tabs.add(matchPanel,"Matches");
		tabs.add(ratingPanel,"Rating");
		
		// The totals and the last-N panel are filled here using the slider's start value. Opponent
		// panels keep their "0" defaults until an opponent is picked.
		updateOverallStats();
		updateLastMatchesStats(lastMatchesSlider.getValue());
		
		this.getContentPane().add(tabs);

		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		this.pack();
		// Centres the dialog over the parent after pack, so getSize reflects the laid-out dialog.
		// For example, frame x = 100, width 800 and dialog width 400 give x = 100 + 400 - 200 =
		// 300. frame must not be null.
		this.setLocation(frame.getLocation().x + (frame.getSize().width / 2) - (this.getSize().width / 2),
			frame.getLocation().y + (frame.getSize().height / 2) - (this.getSize().height / 2));

		weekButton.setSelected(true);
		// setSelected does not fire action events, so the graph is refiltered here to match the
		// selected Week button.
		filterByTimespan(0);
	}

	/**
	 * Filters the rating history database according to a given timespan.
	 * @param timespan	The parameter by which to filter the data: 0 week, 1 month, 2 year,
	 * 3 fortnight, 4 five years, 5 decade, anything else a day.
	 */	
	private void filterByTimespan(int timespan) {
		long week;
		long month;
		long year;
		long day;
		long start;
		long end;
		long now = System.currentTimeMillis();
		// The rating entries inside the timespan, for the graph.
		Vector entries = new Vector();
		// high and low begin at sentinels and only make sense while every rating lies strictly
		// between -10000 and 10000. If the window is empty they stay unchanged and show as N/A
		// below. A rating equal to a sentinel also shows as N/A.
		float high = -10000;
		float low = 10000;
		Calendar date;
		
		//Milliseconds in various timespans.
		week = Long.parseLong("604800000");
		// 31 days: 31 x 86400000 = 2678400000, which is above Integer.MAX_VALUE (2147483647), so
		// these spans must be held as long. year is 365 days, week is 7 days and day is 24 hours.
		month = Long.parseLong("2678400000");
		year = Long.parseLong("31536000000");
		day = Long.parseLong("86400000");
				
		date = Calendar.getInstance();
		date.setTime(new Date(now));
		
		switch (timespan) {
			case 0: //Week
				date.add(date.DATE, 1); 
				date.getTime();
				// end is midnight at the start of tomorrow, local time, so today's games fall
				// inside the window. For example, at 15:00 on any day, end is the next 00:00 and
				// start is 00:00 six days before today: today plus six full days.
				date.set(date.get(date.YEAR),date.get(date.MONTH), date.get(date.DATE), 0, 0, 0);
				// set() does not clear MILLISECOND, so end keeps the millisecond part of the
				// current time.
				end = date.getTime().getTime();
				start = end - week;
				break;
				
			case 1: //Month
				date.add(date.DATE, 1);
				date.getTime();
				date.set(date.get(date.YEAR),date.get(date.MONTH), date.get(date.DATE), 0, 0, 0);
				end = date.getTime().getTime();
				start = end - month;
				break;
				
			case 2: //Year
				date.add(date.MONTH, 1); 
				date.getTime();
				// end is the first day of next month at 00:00, and start is 365 days earlier
				// rather than one calendar year. The window is the current month plus the eleven
				// before it, shifted by a day when a 29 February falls inside.
				date.set(date.get(date.YEAR),date.get(date.MONTH), 1, 0, 0, 0);
				end = date.getTime().getTime();
				start = end - year;
				break;
				
			case 3: //Fortnight
				date.add(date.DATE, 1); 
				date.getTime();
				date.set(date.get(date.YEAR),date.get(date.MONTH), date.get(date.DATE), 0, 0, 0);
				end = date.getTime().getTime();
				start = end - week * 2;
				break;
			
			case 4: //Five years
				date.add(date.YEAR, 1); 
				date.getTime();
				// Calendar is lenient by default, so month 0 with day 0 rolls back to the last day
				// of the previous month. After adding a year, end is therefore 31 December of the
				// current year at 00:00, and start is 5 x 365 days before it.
				date.set(date.get(date.YEAR),0, 0, 0, 0, 0);
				end = date.getTime().getTime();
				start = end - year * 5;
				break;
				
			case 5: //Decade
				date.add(date.YEAR, 1); 
				date.getTime();
				date.set(date.get(date.YEAR),0, 0, 0, 0, 0);
				end = date.getTime().getTime();
				start = end - year * 10;
				break;
							
			default:
				// end is 23:59:59 today and start is exactly 24 hours earlier, so the window runs
				// from 23:59:59 yesterday.
				date.set(date.get(date.YEAR),date.get(date.MONTH), date.get(date.DATE), 23, 59, 59);
				end = date.getTime().getTime();
				start = end - day;
				break;
		}
		
		for (int i = 0; i < ratingHistory.size(); i++) {
			// Each entry is Object[]{Long time in ms, Float rating}. Only the start bound is
			// tested, and strictly, so an entry stamped exactly at start is left out while entries
			// after end are still kept.
			if ((Long)((Object[])ratingHistory.elementAt(i))[0] > start) {
				//Keep each entry newer than the start of the timespan
				entries.add(ratingHistory.elementAt(i));
				if ((Float)((Object[])ratingHistory.elementAt(i))[1] > high) {
					high = ((Float)((Object[])ratingHistory.elementAt(i))[1]).floatValue();
				}
				if ((Float)((Object[])ratingHistory.elementAt(i))[1] < low) {
					low = ((Float)((Object[])ratingHistory.elementAt(i))[1]).floatValue();
				}
			}
		}

		// The current rating comes from the whole history, not the window, and index 0 is taken as
		// the newest entry. It shows N/A only when there is no history at all.
		currentValue.setText(ratingHistory.isEmpty() ? "N/A" : String.valueOf(((Float)((Object[])ratingHistory.firstElement())[1]).floatValue()));
		highValue.setText(high==-10000 ? "N/A" : String.valueOf(high));
		lowValue.setText(low==10000 ? "N/A" : String.valueOf(low));
		
		// timespan is passed with the same codes used by the switch above. When the window is
		// empty, low and high still hold their sentinel values.
		ratingGraph.setData(entries, start, end, low, high, timespan);
		//Prepend an entry for the current time with the latest rating.
		if (!ratingHistory.isEmpty()) {
			// The entry is inserted after setData has run, so the graph only receives it from the
			// next call on. Every call inserts one more entry at index 0, and this method runs
			// once in buildRatingTab and again at the end of the constructor.
			ratingHistory.insertElementAt(new Object[]{new Long(System.currentTimeMillis()),
				(Float)((Object[])ratingHistory.firstElement())[1]}, 0);
		}
	}

	/**
	 * Creates the rating tab box.
	 */
	private void buildRatingTab() {
		ratingPanel = new JPanel(new GridBagLayout());		
		ratingPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
			"Rating statistics for " + this.playerName));
		
		//JPanel for the timespan.
		timespanPanel = new JPanel(new GridLayout(6,1));
		timespanPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Timespan"));
		timespanPanel.setPreferredSize(new Dimension(100, 110));
		
		//Radio buttons for the timespan.
		yearButton = new JRadioButton("Year");
		// Clicking these buttons does not take focus from the current component.
		yearButton.setRequestFocusEnabled(false);
		monthButton = new JRadioButton("Month");
		monthButton.setRequestFocusEnabled(false);
		weekButton = new JRadioButton("Week");
		weekButton.setRequestFocusEnabled(false);
		fortnightButton = new JRadioButton("Fortnight");
		fortnightButton.setRequestFocusEnabled(false);
		fiveYearButton = new JRadioButton("Fiveyear");
		fiveYearButton.setRequestFocusEnabled(false);
		decadeButton = new JRadioButton("Decade");
		decadeButton.setRequestFocusEnabled(false);

		// The group makes the buttons mutually exclusive. The panel adds them from shortest span
		// to longest, which is their display order.
		timespanGroup = new ButtonGroup();
		timespanGroup.add(weekButton);
		timespanGroup.add(fortnightButton);
		timespanGroup.add(monthButton);
		timespanGroup.add(yearButton);
		timespanGroup.add(fiveYearButton);
		timespanGroup.add(decadeButton);
		
		timespanPanel.add(weekButton);
		timespanPanel.add(fortnightButton);
		timespanPanel.add(monthButton);
		timespanPanel.add(yearButton);
		timespanPanel.add(fiveYearButton);
		timespanPanel.add(decadeButton);
				
		//Label to display the current rating.
		currentValue =  new JLabel("N/A", SwingConstants.LEFT);
		currentValue.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Current"));
		currentValue.setPreferredSize(new Dimension(100, 40));
		
		//Hi lo stats labels and fields
		hiLoPanel = new JPanel(new GridBagLayout());
		hiLoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Hi-Lo"));
		hiLoPanel.setPreferredSize(new Dimension(100, 70));
		highLabel = new JLabel("High:", SwingConstants.LEFT);
		highValue = new JLabel("N/A", SwingConstants.RIGHT);
		lowLabel = new JLabel("Low:", SwingConstants.LEFT);
		lowValue = new JLabel("N/A", SwingConstants.RIGHT);
		GridBagHelper.addComponent(hiLoPanel,highLabel,0,0,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(hiLoPanel,highValue,1,0,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,1.0,0.0,0,0,0,0);
		GridBagHelper.addComponent(hiLoPanel,lowLabel,0,1,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(hiLoPanel,lowValue,1,1,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,1.0,0.0,0,0,0,0);	
		
		//Rating Graph
		ratingGraph = new RatingGraph();
		ratingGraphPanel = new JPanel(new GridBagLayout());
		ratingGraphPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Rating graph"));
		GridBagHelper.addComponent(ratingGraphPanel,ratingGraph, 0, 0, 1, 1, GridBagConstraints.BOTH,
			GridBagConstraints.NORTHWEST,1.0,1.0,10,10,10,10);
		
		//Add all the panels
		GridBagHelper.addComponent(ratingPanel,timespanPanel,0,0,1,1,GridBagConstraints.NONE,
			GridBagConstraints.NORTHWEST,0.0,0.0,0,0,0,0);	
		GridBagHelper.addComponent(ratingPanel,currentValue,0,1,1,1,GridBagConstraints.NONE,
			GridBagConstraints.NORTHWEST,0.0,0.0,0,0,0,0);
		GridBagHelper.addComponent(ratingPanel,hiLoPanel,0,2,1,1,GridBagConstraints.NONE,
			GridBagConstraints.NORTHWEST,0.0,0.0,0,0,0,0);
		// The graph spans all three rows beside the left column and takes all spare space through
		// weights of 1.0. The left column has weights of 0 and keeps its preferred sizes.
		GridBagHelper.addComponent(ratingPanel,ratingGraphPanel,1,0,1,3,GridBagConstraints.BOTH,
			GridBagConstraints.NORTHWEST,1.0,1.0,0,0,0,0);
			
		// The first filter runs before the listeners are attached, so the labels and graph hold
		// data before the dialog is packed.
		filterByTimespan(0);
		
		//Listen to the timespan
		yearButton.addActionListener(this);
		monthButton.addActionListener(this);
		weekButton.addActionListener(this);
		fortnightButton.addActionListener(this);
		fiveYearButton.addActionListener(this);
		decadeButton.addActionListener(this);

	}

	/**
	 * Listener for the radio buttons and the view last button.
	 * @param e the action.
	 */	
	public void actionPerformed(ActionEvent e) {
		// Buttons map to filter codes: week 0, month 1, year 2, fortnight 3, five years 4, decade
		// 5. A code change must be matched in filterByTimespan and in what setData receives.
		if (e.getSource().equals(yearButton)) {
			filterByTimespan(2);
		} else if (e.getSource().equals(monthButton)) {
			filterByTimespan(1);
		} else if (e.getSource().equals(fortnightButton)) {
			filterByTimespan(3);		
		} else if (e.getSource().equals(weekButton)) {
			filterByTimespan(0);			
		} else if (e.getSource().equals(fiveYearButton)) {
			filterByTimespan(4);		
		} else if (e.getSource().equals(decadeButton)) {
			filterByTimespan(5);
		} else if (e.getSource().equals(viewLastButton)) {
			Vector temp = new Vector();
			int i = 0;
			// Here a slider value of 0 means no limit, whereas updateLastMatchesStats counts
			// nothing at 0. Records are taken from index 0 onward, and the limit counts only
			// records that pass the opponent and length filters.
			for (int j=0; j < matches.size() && (lastMatchesSlider.getValue() == 0 || i < lastMatchesSlider.getValue()); j++) {
				// A null combo selection matches every length. A null opponent matches no record,
				// so the results dialog gets an empty list.
				if ((lengthCombo.getSelectedItem() == null || ((MatchRecord)(this.matches.elementAt(j))).getLength().equals(lengthCombo.getSelectedItem())) && ((MatchRecord)(this.matches.elementAt(j))).getOpponent().equals(opponentList.getSelectedValue())) {
					temp.add(this.matches.elementAt(j));
					i++;
				}
			}
			ResultsDialog resultsDialog = new ResultsDialog(this,playerName, (String)opponentList.getSelectedValue(),temp);
			resultsDialog.setVisible(true);
		}
	}
	
	/**
	 * Listener for the opponent list.
	 * @param e the action.
	 */
	public void valueChanged(ListSelectionEvent e) {
		// getValueIsAdjusting is not checked, so this runs for every selection event, including
		// those sent while the mouse drags. When the selection is cleared it runs with a null
		// opponent, and the panels are titled "vs null".
		if (e.getSource().equals(opponentList)) {
			updateOpponentStats((String)opponentList.getSelectedValue());
			// The length here comes from the slider, not the combo, as its decimal string; for
			// example, the slider at 7 gives "7".
			updateLengthStats((String)opponentList.getSelectedValue(), String.valueOf(matchLengthSlider.getValue()));
			updateOpponentLastStats((String)opponentList.getSelectedValue(), lastMatchesSlider.getValue());
			updateLastLengthOpponentStats((String)opponentList.getSelectedValue(),String.valueOf(matchLengthSlider.getValue()),lastMatchesSlider.getValue());
			updateLastLengthStats(String.valueOf(matchLengthSlider.getValue()),lastMatchesSlider.getValue());
			// Clearing the combo sends only a deselection, which itemStateChanged ignores. With
			// nothing selected, View last counts every length.
			lengthCombo.setSelectedItem(null);
			viewLastButton.setEnabled(true);
		}
	}

	/**
	 * Listener for the length list.
	 * @param e the action.
	 */	
	public void itemStateChanged(ItemEvent e) {
		// JComboBox sends one event for the deselected item and one for the newly selected item.
		// Only the second is acted on, so clearing the combo, which sends only the first, leaves
		// the panels as valueChanged computed them.
		if (e.getSource().equals(lengthCombo) && e.getStateChange() == ItemEvent.SELECTED) {
			updateLengthStats(
				(String)opponentList.getSelectedValue(),
				(String)lengthCombo.getSelectedItem());
			if (opponentList.getSelectedValue() != null) {
				updateLastLengthOpponentStats((String)opponentList.getSelectedValue(),
					(String)lengthCombo.getSelectedItem(),
					lastMatchesSlider.getValue());
			}
			try {
				// Setting the slider fires stateChanged, which recomputes the length stats from
				// the slider's number. The slider model clamps values outside 0 to 99, so a length
				// of "150" moves the slider to 99 and the panels then use "99". Because matching
				// then uses String.valueOf of the slider value, only lengths written as plain
				// decimals without leading zeros match again.
				matchLengthSlider.setValue(Integer.parseInt((String)lengthCombo.getSelectedItem()));
			} catch (NumberFormatException nfe) {
				//No length selected or not a number; leave the slider as it is.
			}
		}
	}

	/**
	 * Listener for the sliders.
	 * @param e the action.
	 */	
	public void stateChanged(ChangeEvent e) {
		// JSlider fires while it is being dragged, so each step rescans all matches for every
		// panel updated below.
		if (e.getSource().equals(matchLengthSlider)) {
			matchLengthPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
				"Match Length " + matchLengthSlider.getValue()));
			updateLengthStats((String)opponentList.getSelectedValue(),
				String.valueOf(matchLengthSlider.getValue()));
			updateLastLengthStats(String.valueOf(matchLengthSlider.getValue()),lastMatchesSlider.getValue());
			// updateLengthStats above accepts no selection, leaving its opponent counts at 0. This
			// panel is only refreshed when an opponent is selected, so otherwise it keeps its
			// previous values.
			if (opponentList.getSelectedIndex() != -1) {
				updateLastLengthOpponentStats((String)opponentList.getSelectedValue(), 
					String.valueOf(matchLengthSlider.getValue()),lastMatchesSlider.getValue());
			} 
		} else if (e.getSource().equals(lastMatchesSlider)) {
			lastMatchesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
				"Last " + lastMatchesSlider.getValue() + " matches"));
			updateLastMatchesStats(lastMatchesSlider.getValue());
			updateLastLengthStats(String.valueOf(matchLengthSlider.getValue()),lastMatchesSlider.getValue());
			if (opponentList.getSelectedIndex() != -1) {
				updateLastLengthOpponentStats((String)opponentList.getSelectedValue(),
					String.valueOf(matchLengthSlider.getValue()),
					lastMatchesSlider.getValue());
				updateOpponentLastStats((String)opponentList.getSelectedValue(),
					lastMatchesSlider.getValue());
			}
		}
	}

	/**
	 * Updates the overall stats.
	 */
	private void updateOverallStats() {
		int matchesWon=0, i;
		for (i = 0; i < matches.size(); i++) {
			if (((MatchRecord)matches.elementAt(i)).isWon()) {
				matchesWon++;
			}
		}
		totalPlayedValue.setText(String.valueOf(matches.size()));
		totalWonValue.setText(String.valueOf(matchesWon));
		totalLostValue.setText(String.valueOf(matches.size()-matchesWon));
		// One decimal is kept by integer division, so the result truncates instead of rounding.
		// For example, 2 of 3 gives 2000 / 3 = 666, then 66.6%. No matches shows 0.0%. matchesWon
		// * 1000 stays within int only up to 2147483 wins.
		totalWinRateValue.setText(
			(matches.size() != 0 ? String.valueOf(matchesWon*1000/matches.size()/10.0) : "0.0") + "%");
	}


	/**
	 * Updates the stats of a particular number of last matches.
	 * @param lastMatches The number of matches to look at.
	 */
	private void updateLastMatchesStats(int lastMatches) {
		int matchesWon=0, i, played=0;
		lastMatchesStatsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
			"Last " + lastMatches));
		// Takes the first lastMatches records in matches, whatever the opponent. A lastMatches of
		// 0 counts nothing and shows 0.0%.
		for (i = 0; i < matches.size() && i < lastMatches; i++) {
			played++;
			if (((MatchRecord)matches.elementAt(i)).isWon()) {
				matchesWon++;
			}
		}
		
		lastAllPlayedValue.setText(String.valueOf(played));
		lastAllWonValue.setText(String.valueOf(matchesWon));
		lastAllLostValue.setText(String.valueOf(played-matchesWon));
		lastAllWinRateValue.setText(
			(played != 0 ? String.valueOf(matchesWon*1000/played/10.0) : "0.0") + "%");
		
	}
	/**
	 * Updates the opponent stats.
	 * @param opponent The selected opponent.
	 */
	private void updateOpponentStats(String opponent) {
		int matchesWon=0, i, opponentPlayed=0;
		// lengths is the vector the length combo was built from. Clearing and refilling it here
		// changes the items the combo offers to this opponent's lengths only.
		lengths.removeAllElements();
		opponentStatsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
			"vs " + opponent));
		lengthOpponentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
			"vs " + opponent));		
		for (i = 0; i < matches.size(); i++) {
			if (((MatchRecord)matches.elementAt(i)).getOpponent().equals(opponent)) {
				opponentPlayed++;
				if (((MatchRecord)matches.elementAt(i)).isWon()) {
					matchesWon++;
				}
				// Lengths are added in order of first appearance for this opponent, not sorted as
				// in buildMatchTab.
				if (!lengths.contains(((MatchRecord)matches.elementAt(i)).getLength())) {
					lengths.add(((MatchRecord)matches.elementAt(i)).getLength());
				}
			}
		}

		//Update panels with results
		opponentPlayedValue.setText(String.valueOf(opponentPlayed));
		opponentWonValue.setText(String.valueOf(matchesWon));
		opponentLostValue.setText(String.valueOf(opponentPlayed-matchesWon));
		opponentWinRateValue.setText(
			(opponentPlayed != 0 ? String.valueOf(matchesWon*1000/opponentPlayed/10.0) : "0.0") + "%");
	}

	/**
	 * Updates the match length stats.
	 * @param opponent The selected opponent.
	 * @param length The selected match length.
	 */
	private void updateLengthStats(String opponent, String length) {
		int opponentWon=0, i, opponentPlayed=0, lengthWon=0, lengthPlayed=0;
		lengthStatsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
			"Length " + length));
		for (i = 0; i < matches.size(); i++) {
			// The opponent counts are a subset of the length counts.
			if (((MatchRecord)matches.elementAt(i)).getLength().equals(length)) {
				lengthPlayed++;
				if (((MatchRecord)matches.elementAt(i)).isWon()) {
					lengthWon++;
				}
				if (((MatchRecord)matches.elementAt(i)).getOpponent().equals(opponent)) {
					opponentPlayed++;
					if (((MatchRecord)matches.elementAt(i)).isWon()) {
						opponentWon++;
					}
				}
			}
		}
		lengthTotalPlayedValue.setText(String.valueOf(lengthPlayed));
		lengthTotalWonValue.setText(String.valueOf(lengthWon));
		lengthTotalLostValue.setText(String.valueOf(lengthPlayed-lengthWon));
		lengthTotalWinRateValue.setText(
			(lengthPlayed != 0 ? String.valueOf(lengthWon*1000/lengthPlayed/10.0) : "0.0") + "%");
		
		lengthOpponentPlayedValue.setText(String.valueOf(opponentPlayed));
		lengthOpponentWonValue.setText(String.valueOf(opponentWon));
		lengthOpponentLostValue.setText(String.valueOf(opponentPlayed-opponentWon));
		lengthOpponentWinRateValue.setText(
			(opponentPlayed != 0 ? String.valueOf(opponentWon*1000/opponentPlayed/10.0) : "0.0") + "%");
	}

	/**
	 * Updates the opponent stats from the last matches.
	 * @param opponent The selected opponent.
	 * @param lastMatches The number of matches to look at.
	 */
	private void updateOpponentLastStats(String opponent, int lastMatches) {
		int matchesWon=0, i, opponentPlayed=0;
		// lengths is the same vector the length combo was built from. This clears it and refills
		// it from the last lastMatches games against this opponent only. valueChanged calls this
		// after updateOpponentStats, so the combo ends up offering just the lengths from that
		// recent window, in order of first appearance rather than sorted.
		lengths.removeAllElements();
		lastOpponentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
			"vs " + opponent));
		// Counting stops after lastMatches games against this opponent, so this is that opponent's
		// last N games, not the games among the overall last N.
		for (i = 0; i < matches.size() && opponentPlayed < lastMatches; i++) {
			if (((MatchRecord)matches.elementAt(i)).getOpponent().equals(opponent)) {
				opponentPlayed++;
				if (((MatchRecord)matches.elementAt(i)).isWon()) {
					matchesWon++;
				}
				if (!lengths.contains(((MatchRecord)matches.elementAt(i)).getLength())) {
					lengths.add(((MatchRecord)matches.elementAt(i)).getLength());
				}
			}
		}

		//Update panels with results
		lastOpponentPlayedValue.setText(String.valueOf(opponentPlayed));
		lastOpponentWonValue.setText(String.valueOf(matchesWon));
		lastOpponentLostValue.setText(String.valueOf(opponentPlayed-matchesWon));
		lastOpponentWinRateValue.setText(
			(opponentPlayed != 0 ? String.valueOf(matchesWon*1000/opponentPlayed/10.0) : "0.0") + "%");		
	}

	/**
	 * Updates the match length stats from the last matches.
	 * @param length The selected match length.
	 * @param lastMatches The number of matches to look at.
	 */
	private void updateLastLengthStats(String length, int lastMatches) {
		int matchesWon=0, i, played=0;
		lastLengthPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
			"Last " + lastMatches + " Length " + length));
		// Counting stops after lastMatches games of this length, across all opponents.
		for (i = 0; i < matches.size() && played < lastMatches; i++) {
			if (((MatchRecord)matches.elementAt(i)).getLength().equals(length)) {
				played++;
				if (((MatchRecord)matches.elementAt(i)).isWon()) {
					matchesWon++;
				}
			}
		}

		lastLengthAllPlayedValue.setText(String.valueOf(played));
		lastLengthAllWonValue.setText(String.valueOf(matchesWon));
		lastLengthAllLostValue.setText(String.valueOf(played-matchesWon));
		lastLengthAllWinRateValue.setText(
			(played != 0 ? String.valueOf(matchesWon*1000/played/10.0) : "0.0") + "%");		
	}

	/**
	 * Updates the opponent, match length stats from the last matches.
	 * @param opponent The selected opponent.
	 * @param length The selected match length.
	 * @param lastMatches The number of matches to look at.
	 */	
	private void updateLastLengthOpponentStats(String opponent, String length, int lastMatches) {
		int matchesWon=0, i, opponentPlayed=0;
		lastLengthOpponentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
			"vs " + opponent));
		// A record counts only when both the length and the opponent match, up to lastMatches such
		// records.
		for (i = 0; i < matches.size() && opponentPlayed < lastMatches; i++) {
			if (((MatchRecord)matches.elementAt(i)).getLength().equals(length) && ((MatchRecord)matches.elementAt(i)).getOpponent().equals(opponent)) {
				opponentPlayed++;
				if (((MatchRecord)matches.elementAt(i)).isWon()) {
					matchesWon++;
				}
			}
		}

		lastLengthOpponentPlayedValue.setText(String.valueOf(opponentPlayed));
		lastLengthOpponentWonValue.setText(String.valueOf(matchesWon));
		lastLengthOpponentLostValue.setText(String.valueOf(opponentPlayed-matchesWon));
		lastLengthOpponentWinRateValue.setText(
			(opponentPlayed != 0 ? String.valueOf(matchesWon*1000/opponentPlayed/10.0) : "0.0") + "%");		
	}


	/**
	 * Creates the match statistics tab panel.
	 */	
	private void buildMatchTab() {
		//The overarching panel.
		matchPanel = new JPanel(new GridBagLayout());
		matchPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
			"Match statistics for " + playerName));
		
		lengths = new Vector();
		opponents = new Vector();
		//Add the suitable data to the vectors.
		for (int i = 0; i < matches.size(); i++) {
			// Lengths and opponents are kept distinct by equals; each vector holds one copy of
			// each value.
			if (!lengths.contains(((MatchRecord)matches.elementAt(i)).getLength())) {
				lengths.add(((MatchRecord)matches.elementAt(i)).getLength());
			}
			if (!opponents.contains(((MatchRecord)matches.elementAt(i)).getOpponent())) {
				opponents.add(((MatchRecord)matches.elementAt(i)).getOpponent());
			}
		}

		// Strings sort lexicographically, so the length "11" comes before "3". Opponent names sort
		// case-sensitively, with uppercase before lowercase.
		Collections.sort(lengths);
		Collections.sort(opponents);
		
		opponentList = new JList(opponents);
		opponentScroll = new javax.swing.JScrollPane(opponentList,
			javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
	        javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		opponentsPanel = new JPanel(new GridBagLayout());
		opponentsPanel.setPreferredSize(new Dimension(120, 180));
		opponentsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
			"Opponents"));
		GridBagHelper.addComponent(opponentsPanel,opponentScroll,0,1,1,1, GridBagConstraints.BOTH,
			GridBagConstraints.WEST,1.0,1.0,0,0,0,0);	
		
		// The update methods rewrite the lengths vector that this combo was built from.
		lengthCombo = new JComboBox(lengths);

		lengthPanel = new JPanel(new GridBagLayout());
		lengthPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
			"Length"));
		GridBagHelper.addComponent(lengthPanel,lengthCombo,0,0,1,1, GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,1.0,0.0,0,0,0,0);	
		
		viewLastButton = new JButton("View last");
		viewLastButton.setRequestFocusEnabled(false);
		// The button stays disabled until valueChanged enables it on the first opponent selection.
		// Nothing here disables it again.
		viewLastButton.setEnabled(false);
		viewLastButton.addActionListener(this);

		resultsPanel = new JPanel();
		resultsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
			"Results"));
		resultsPanel.add(viewLastButton);
		
		// The sliders must exist before buildLastTab and buildLastLengthTab, which read their
		// values for the border titles.
		buildMatchLengthSlider();
		buildLastMatchesSlider();

		buildTotalTab();
		buildLengthTab();
		buildLastTab();
		buildLastLengthTab();
	
		// Column 0 holds opponents, length and results. Columns 1 and 2 hold the total and length
		// stats with the length slider beneath them. Columns 3 and 4 hold the last-N stats with
		// the last-matches slider beneath them.
		GridBagHelper.addComponent(matchPanel, opponentsPanel, 0,0,1,1, GridBagConstraints.BOTH,
			GridBagConstraints.NORTHWEST,1.0,1.0,0,0,0,5);
		GridBagHelper.addComponent(matchPanel, lengthPanel,0,1,1,1, GridBagConstraints.HORIZONTAL,
			GridBagConstraints.NORTHWEST,1.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(matchPanel, resultsPanel,0,2,1,1, GridBagConstraints.HORIZONTAL,
			GridBagConstraints.NORTHWEST,1.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(matchPanel, totalPanel,1,0,1,2, GridBagConstraints.BOTH,
			GridBagConstraints.NORTHWEST,1.0,1.0,0,0,0,5);
		GridBagHelper.addComponent(matchPanel, lengthStatsPanel,2,0,1,2,GridBagConstraints.BOTH,
			GridBagConstraints.NORTHWEST,1.0,1.0,0,0,0,5);
		GridBagHelper.addComponent(matchPanel, matchLengthPanel,1,2,2,1,GridBagConstraints.HORIZONTAL,		
			GridBagConstraints.NORTHWEST,1.0,0.0,0,0,0,5);	
		GridBagHelper.addComponent(matchPanel, lastMatchesStatsPanel,3,0,1,2,GridBagConstraints.BOTH,
			GridBagConstraints.NORTHWEST,1.0,1.0,0,0,0,5);	
		GridBagHelper.addComponent(matchPanel, lastLengthPanel,4,0,1,2,GridBagConstraints.BOTH,
			GridBagConstraints.NORTHWEST,1.0,1.0,0,0,0,0);	
		GridBagHelper.addComponent(matchPanel, lastMatchesPanel,3,2,2,1,GridBagConstraints.HORIZONTAL,		
			GridBagConstraints.NORTHWEST,1.0,0.0,0,0,0,0);					
		//Start listening
		opponentList.addListSelectionListener(this);
		lengthCombo.addItemListener(this);
		lastMatchesSlider.addChangeListener(this);
		matchLengthSlider.addChangeListener(this);
	}
	/**
	 * Creates the vs All stats panel for the total tab, initialising the structures. 
	 */	
	private void buildTotalPanel() {
		totalStatsPanel = new JPanel(new GridBagLayout());
		totalStatsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
			"vs All"));
		totalPlayedLabel = new JLabel("Played:", SwingConstants.LEFT);
		totalPlayedValue = new JLabel("0", SwingConstants.RIGHT);
		totalWonLabel =  new JLabel("Won:", SwingConstants.LEFT);
		totalWonValue =  new JLabel("0", SwingConstants.RIGHT);
		totalLostLabel =  new JLabel("Lost:", SwingConstants.LEFT);
		totalLostValue =  new JLabel("0", SwingConstants.RIGHT);
		totalWinRateLabel =  new JLabel("Win rate:", SwingConstants.LEFT);
		totalWinRateValue =  new JLabel("0.0%", SwingConstants.RIGHT);
		
		GridBagHelper.addComponent(totalStatsPanel,totalPlayedLabel,0,0,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(totalStatsPanel,totalPlayedValue,1,0,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(totalStatsPanel,totalWonLabel,0,1,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(totalStatsPanel,totalWonValue,1,1,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(totalStatsPanel,totalLostLabel,0,2,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(totalStatsPanel,totalLostValue,1,2,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(totalStatsPanel,totalWinRateLabel,0,3,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(totalStatsPanel,totalWinRateValue,1,3,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,1.0,0.0,0,0,0,0);	

	}
	/**
	 * Creates the stats panel for opponents for use in the total tab, initialising the structures. 
	 */	
	private void buildOpponentPanel() {
		opponentStatsPanel = new JPanel(new GridBagLayout());
		opponentStatsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
			"vs Opponent"));
		opponentPlayedLabel = new JLabel("Played:", SwingConstants.LEFT);
		opponentPlayedValue = new JLabel("0", SwingConstants.RIGHT);
		opponentWonLabel =  new JLabel("Won:", SwingConstants.LEFT);
		opponentWonValue =  new JLabel("0", SwingConstants.RIGHT);
		opponentLostLabel =  new JLabel("Lost:", SwingConstants.LEFT);
		opponentLostValue =  new JLabel("0", SwingConstants.RIGHT);
		opponentWinRateLabel =  new JLabel("Win rate:", SwingConstants.LEFT);
		opponentWinRateValue =  new JLabel("0.0%", SwingConstants.RIGHT);
		
		GridBagHelper.addComponent(opponentStatsPanel,opponentPlayedLabel,0,0,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(opponentStatsPanel,opponentPlayedValue,1,0,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(opponentStatsPanel,opponentWonLabel,0,1,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(opponentStatsPanel,opponentWonValue,1,1,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(opponentStatsPanel,opponentLostLabel,0,2,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(opponentStatsPanel,opponentLostValue,1,2,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,1.0,0.0,0,0,0,0);
		
		GridBagHelper.addComponent(opponentStatsPanel,opponentWinRateLabel,0,3,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(opponentStatsPanel,opponentWinRateValue,1,3,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,1.0,0.0,0,0,0,0);	
	}

	/**
	 * Creates the stats panel for all opponents in a certain length match for use in the Length tab, 
	 * initialising the structures. 
	 */	
	private void buildLengthTotalPanel() {
		lengthTotalPanel = new JPanel(new GridBagLayout());
		lengthTotalPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
			"vs All"));
		lengthTotalPlayedLabel = new JLabel("Played:", SwingConstants.LEFT);
		lengthTotalPlayedValue = new JLabel("0", SwingConstants.RIGHT);
		lengthTotalWonLabel =  new JLabel("Won:", SwingConstants.LEFT);
		lengthTotalWonValue =  new JLabel("0", SwingConstants.RIGHT);
		lengthTotalLostLabel =  new JLabel("Lost:", SwingConstants.LEFT);
		lengthTotalLostValue =  new JLabel("0", SwingConstants.RIGHT);
		lengthTotalWinRateLabel =  new JLabel("Win rate:", SwingConstants.LEFT);
		lengthTotalWinRateValue =  new JLabel("0.0%", SwingConstants.RIGHT);
		
		GridBagHelper.addComponent(lengthTotalPanel,lengthTotalPlayedLabel,0,0,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lengthTotalPanel,lengthTotalPlayedValue,1,0,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.EAST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(lengthTotalPanel,lengthTotalWonLabel,0,1,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lengthTotalPanel,lengthTotalWonValue,1,1,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.EAST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(lengthTotalPanel,lengthTotalLostLabel,0,2,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lengthTotalPanel,lengthTotalLostValue,1,2,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.EAST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(lengthTotalPanel,lengthTotalWinRateLabel,0,3,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lengthTotalPanel,lengthTotalWinRateValue,1,3,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.EAST,1.0,0.0,0,0,0,0);	
	}

	/**
	 * Creates the stats panel for certain opponents, in a certain length match for use in the Length tab, 
	 * initialising the structures. 
	 */		
	private void buildLengthOpponentPanel() {
		lengthOpponentPanel = new JPanel(new GridBagLayout());
		lengthOpponentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
			"vs Opponent"));
		lengthOpponentPlayedLabel = new JLabel("Played:", SwingConstants.LEFT);
		lengthOpponentPlayedValue = new JLabel("0", SwingConstants.RIGHT);
		lengthOpponentWonLabel =  new JLabel("Won:", SwingConstants.LEFT);
		lengthOpponentWonValue =  new JLabel("0", SwingConstants.RIGHT);
		lengthOpponentLostLabel =  new JLabel("Lost:", SwingConstants.LEFT);
		lengthOpponentLostValue =  new JLabel("0", SwingConstants.RIGHT);
		lengthOpponentWinRateLabel =  new JLabel("Win rate:", SwingConstants.LEFT);
		lengthOpponentWinRateValue =  new JLabel("0.0%", SwingConstants.RIGHT);
		
		GridBagHelper.addComponent(lengthOpponentPanel,lengthOpponentPlayedLabel,0,0,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lengthOpponentPanel,lengthOpponentPlayedValue,1,0,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.EAST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(lengthOpponentPanel,lengthOpponentWonLabel,0,1,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lengthOpponentPanel,lengthOpponentWonValue,1,1,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.EAST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(lengthOpponentPanel,lengthOpponentLostLabel,0,2,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lengthOpponentPanel,lengthOpponentLostValue,1,2,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.EAST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(lengthOpponentPanel,lengthOpponentWinRateLabel,0,3,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lengthOpponentPanel,lengthOpponentWinRateValue,1,3,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.EAST,1.0,0.0,0,0,0,0);					
	}
	/**
	 * Combines the elements of the overall stats.
	 */	
	private void buildTotalTab() {
		//Add overall stats.
		buildTotalPanel();
		buildOpponentPanel();
		totalPanel = new JPanel(new GridBagLayout());
		// The four stats panels share this preferred size so that their columns line up.
		totalPanel.setPreferredSize(new Dimension(150, 220));
		totalPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
			"Total"));
		GridBagHelper.addComponent(totalPanel,totalStatsPanel,0,0,1,1,
			GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST,1.0,0.0,0,0,0,0);
		GridBagHelper.addComponent(totalPanel,opponentStatsPanel,0,1,1,1,
			GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST,1.0,0.0,0,0,0,0);
	}
	/**
	 * Combines the elements of the stats for a length.
	 */	
	private void buildLengthTab() {
		buildLengthTotalPanel();
		buildLengthOpponentPanel();
		lengthStatsPanel = new JPanel(new GridBagLayout());
		lengthStatsPanel.setPreferredSize(new Dimension(150, 220));
		lengthStatsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
			"Length 0"));
		GridBagHelper.addComponent(lengthStatsPanel,lengthTotalPanel,0,0,1,1,
			GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST,1.0,0.0,0,0,0,0);
		GridBagHelper.addComponent(lengthStatsPanel,lengthOpponentPanel,0,1,1,1,
			GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST,1.0,0.0,0,0,0,0);
	}

	/**
	 * Creates the panel of data on all the last X matches.
	 */		
	private void buildLastAllPanel() {
		lastAllPanel = new JPanel(new GridBagLayout());
		lastAllPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
			"vs All"));
		lastAllPlayedLabel = new JLabel("Played:", SwingConstants.LEFT);
		lastAllPlayedValue = new JLabel("0", SwingConstants.RIGHT);
		lastAllWonLabel =  new JLabel("Won:", SwingConstants.LEFT);
		lastAllWonValue =  new JLabel("0", SwingConstants.RIGHT);
		lastAllLostLabel =  new JLabel("Lost:", SwingConstants.LEFT);
		lastAllLostValue =  new JLabel("0", SwingConstants.RIGHT);
		lastAllWinRateLabel =  new JLabel("Win rate:", SwingConstants.LEFT);
		lastAllWinRateValue =  new JLabel("0.0%", SwingConstants.RIGHT);
		
		GridBagHelper.addComponent(lastAllPanel,lastAllPlayedLabel,0,0,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lastAllPanel,lastAllPlayedValue,1,0,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(lastAllPanel,lastAllWonLabel,0,1,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lastAllPanel,lastAllWonValue,1,1,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(lastAllPanel,lastAllLostLabel,0,2,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lastAllPanel,lastAllLostValue,1,2,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(lastAllPanel,lastAllWinRateLabel,0,3,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lastAllPanel,lastAllWinRateValue,1,3,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,1.0,0.0,0,0,0,0);	
	}

	/**
	 * Creates the panel of data of the last X matches against a particular opponent.
	 */		
	private void buildLastOpponentPanel() {
		lastOpponentPanel = new JPanel(new GridBagLayout());
		lastOpponentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
			"vs Opponent"));
		lastOpponentPlayedLabel = new JLabel("Played:", SwingConstants.LEFT);
		lastOpponentPlayedValue = new JLabel("0", SwingConstants.RIGHT);
		lastOpponentWonLabel =  new JLabel("Won:", SwingConstants.LEFT);
		lastOpponentWonValue =  new JLabel("0", SwingConstants.RIGHT);
		lastOpponentLostLabel =  new JLabel("Lost:", SwingConstants.LEFT);
		lastOpponentLostValue =  new JLabel("0", SwingConstants.RIGHT);
		lastOpponentWinRateLabel =  new JLabel("Win rate:", SwingConstants.LEFT);
		lastOpponentWinRateValue =  new JLabel("0.0%", SwingConstants.RIGHT);
		
		GridBagHelper.addComponent(lastOpponentPanel,lastOpponentPlayedLabel,0,0,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lastOpponentPanel,lastOpponentPlayedValue,1,0,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(lastOpponentPanel,lastOpponentWonLabel,0,1,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lastOpponentPanel,lastOpponentWonValue,1,1,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(lastOpponentPanel,lastOpponentLostLabel,0,2,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lastOpponentPanel,lastOpponentLostValue,1,2,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(lastOpponentPanel,lastOpponentWinRateLabel,0,3,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lastOpponentPanel,lastOpponentWinRateValue,1,3,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST,1.0,0.0,0,0,0,0);	
	}

	/**
	 * Creates the panel of data of the last X matches in a certain length against all opponents.
	 */		
	private void buildLastLengthAllPanel() {
		lastLengthAllPanel = new JPanel(new GridBagLayout());
		lastLengthAllPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
			"vs All"));
		lastLengthAllPlayedLabel = new JLabel("Played:", SwingConstants.LEFT);
		lastLengthAllPlayedValue = new JLabel("0", SwingConstants.RIGHT);
		lastLengthAllWonLabel =  new JLabel("Won:", SwingConstants.LEFT);
		lastLengthAllWonValue =  new JLabel("0", SwingConstants.RIGHT);
		lastLengthAllLostLabel =  new JLabel("Lost:", SwingConstants.LEFT);
		lastLengthAllLostValue =  new JLabel("0", SwingConstants.RIGHT);
		lastLengthAllWinRateLabel =  new JLabel("Win rate:", SwingConstants.LEFT);
		lastLengthAllWinRateValue =  new JLabel("0.0%", SwingConstants.RIGHT);
		
		GridBagHelper.addComponent(lastLengthAllPanel,lastLengthAllPlayedLabel,0,0,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lastLengthAllPanel,lastLengthAllPlayedValue,1,0,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.EAST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(lastLengthAllPanel,lastLengthAllWonLabel,0,1,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lastLengthAllPanel,lastLengthAllWonValue,1,1,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.EAST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(lastLengthAllPanel,lastLengthAllLostLabel,0,2,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lastLengthAllPanel,lastLengthAllLostValue,1,2,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.EAST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(lastLengthAllPanel,lastLengthAllWinRateLabel,0,3,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lastLengthAllPanel,lastLengthAllWinRateValue,1,3,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.EAST,1.0,0.0,0,0,0,0);	
	}

	/**
	 * Creates the panel of data of the last X matches in a certain length against a particular opponent.
	 */		
	private void buildLastLengthOpponentPanel() {
		lastLengthOpponentPanel = new JPanel(new GridBagLayout());
		lastLengthOpponentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
			"vs Opponent"));
		lastLengthOpponentPlayedLabel = new JLabel("Played:", SwingConstants.LEFT);
		lastLengthOpponentPlayedValue = new JLabel("0", SwingConstants.RIGHT);
		lastLengthOpponentWonLabel =  new JLabel("Won:", SwingConstants.LEFT);
		lastLengthOpponentWonValue =  new JLabel("0", SwingConstants.RIGHT);
		lastLengthOpponentLostLabel =  new JLabel("Lost:", SwingConstants.LEFT);
		lastLengthOpponentLostValue =  new JLabel("0", SwingConstants.RIGHT);
		lastLengthOpponentWinRateLabel =  new JLabel("Win rate:", SwingConstants.LEFT);
		lastLengthOpponentWinRateValue =  new JLabel("0.0%", SwingConstants.RIGHT);
		
		GridBagHelper.addComponent(lastLengthOpponentPanel,lastLengthOpponentPlayedLabel,0,0,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lastLengthOpponentPanel,lastLengthOpponentPlayedValue,1,0,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.EAST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(lastLengthOpponentPanel,lastLengthOpponentWonLabel,0,1,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lastLengthOpponentPanel,lastLengthOpponentWonValue,1,1,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.EAST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(lastLengthOpponentPanel,lastLengthOpponentLostLabel,0,2,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lastLengthOpponentPanel,lastLengthOpponentLostValue,1,2,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.EAST,1.0,0.0,0,0,0,0);

		GridBagHelper.addComponent(lastLengthOpponentPanel,lastLengthOpponentWinRateLabel,0,3,1,1,GridBagConstraints.NONE,
			GridBagConstraints.WEST,0.0,0.0,0,0,0,5);
		GridBagHelper.addComponent(lastLengthOpponentPanel,lastLengthOpponentWinRateValue,1,3,1,1,GridBagConstraints.HORIZONTAL,
			GridBagConstraints.EAST,1.0,0.0,0,0,0,0);					
	}
	/**
	 * Combines the elements of the stats of for the last X matches.
	 */	
	private void buildLastTab() {
		buildLastAllPanel();
		buildLastOpponentPanel();
		lastMatchesStatsPanel = new JPanel(new GridBagLayout());
		lastMatchesStatsPanel.setPreferredSize(new Dimension(150, 220));
		lastMatchesStatsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
			"Last " + lastMatchesSlider.getValue()));
		GridBagHelper.addComponent(lastMatchesStatsPanel,lastAllPanel,0,0,1,1,
			GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST,1.0,0.0,0,0,0,0);
		GridBagHelper.addComponent(lastMatchesStatsPanel,lastOpponentPanel,0,1,1,1,
			GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST,1.0,0.0,0,0,0,0);

	}

	/**
	 * Combines the elements of the stats for the last X matches in a certain length.
	 */	
	private void buildLastLengthTab() {
		buildLastLengthAllPanel();
		buildLastLengthOpponentPanel();
		lastLengthPanel = new JPanel(new GridBagLayout());
		lastLengthPanel.setPreferredSize(new Dimension(150, 220));
		lastLengthPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
			"Last " + lastMatchesSlider.getValue() + " Length " + matchLengthSlider.getValue()));
		GridBagHelper.addComponent(lastLengthPanel,lastLengthAllPanel,0,0,1,1,
			GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST,1.0,0.0,0,0,0,0);
		GridBagHelper.addComponent(lastLengthPanel,lastLengthOpponentPanel,0,1,1,1,
			GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST,1.0,0.0,0,0,0,0);
	}
	/**
	 * Initialises the slider to filter by match length and the panel which will display it.
	 */	
	private void buildMatchLengthSlider() {
		// Range 0 to 99, starting at 0. The initial "Length 0" titles agree with this start value.
		matchLengthSlider = new JSlider(0,99,0);
		matchLengthSlider.setMajorTickSpacing(10);
		matchLengthSlider.setMinorTickSpacing(5);
		matchLengthSlider.setPaintTicks(true);
		
		matchLengthPanel = new JPanel(new GridBagLayout());

		matchLengthPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Match Length " + matchLengthSlider.getValue()));
		GridBagHelper.addComponent(matchLengthPanel, matchLengthSlider, 0,0,1,1, GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST, 1.0,0.0, 0, 0, 0, 0);
	}

	/**
	 * Initialises the slider to filter last X matches and the panel which will display it.
	 */	
	private void buildLastMatchesSlider() {
		// Range 0 to 100, starting at 10. The constructor's first updateLastMatchesStats uses this
		// start value.
		lastMatchesSlider = new JSlider(0,100,10);
		lastMatchesSlider.setMajorTickSpacing(10);
		lastMatchesSlider.setMinorTickSpacing(5);
		lastMatchesSlider.setPaintTicks(true);
		
		lastMatchesPanel = new JPanel(new GridBagLayout());

		lastMatchesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Last " + lastMatchesSlider.getValue() + " matches"));
		GridBagHelper.addComponent(lastMatchesPanel, lastMatchesSlider, 0,0,1,1, GridBagConstraints.HORIZONTAL,
			GridBagConstraints.WEST, 1.0,0.0, 0, 0, 0, 0);
	}
}
