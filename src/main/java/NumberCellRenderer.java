import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class NumberCellRenderer extends DefaultTableCellRenderer{
	private NumberFormat numberFormat;


	public NumberCellRenderer()
	{
		super();

		numberFormat = NumberFormat.getInstance();

		numberFormat.setMaximumFractionDigits( 2);
		numberFormat.setMinimumFractionDigits( 2);

	}



	public void setValue( Object f)
	{

		if (f == null )
		{

			setText( "");
		}
		else if( f instanceof Double || f instanceof Float)
		{

			// Only Double and Float get exactly two decimals and right alignment; 3.5 shows as
			// 3.50 with the locale's decimal mark.
			setText( numberFormat.format( f));
			setHorizontalAlignment(SwingConstants.RIGHT);
		}
		else
		{
			setText( f.toString());
			setHorizontalAlignment(SwingConstants.LEADING);
		}
	}
}
