/*
 * Modal dialog listing match results for two players, one row per record, showing the score and
 * date, inside a titled scroll pane centred on its parent.
 */
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class ResultsDialog extends JDialog
{

	private JScrollPane scrollPane;
	private JTable table = new JTable();
	private RowTableModel model;


	public ResultsDialog(JDialog parent, String name1, String name2, Vector v )
	{
		super(parent, "Match Results ", true);

		table.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN);
		table.setRequestFocusEnabled(false);

		model = new RowTableModel();

		for(int i = 0; i < v.size(); i++)
		{
			// Each record becomes one row: the score as "own - opponent", then the record's date
			// text.
			model.addRow(new Object[] {formatMatch( (MatchRecord) v.elementAt(i)),
									((MatchRecord) v.elementAt(i)).getDateText() } );
		}

		table.setModel( model);
		setColumnWidths();


		scrollPane = new JScrollPane( table);

		scrollPane.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), name1 + " vs " + name2));

		this.getContentPane().add( scrollPane);




		// The size must be set before the location, because the centring below reads getSize.
		this.setSize( 180, 250);

		// Centres the dialog on its parent. A parent at (100,100) sized 400x300 puts this 180x250
		// dialog at x = 100 + 200 - 90 = 210 and y = 100 + 150 - 125 = 125.
		this.setLocation( parent.getLocation().x + parent.getSize().width/2 - getSize().width/2,
							parent.getLocation().y + parent.getSize().height/2 - getSize().height/2);

		this.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE);

	}  // ctor

	private String formatMatch( MatchRecord mr)
	{
		return mr.getOwnPoints() + " - " + mr.getOpponentPoints();
	}



	/**
	 * Assumes the model has exactly the two columns added in the constructor; sets the score
	 * column to 70 and the date column to 100 as preferred widths.
	 */
	private void setColumnWidths()
	{
		TableColumn column = null;
		for (int i = 0; i < 2; i++)
		{
			column = table.getColumnModel().getColumn(i);
			switch(i)
			{
				case 0:
					column.setPreferredWidth( 70);
					break;
				case 1:
					column.setPreferredWidth( 100);
					break;
			}  // switch

		} // for

	}  // setColumnWidths


}// dialog
