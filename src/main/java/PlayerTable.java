/*
 * Player list table that colors the Name and Status cells from the shown value and from state held
 * by the owning panel, leaving other columns to the default renderer. One shared renderer is
 * recolored on every call, so each call resets its background before choosing a foreground. Row,
 * column and cell selection are all switched off, and columnIndexOf finds a column by its header
 * text.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class PlayerTable extends JTable {

	private UserListPanel owner;
	/**
	 * Names matched exactly, case included, and drawn in specialNameColor.
	 */
	private Vector specialNames;
	private Color specialNameColor;
	private Color quasarColor;
	private Color readyColor;
	private Color onlineColor;
	private Color ownNameColor;
	private Color flaggedColor;
	private DefaultTableCellRenderer cellRenderer;

	public PlayerTable( UserListPanel owner, TableModel playerModel ) {
		super( playerModel );
		this.owner = owner;

		specialNames = new Vector();
		
		// Names shown in their own color
		specialNames.addElement( "Juniper" );
		specialNames.addElement( "oakley" );
		specialNameColor = new Color( 0, 150, 0 );
		quasarColor = new Color( 150, 0, 90 );
		ownNameColor = new Color( 220, 0, 0 );
		flaggedColor = Color.lightGray;
		readyColor = new Color( 0, 170, 0 );
		onlineColor = new Color( 210, 0, 120 );

		setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
		setShowGrid( false );
		setRowMargin( 0 );
		setFont( new Font( "SansSerif", Font.PLAIN, 11 ) );
		// Widens the horizontal cell spacing to 5 pixels while keeping the existing vertical
		// spacing.
		setIntercellSpacing( new Dimension( 5, getIntercellSpacing().height ) );

		setRowSelectionAllowed( false );
		setCellSelectionEnabled( false );
		setColumnSelectionAllowed( false );
		
		// A single renderer reused for every Name and Status cell; the colors set on it hold only
		// until the next getCellRenderer call.
		cellRenderer = new DefaultTableCellRenderer();
	}

	/**
	 * Returns the first column whose header equals columnName exactly, or -1 when none does.
	 */
	public int columnIndexOf( String columnName ) {
		for( int i = 0; i < this.getColumnCount(); i++ ) {
			if( this.getColumnName( i ).equals( columnName ) )
				return i;
		}
		
		return -1;
	}


	/**
	 * Determines the render colors for the Name and Status columns.
	*/ 
	public TableCellRenderer getCellRenderer( int row, int column ) {
		// Resets the shared renderer first, since an earlier call may have swapped in the
		// foreground color for the selected name.
		cellRenderer.setBackground( getBackground() );
		
		// Tests run in priority order: the owner's selected name in inverted colors, then the
		// user's own name, friends in the owner's color, flagged names, and finally fixed
		// names.
		if( getColumnName( column ).equals( "Name" ) ) {
			if( owner.getSelectedName().equals( getValueAt( row, column ) ) ) {
				cellRenderer.setForeground( getBackground() );
				cellRenderer.setBackground( getForeground() );
			} else if( owner.getUsername().equals( getValueAt( row, column ) ) ) {
				cellRenderer.setForeground( ownNameColor );
			} else if( owner.isFriend( ( String ) getValueAt( row, column ) ) ) {
				cellRenderer.setForeground( owner.getColor( ( String ) getValueAt( row, column ) ) );
			} else if( owner.isFlagged( ( String ) getValueAt( row, column ) ) ) {
				cellRenderer.setForeground( flaggedColor );
			} else if( specialNames.contains( getValueAt( row, column ) ) ) {
				cellRenderer.setForeground( specialNameColor );
			} else if( getValueAt( row, column ).equals( "Quasar" ) ) {
				cellRenderer.setForeground( quasarColor );
			} else {
				cellRenderer.setForeground( Color.black );
			} 
			
			return cellRenderer;
		} else if( getColumnName( column ).equals( "Status" ) ) {
			// Any status other than Ready, On-Line and Unknown falls back to black.
			if( getValueAt( row, column ).equals( "Ready" ) )
				cellRenderer.setForeground( readyColor );
			else if( getValueAt( row, column ).equals( "On-Line" ) )
				cellRenderer.setForeground( onlineColor );
			else if( getValueAt( row, column ).equals( "Unknown" ) )
				cellRenderer.setForeground( Color.lightGray );
			else
				cellRenderer.setForeground( Color.black );
				
			return cellRenderer;
		} else {
			// Other columns keep JTable's default renderer, so the shared renderer's colors never
			// reach them.
			return super.getCellRenderer( row, column );
		}
	}
}
