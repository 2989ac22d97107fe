/*
 * Modal dialog that edits a Settings object: first and last name, a gender choice, and a country
 * chosen by name from the countrycodes file. The constructor fills the fields from the Settings,
 * lays out the panels and shows itself, so it returns only once the dialog is disposed. The caller
 * then reads the updated Settings. Key listeners filter typed characters and capitalise the first
 * one, and actionPerformed checks both names with isValidName before writing back. Converting
 * between country name and code rereads countrycodes on every call.
 */
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ProfileDialog extends JDialog implements ActionListener, KeyListener
{
      JPanel mainPanel;
      JPanel buttonPanel;
      JPanel namePanel;
      JPanel countryPanel;
      JPanel genderPanel;

      JButton okButton;
      JButton cancelButton;

      JLabel firstLabel;
      JLabel lastLabel;

      JTextField firstField;
      JTextField lastField;

      JRadioButton unknownButton;
      JRadioButton maleButton;
      JRadioButton femaleButton;

      ButtonGroup genderGroup;

      JComboBox countryCombo;

      Vector countryNames;

      Settings profile;
      Calendar calendar;

      public ProfileDialog(Frame owner, Settings setup)
      {
          super(owner, "Profile: " + setup.fileName, true);

          profile = setup;
	  countryNames = new Vector();

          calendar = Calendar.getInstance();
	  calendar.setTime(new Date(System.currentTimeMillis()));

          firstLabel = new JLabel("First:", SwingConstants.LEFT);
          lastLabel = new JLabel("Last:", SwingConstants.LEFT);

          firstField = new JTextField(8);
	  // Underscores in the stored value are shown as spaces. The Ok handler turns spaces back into
	  // underscores.
	  firstField.setText(profile.password.replace('_', ' '));
          firstField.addKeyListener(this);

          lastField = new JTextField(8);
	  lastField.setText(profile.email.replace('_', ' '));
	  lastField.addKeyListener(this);

          namePanel = new JPanel(new GridBagLayout());
          namePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Name"));

          GridBagHelper.add(namePanel, firstLabel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 5);
          GridBagHelper.add(namePanel, firstField, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 5, 10);
          GridBagHelper.add(namePanel, lastLabel, 2, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 0, 5);
          GridBagHelper.add(namePanel, lastField, 3, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 5, 5);

	  loadCountries();
	  countryCombo = new JComboBox(countryNames);
          countryCombo.setMaximumRowCount(5);
	  // A code missing from the file maps to "Neutral Zone". A non-editable combo ignores an item
	  // that is not in its list, so the selection then stays on the first entry.
	  countryCombo.setSelectedItem(countryCodeToName(profile.platform));

          countryPanel = new JPanel();
	  countryPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Country"));
          countryPanel.add(countryCombo);

	  genderGroup = new ButtonGroup();

	  // logLevel 0, 2 and 3 preselect a button. Any other value, such as 1, leaves all three
	  // unselected.
	  maleButton = new JRadioButton("Male", profile.logLevel == 0);
	  femaleButton = new JRadioButton("Female", profile.logLevel == 2);
	  unknownButton = new JRadioButton("Unknown", profile.logLevel == 3);

	  genderGroup.add(maleButton);
	  genderGroup.add(femaleButton);
	  genderGroup.add(unknownButton);

	  genderPanel = new JPanel(new GridLayout(1,3,5,5));
	  genderPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Gender"));

          genderPanel.add(unknownButton);
          genderPanel.add(maleButton);
          genderPanel.add(femaleButton);

          okButton = new JButton("Ok");
          cancelButton = new JButton("Cancel");

          okButton.addActionListener(this);
          cancelButton.addActionListener(this);

          buttonPanel = new JPanel(new GridLayout(1,2,5,0));
          buttonPanel.add(okButton);
          buttonPanel.add(cancelButton);

          mainPanel = new JPanel(new GridBagLayout());

         GridBagHelper.add(mainPanel, namePanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 5, 5, 0, 5);
         GridBagHelper.add(mainPanel, genderPanel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 5, 0, 5);
         GridBagHelper.add(mainPanel, countryPanel, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 5, 0, 5);
         GridBagHelper.add(mainPanel, buttonPanel, 0, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0, 5, 5, 5, 5);

          setContentPane(mainPanel);

          pack();

          setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
          // Centres the dialog over its owner, using the packed size.
          setLocation(((owner.getLocation().x + (owner.getSize().width/2)) - (getSize().width/2)),
                      ((owner.getLocation().y + (owner.getSize().height/2)) - (getSize().height/2)) );
          // For a modal dialog this call blocks until the dialog is disposed by Ok, Cancel or the
          // close box.
          setVisible(true);
      }

      /**
       * Null or empty counts as valid. Otherwise the first character must be upper case and every
       * character a letter or space, so "Mary Ann" passes while "mary" and "O'Neil" fail.
       */
      private boolean isValidName(String name)
      {
              boolean validName = true;
              if (name != null && name.length() > 0)
              {
		              StringBuffer chars = new StringBuffer(name);
		              if (Character.isUpperCase(chars.charAt(0)) == false)
		              {
		                 validName = false;
		              }
		              else
                  {
					                         for (int count = 0; count < chars.length(); count++)
		                                                 {
            				                                   if (Character.isLetter(chars.charAt(count)) || chars.charAt(count) == ' ')
		                                              {
                					                               }
                					                               else
                					                               {
		                                                      // Moves the counter past the end to stop the loop at
		                                                      // the first bad character.
		                                                      count = chars.length()+1;
                            					               validName = false;
		                                                 }
                 					                }
              					                  }
              				                     }

              return validName;
      }

      private void loadCountries()
      {
		try (BufferedReader inStream = new BufferedReader(new FileReader("countrycodes")))
		{
			String rec = "";

			// Each non-empty line must have the form code:name, and only the name is kept. If the
			// file cannot be opened, the list stays empty.
			while (inStream.ready() && rec != null)
			{
				rec = inStream.readLine();
				if (rec != null && rec.length() > 0)
				{
				   	StringTokenizer strTok = new StringTokenizer(rec,":");
				   	// discard country code
				   	strTok.nextToken();
				   	countryNames.addElement(strTok.nextToken());
				}
			}
			// Sorted by String order, which is case-sensitive, so upper-case initials come before
			// lower-case ones.
			Collections.sort(countryNames);

		} catch(FileNotFoundException f) { System.out.println(f.getMessage()); }
		 catch(IOException io) { System.out.println(io.getMessage()); }
      }

      public String countryNameToCode(String name)
      {
		String code = "NT";

		try (BufferedReader inStream = new BufferedReader(new FileReader("countrycodes")))
		{
		   	String rec = "";

		   	// A null name skips the loop and returns "NT". Otherwise the first line whose name
		   	// matches returns its code.
		   	while (inStream.ready() && name != null)
		   	{
				rec = inStream.readLine();
				if (rec != null && rec.length() > 0)
				{
					StringTokenizer strTok = new StringTokenizer(rec,":");
					code = strTok.nextToken();
					if (name.equals(strTok.nextToken()))
					   	return code;
					else
					    	code = "NT";
		   		}
			}
		} catch(FileNotFoundException f) { System.out.println(f.getMessage()); }
		catch(IOException io) { System.out.println(io.getMessage()); }

        	return code;

      }

      public String countryCodeToName(String code)
      {
		String country = "Neutral Zone";
		try (BufferedReader inStream = new BufferedReader(new FileReader("countrycodes")))
		{
		   	String rec = "";

		   	// Returns the name from the first line whose code matches, and "Neutral Zone" when no
		   	// line matches.
		   	while (inStream.ready() && country != null)
		   	{
				rec = inStream.readLine();
				if (rec != null && rec.length() > 0)
				{
				   	StringTokenizer strTok = new StringTokenizer(rec,":");
				   	if (code.equals(strTok.nextToken()))
				   	{
						  country = strTok.nextToken();
					   	  return country;
				   	}
				   	else
				   	    	  country = "Neutral Zone";
				}
			}
		} catch(FileNotFoundException f) { System.out.println(f.getMessage()); }
		  catch(IOException io) { System.out.println(io.getMessage()); }

		return country;
      }

	public void actionPerformed(ActionEvent ae)
	{
	     	if (ae.getSource().equals(okButton))
	     	{
			if (isValidName(firstField.getText()) && isValidName(lastField.getText()))
			{
	     			// Male maps to 0, female to 2 and unknown to 3. If none is selected, 1 is
	     			// stored, which matches the values the constructor uses to preselect a button.
	     			profile.logLevel = maleButton.isSelected() ? 0 : femaleButton.isSelected() ? 2 :
						  		unknownButton.isSelected() ? 3 : 1;
	     			// An empty list, as when countrycodes cannot be read, keeps the stored code.
	     			if (countryCombo.getSelectedItem() != null)
	     				profile.platform = countryNameToCode((String)countryCombo.getSelectedItem());
				// Trims each name and stores inner spaces as underscores, so "Mary Ann" is saved
				// as "Mary_Ann".
				profile.password = firstField.getText().trim().replace(' ', '_');
				profile.email = lastField.getText().trim().replace(' ', '_');
				dispose();
			}
			else
		         JOptionPane.showMessageDialog(this, "Your name must only contain A-Z and a-z.", "Error", JOptionPane.ERROR_MESSAGE);
	     } else
	     if (ae.getSource().equals(cancelButton))
	     {
	     	dispose();
	     }
	}

	public void keyPressed(KeyEvent e)
	{
		// Consuming a key press stops the text field's key bindings for that key, such as paste
		// shortcuts. Letters still arrive as key-typed events, which keyTyped filters.
		if (e.getKeyCode() != KeyEvent.VK_DELETE && e.getKeyCode() != KeyEvent.VK_LEFT  &&
		     	    e.getKeyCode() != KeyEvent.VK_RIGHT && e.getKeyCode() != KeyEvent.VK_HOME &&
			    e.getKeyCode() != KeyEvent.VK_END && e.getKeyCode() != KeyEvent.VK_SPACE &&
			    e.getKeyCode() != KeyEvent.VK_BACK_SPACE)
	 		e.consume();
	}

	public void keyReleased(KeyEvent e)
	{
	}

	public void keyTyped(KeyEvent e)
	{
			// getNumericValue maps letters of either case to 10–35, so 'q' (26) passes. Digits map
			// to 0–9 and most punctuation to -1, so '5' and '-' are consumed. Backspace and space
			// are let through.
			if ((Character.getNumericValue('A') <= Character.getNumericValue(e.getKeyChar()) &&
			     Character.getNumericValue(e.getKeyChar()) <= Character.getNumericValue('z')) ||
			     e.getKeyChar() == KeyEvent.VK_BACK_SPACE || e.getKeyChar() == KeyEvent.VK_SPACE)
			{
			}
			else
			e.consume();

			if (e.getSource().equals(firstField))
			{
				// A character typed at the start of either field is turned into upper case, which
				// matches the first-letter rule in isValidName.
				if (firstField.getCaretPosition() == 0)
						e.setKeyChar(Character.toUpperCase(e.getKeyChar()));
		 	}
			else
			if (e.getSource().equals(lastField))
			{
				if (lastField.getCaretPosition() == 0)
				   e.setKeyChar(Character.toUpperCase(e.getKeyChar()));
			}
	}
}
