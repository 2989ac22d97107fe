/*
 * Shows a modal dialog that asks for a player name and a points value, centred over the parent
 * frame. Because the dialog is modal, showing it blocks until either button hides it. The caller
 * then reads getResult to learn whether Ok was pressed, and getPlayerName and getPoints for the
 * entered values. The points box is editable, so a typed value is returned as well as the listed
 * ones.
 */
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A class to enter the options when the user requests an automatic invite.
 */

public class AutoInviteDialog
        extends JDialog
        implements ActionListener
{
    /**
     * 0 until the Ok button is pressed, then 1.
     */
    private int accepted = 0;
    private JLabel pointsLabel = new JLabel( "Points", JLabel.CENTER );
    private JLabel nameLabel = new JLabel( "Name", JLabel.CENTER );
    private JTextField nameField;
    private JComboBox pointsBox;
    private JPanel mainPanel;
    private JPanel fieldsPanel;
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;

    public AutoInviteDialog( Frame pf, String name, String points )
    {
        super( pf, "Auto Invite", true );
        nameField = new JTextField( name );
        // Selecting the whole prefilled name lets the first keystroke replace it.
        nameField.selectAll( );
        pointsBox = new JComboBox( new String[]
                                   {
                                   "resume", "1", "3", "5", "7", "9", "11",
                                   "unlimited"
        } );
        // Being editable, the box accepts any typed points value, and setSelectedItem shows the
        // given value in the editor even when it is not one of the listed entries.
        pointsBox.setEditable( true );
        pointsBox.setSelectedItem( points );
        okButton = new JButton( "Ok" );
        cancelButton = new JButton( "Cancel" );
        okButton.addActionListener( this );
        cancelButton.addActionListener( this );
        buttonPanel = new JPanel( new GridLayout( 1, 2, 5, 0 ) );
        buttonPanel.add( okButton );
        buttonPanel.add( cancelButton );
        fieldsPanel = new JPanel( new GridBagLayout( ) );
        GridBagHelper.addComponent( fieldsPanel, nameLabel, 0, 0, 1, 1,
                   GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                   0, 0,
                   3, 3, 3, 3 );
        GridBagHelper.addComponent( fieldsPanel, pointsLabel, 0, 1, 1, 1,
                   GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                   0, 0,
                   0, 3, 3, 3 );
        GridBagHelper.addComponent( fieldsPanel, nameField, 1, 0, 1, 1,
                   GridBagConstraints.HORIZONTAL, GridBagConstraints.
                   NORTHWEST, 1, 0,
                   3, 3, 3, 3 );
        GridBagHelper.addComponent( fieldsPanel, pointsBox, 1, 1, 1, 1,
                   GridBagConstraints.HORIZONTAL, GridBagConstraints.
                   NORTHWEST, 1, 0,
                   0, 3, 3, 3 );
        mainPanel = new JPanel( new GridBagLayout( ) );
        GridBagHelper.addComponent( mainPanel, fieldsPanel, 0, 0, 1, 1,
                   GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                   1, 0,
                   5, 5, 5, 5 );
        GridBagHelper.addComponent( mainPanel, buttonPanel, 0, 1, 1, 1,
                   GridBagConstraints.NONE, GridBagConstraints.CENTER, 0, 0,
                   5, 5, 5, 5 );
        getContentPane( ).add( mainPanel );
        pack( );
        // Centres the dialog on the parent. For example, a parent at x 100 that is 800 wide and a
        // dialog 200 wide give x = 100 + 400 - 100 = 400. pack must run first so that getSize
        // holds the real dialog size.
        setLocation( pf.getLocation( ).x + pf.getSize( ).width / 2 -
                     this.getSize( ).width / 2,
                     pf.getLocation( ).y + pf.getSize( ).height / 2 -
                     this.getSize( ).height / 2 );
    }

    public String getPoints( )
    {
        // Reads the editor's text rather than the selected item, so text typed but not yet
        // committed with Enter is still returned.
        String p = ( (JTextField) pointsBox.getEditor( ).getEditorComponent( ) ).getText( );
        // A choice of resume, in any letter case, comes back as a single space; any other text is
        // returned as typed.
        return p.equalsIgnoreCase( "Resume" ) ? " " : p;
    }

    public String getPlayerName( )
    {
        return nameField.getText( );
    }

    public int getResult( )
    {
        return accepted;
    }

    public void actionPerformed( ActionEvent ae )
    {
        // Only Ok sets the result, but both buttons hide the dialog, which ends the modal wait of
        // whoever showed it.
        if ( ae.getSource( ).equals( okButton ) )
            accepted = 1;
        setVisible( false );
    }
}
