/*
 * Modal editor for a toolbar of command buttons: it copies the given buttons into its own list,
 * lets the user pick one to edit, add new ones with a 16 by 16 icon and command text, and insert
 * placeholder tags into the command. The constructor builds and shows the dialog, and because it
 * is modal the constructor returns only after the dialog is hidden; the caller then reads
 * getResult and getButtons. Editing state lives in the buttons themselves: the copy that is
 * currently disabled is the one being edited, and Update and Remove act on it.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class ProgrammableButtonsDialog extends JDialog implements ActionListener {

	private JPanel mainPanel;
	private JPanel buttonPanel;
	private JToolBar toolBar;
	private JPanel inputPanel;
	private JButton okButton;
	private JButton addButton;
	private JButton removeButton;
	private JButton updateButton;
	private JButton cancelButton;
	private JButton playerTagButton;
	private JButton inviterTagButton;
	private JButton friendTagButton;
	private JButton opponentTagButton;
	private JButton villainTagButton;
	private JTextField commandField;
	private JComboBox iconComboBox;
	/**
	 * Copies of the caller's buttons plus any added here; only these copies are changed, and this
	 * list is what getButtons returns.
	 */
	private Vector buttons;
	/**
	 * 1 after Ok, 0 after Cancel or when the window is closed any other way.
	 */
	private int result = 0;

	public ProgrammableButtonsDialog( Frame frame, Vector buttons ) {
		super( frame, "Programmable Buttons", true );

		this.buttons = new Vector();

		// Replicate button set
		toolBar = new JToolBar();

		toolBar.setFloatable( false );

		for( int i = 0; i < buttons.size(); i++ ) {
			// Each copy shares the original's icon and takes its command and tooltip but listens
			// to this dialog, so clicking it selects it for editing instead of running the
			// command.
			JButton newButton = new JButton( ( ( JButton ) buttons.elementAt( i ) ).getIcon() );

			newButton.setMargin( new Insets( 1, 1, 1, 1 ) );
			newButton.setActionCommand( ( ( JButton ) buttons.elementAt( i ) ).getActionCommand() );
			newButton.setToolTipText( ( ( JButton ) buttons.elementAt( i ) ).getToolTipText() );
			newButton.addActionListener( this );
			newButton.setRequestFocusEnabled( false );

			this.buttons.add( newButton );

			toolBar.add( newButton );
		}

		commandField = new JTextField();

		Vector iconVector = new Vector();
		File icons = new File( "images" );
		String[] iconFiles = icons.list();

		// list() gives null when the folder is missing or unreadable, which offers no icons.
		for( int i = 0; iconFiles != null && i < iconFiles.length; i++ ) {
			ImageIcon icon = new ImageIcon( "images" + File.separator + iconFiles[i] );

			// Only images exactly 16 pixels square are offered; other files, including ones that
			// fail to load and so report a size of -1, are skipped.
			if( icon.getIconHeight() == 16 && icon.getIconWidth() == 16 )
				iconVector.addElement( icon );
		}

		iconComboBox = new JComboBox( iconVector );
		iconComboBox.setEditable( false );
		// Matches the combo's height to the text field's so the input row lines up.
		iconComboBox.setPreferredSize( new Dimension( iconComboBox.getPreferredSize().width, commandField.getPreferredSize().height ) );
		iconComboBox.setMaximumRowCount( 5 );

		okButton = new JButton( "Ok" );
		cancelButton = new JButton( "Cancel" );
		addButton = new JButton( "Add" );
		removeButton = new JButton( "Remove" );
		updateButton = new JButton( "Update" );

		// Update and Remove stay disabled until a toolbar copy is picked for editing.
		removeButton.setEnabled( false );
		updateButton.setEnabled( false );

		// Each tag button inserts its placeholder at the caret in the command field, through the
		// tag branches of actionPerformed.
		playerTagButton = new JButton( IconLoader.loadIcon( IconLoader.PLAYER_TABLEWIN_ICON ) );
		playerTagButton.setMargin( new Insets( 1, 1, 1, 1 ) );
		playerTagButton.setToolTipText( "Insert tag to use the selected person in the player's table when using the button" );
		playerTagButton.addActionListener( this );
		playerTagButton.setRequestFocusEnabled( false );

		inviterTagButton = new JButton( IconLoader.loadIcon( IconLoader.CAMEO_INVITE_ICON ) );
		inviterTagButton.setMargin( new Insets( 1, 1, 1, 1 ) );
		inviterTagButton.setToolTipText( "Insert tag to use the selected person in the inviter's table when using the button" );
		inviterTagButton.addActionListener( this );
		inviterTagButton.setRequestFocusEnabled( false );

		villainTagButton = new JButton( IconLoader.loadIcon( IconLoader.SMILEYS_ANGRY_ICON ) );
		villainTagButton.setMargin( new Insets( 1, 1, 1, 1 ) );
		villainTagButton.setToolTipText( "Insert tag to use the selected person in the villain's table when using the button" );
		villainTagButton.addActionListener( this );
		villainTagButton.setRequestFocusEnabled( false );

		friendTagButton = new JButton( IconLoader.loadIcon( IconLoader.SMILEYS_HAPPY_ICON ) );
		friendTagButton.setMargin( new Insets( 1, 1, 1, 1 ) );
		friendTagButton.setToolTipText( "Insert tag to use the selected person in the friend's table when using the button" );
		friendTagButton.addActionListener( this );
		friendTagButton.setRequestFocusEnabled( false );

		opponentTagButton = new JButton( IconLoader.loadIcon( IconLoader.BOARDWIN_ICON ) );
		opponentTagButton.setMargin( new Insets( 1, 1, 1, 1 ) );
		opponentTagButton.setToolTipText( "Insert tag to use your last opponent when using the button" );
		opponentTagButton.addActionListener( this );
		opponentTagButton.setRequestFocusEnabled( false );

		okButton.addActionListener( this );
		cancelButton.addActionListener( this );
		addButton.addActionListener( this );
		removeButton.addActionListener( this );
		updateButton.addActionListener( this );

		// One row of five equal cells with 5 pixel gaps between them.
		buttonPanel = new JPanel( new GridLayout( 1, 5, 5, 0 ) );

		buttonPanel.add( okButton );
		buttonPanel.add( cancelButton );
		buttonPanel.add( addButton );
		buttonPanel.add( updateButton );
		buttonPanel.add( removeButton );

		inputPanel = new JPanel( new GridBagLayout() );

		// Only the command field takes extra width (weight 1.0); the icon combo and the tag
		// buttons keep their preferred sizes.
		GridBagHelper.addComponent( inputPanel, iconComboBox, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0 );
		GridBagHelper.addComponent( inputPanel, commandField, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0 );
		GridBagHelper.addComponent( inputPanel, playerTagButton, 2, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0 );
		GridBagHelper.addComponent( inputPanel, inviterTagButton, 3, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0 );
		GridBagHelper.addComponent( inputPanel, friendTagButton, 4, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0 );
		GridBagHelper.addComponent( inputPanel, villainTagButton, 5, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0 );
		GridBagHelper.addComponent( inputPanel, opponentTagButton, 6, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 0 );

		mainPanel = new JPanel( new GridBagLayout() );

		GridBagHelper.addComponent( mainPanel, toolBar, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0 );
		GridBagHelper.addComponent( mainPanel, inputPanel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0 );
		GridBagHelper.addComponent( mainPanel, buttonPanel, 0, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0, 5, 5, 5, 5 );

		getContentPane().add( mainPanel );

		// Sizes the dialog before centering, because the centering uses getSize; a 600 wide parent
		// at x 100 with a 300 wide dialog gives x = 100 + 300 - 150 = 250.
		pack();

		// Center dialog in relation to parent window.
		setLocation( frame.getLocation().x + frame.getSize().width / 2 - getSize().width / 2, frame.getLocation().y + frame.getSize().height / 2 - getSize().height / 2 );

		// The dialog is modal, so this call blocks until Ok or Cancel hides it.
		setVisible( true );
	}

	public int getResult() {
		return result;
	}

	public Vector getButtons() {
		return buttons;
	}

	/**
	 * Dispatches on the event source: the five control buttons first, then the five tag buttons,
	 * and any other source is treated as a click on one of the toolbar copies.
	 */
	public void actionPerformed( ActionEvent e ) {

		if( e.getSource().equals( updateButton ) ) {
			for( int i = 0; i < buttons.size(); i++ ) {
				// Only the disabled copy, the one being edited, takes the new command, tooltip and
				// icon and is then re-enabled, which ends editing; with none disabled nothing
				// changes.
				if( !( ( JButton ) buttons.elementAt( i ) ).isEnabled() ) {
					// A throwaway button built from the selected icon supplies that icon and its
					// derived variants for copying onto the edited button.
					AbstractButton tempButton = new JButton( ( ImageIcon ) iconComboBox.getSelectedItem() );

					( ( JButton ) buttons.elementAt( i ) ).setActionCommand( commandField.getText() );
					( ( JButton ) buttons.elementAt( i ) ).setToolTipText( commandField.getText() );
					( ( JButton ) buttons.elementAt( i ) ).setIcon( tempButton.getIcon() );
					( ( JButton ) buttons.elementAt( i ) ).setSelectedIcon( tempButton.getSelectedIcon() );
					( ( JButton ) buttons.elementAt( i ) ).setDisabledSelectedIcon( tempButton.getDisabledSelectedIcon() );
					( ( JButton ) buttons.elementAt( i ) ).setDisabledIcon( tempButton.getDisabledIcon() );

					( ( JButton ) buttons.elementAt( i ) ).setEnabled( true );

					// Clearing the field and disabling Update and Remove returns the dialog to
					// adding mode.
					commandField.setText( "" );

					updateButton.setEnabled( false );
					removeButton.setEnabled( false );
				}
			}
		} else if( e.getSource().equals( okButton ) ) {
			// Ok and Cancel both detach this listener and re-enable every copy, so the buttons
			// handed back through getButtons are enabled and no longer select themselves in this
			// dialog.
			for( int i = 0; i < buttons.size(); i++ ) {
				( ( JButton ) buttons.elementAt( i ) ).removeActionListener( this );
				( ( JButton ) buttons.elementAt( i ) ).setEnabled( true );
			}

			result = 1;

			// Hiding ends the modal wait in the constructor.
			setVisible( false );
		} else if( e.getSource().equals( cancelButton ) ) {
			for( int i = 0; i < buttons.size(); i++ ) {
				( ( JButton ) buttons.elementAt( i ) ).removeActionListener( this );
				( ( JButton ) buttons.elementAt( i ) ).setEnabled( true );
			}

			result = 0;

			setVisible( false );
		} else if( e.getSource().equals( addButton ) ) {
			// The new button takes the selected icon, or none when the icon list is empty, and the
			// typed text as both command and tooltip; empty text is accepted.
			JButton newButton = new JButton( ( ImageIcon ) iconComboBox.getSelectedItem() );

			newButton.setMargin( new Insets( 1, 1, 1, 1 ) );
			newButton.setFocusPainted( false );
			newButton.setActionCommand( commandField.getText() );
			newButton.setToolTipText( commandField.getText() );
			newButton.addActionListener( this );

			commandField.setText( "" );

			buttons.add( newButton );

			toolBar.add( newButton );

			toolBar.validate();

			// Repacking grows the dialog to fit the longer toolbar.
			pack();
		} else if( e.getSource().equals( removeButton ) ) {
			for( int i = 0; i < buttons.size(); i++ ) {
				// Takes the disabled copy, the one being edited, off both the toolbar and the
				// list.
				if( !( ( JButton ) buttons.elementAt( i ) ).isEnabled() ) {
					toolBar.remove( ( JButton ) buttons.elementAt( i ) );
					buttons.removeElementAt( i );
				}

				toolBar.validate();
				toolBar.repaint();

				removeButton.setEnabled( false );
				updateButton.setEnabled( false );
			}
		} else if( e.getSource().equals( playerTagButton ) ) {
			// Splices the tag in at the caret: with text "tell " and the caret at 5, the result is
			// "tell %Player".
			commandField.setText( commandField.getText().substring( 0,
							commandField.getCaretPosition() ) + "%Player" + commandField.getText().substring( commandField.getCaretPosition() ) );
		} else if( e.getSource().equals( friendTagButton ) ) {
			commandField.setText( commandField.getText().substring( 0,
							commandField.getCaretPosition() ) + "%Friend" + commandField.getText().substring( commandField.getCaretPosition() ) );
		} else if( e.getSource().equals( villainTagButton ) ) {
			commandField.setText( commandField.getText().substring( 0,
							commandField.getCaretPosition() ) + "%Villain" + commandField.getText().substring( commandField.getCaretPosition() ) );
		} else if( e.getSource().equals( inviterTagButton ) ) {
			commandField.setText( commandField.getText().substring( 0,
							commandField.getCaretPosition() ) + "%Inviter" + commandField.getText().substring( commandField.getCaretPosition() ) );
		} else if( e.getSource().equals( opponentTagButton ) ) {
			commandField.setText( commandField.getText().substring( 0,
							commandField.getCaretPosition() ) + "%Opponent" + commandField.getText().substring( commandField.getCaretPosition() ) );
		} else {
			for( int i = 0; i < buttons.size(); i++ ) {
				// Clicking a copy disables it to mark it for editing, loads its command into the
				// field and enables Update and Remove, while every other copy is re-enabled so
				// only one stays marked.
				if( e.getSource().equals( buttons.elementAt( i ) ) ) {
					( ( JButton ) buttons.elementAt( i ) ).setEnabled( false );
					commandField.setText( ( ( JButton ) buttons.elementAt( i ) ).getActionCommand() );

					removeButton.setEnabled( true );
					updateButton.setEnabled( true );

					// Selects the combo entry whose description matches the button's icon; an
					// ImageIcon built from a file name takes that path as its description, so a
					// match needs identical paths, and with no match the previous selection stays.
					for( int j = 0; j < iconComboBox.getModel().getSize(); j++ ) {
						if( ( ( ImageIcon ) iconComboBox.getItemAt( j ) ).getDescription().equals( ( ( ImageIcon ) ( ( JButton ) buttons.elementAt( i ) ).getIcon() ).getDescription() ) )
							iconComboBox.setSelectedIndex( j );
					}
				} else {
					( ( JButton ) buttons.elementAt( i ) ).setEnabled( true );
				}
			}
		}
	}
}
