import javax.swing.table.DefaultTableModel;

/**
 * The two read-only columns of ResultsDialog, score and date; rows are added with addRow.
 */
public class RowTableModel extends DefaultTableModel
{
	public RowTableModel()
	{
		super(new Object[] {"Score", "Date"}, 0);
	}

	public boolean isCellEditable(int row, int column)
	{
		return false;
	}
}
