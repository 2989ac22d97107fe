/*
 * Table cell renderer that shows Double and Float values with two decimals and right alignment.
 */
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



	/**
	 * For example, 3.14159 shows as 3.14 and 2.0 as 2.00, using the default locale's format. Null
	 * shows empty, and other values, including Integer, use toString with leading alignment.
	 */
	public void setValue( Object value)
	{

		if (value == null )
		{

			setText( "");
		}
		else if( value instanceof Double || value instanceof Float)
		{

			setText( numberFormat.format( value));
			setHorizontalAlignment(SwingConstants.RIGHT);
		}
		else
		{
			setText( value.toString());
			setHorizontalAlignment(SwingConstants.LEADING);
		}
	}
}
