import java.awt.Adjustable;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;

/**
 * A scroll pane that manages incoming messages so that they can be read
 * in chronological order. When the vertical scrollbar is moved to the
 * bottom, the scrollpane moves the window to the bottom whenever a new
 * item is inserted.
 * Newly inserted text opens up at the bottom of the pane window if the 
 * scrollbar is at the bottom; else, the viewport does not move and the 
 * user can continue to read text.
 *
 */
public class StyledOutput extends JScrollPane
							  implements AdjustmentListener, MouseListener, DocumentListener, ActionListener {

	/**
	 * Used to add entries to the pane.
	 */
	protected Document document;

	/**
	 * Holds the scrollbar value seen at the last adjustment.
	 */
	protected int previousScrollValue = 0;
	
	/**
	 * Holds the scrollbar of the last adjustment event.
	 */
	protected Adjustable adjustable;
	
	/**
	 * Indicates whether the display should scroll to show the current item.
	 */
	protected boolean autoScroll = true;

	/**
	 * Value of autoScroll before the current adjustment. A true-to-false change is detected from
	 * it.
	 */
	private boolean wasAutoScroll = true;
	/**
	 * Holds the entire text in this text area.
	 */
	protected JTextPane textPane;
	
	private JPopupMenu popupMenu;
	private JMenuItem clearItem;
	private JMenuItem saveItem;
	
	public StyledOutput() {
		super(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		textPane = new JTextPane();
		textPane.setEditable(false);
		textPane.addMouseListener(this);
		textPane.setFont(new Font("SansSerif", Font.PLAIN, 12));
		document = textPane.getDocument();
		document.addDocumentListener(this);
		setViewportView(textPane);
		getVerticalScrollBar().addAdjustmentListener(this);
		buildPopupMenu();
	}
	
	public void clearText() {
		// Reset so the drop of the scrollbar value to 0 after clearing is not read as the user
		// scrolling up.
		previousScrollValue = 0; 
		textPane.setText("");	
	}
	
	public Style addStyle(String name, Style style) {
		return textPane.addStyle(name, style);
	}
	
	public void removeStyle(String name) {
		textPane.removeStyle(name);
	}
	
	public Style styleFor(String name) {
		return textPane.getStyle(name);
	}
	
	public void setFont(Font font) {
		super.setFont(font);
		// JScrollPane's constructor sets a font before the text pane exists.
		if (textPane != null) {
			textPane.setFont(font);
		}
	}
	
	public void append(String text, AttributeSet attributes) {
		try {
			// Always inserts at the current end. The exception is ignored because the document
			// length is a valid offset.
			document.insertString(document.getLength(), text, attributes);
		} catch (BadLocationException exception) {
		}
	}

	private void buildPopupMenu() {
		popupMenu = new JPopupMenu();
		clearItem = new JMenuItem("Clear");
		saveItem = new JMenuItem("Save As...");
		popupMenu.add(clearItem);
		popupMenu.addSeparator();
		popupMenu.add(saveItem);
		clearItem.addActionListener(this);
		saveItem.addActionListener(this);
	}
	
/*** Methods of the AdjustmentListener interface. ***/
	
	public void adjustmentValueChanged(AdjustmentEvent event) {
		wasAutoScroll = autoScroll;
		adjustable = event.getAdjustable();
		// Autoscrolling is activated when the view reaches the bottom and
		// deactivated when the user scrolls up; otherwise it stays as it was.

		autoScroll = (
			adjustable.getMaximum() <= adjustable.getValue() + adjustable.getVisibleAmount() ? 
				true : adjustable.getValue() < previousScrollValue ? 
				false : autoScroll
		);
		
		if (autoScroll) {
			textPane.setCaretPosition(document.getLength());
		} else if (!autoScroll && wasAutoScroll) {
			// When auto-scrolling has just turned off, the caret is pulled back from the end so
			// later inserts do not drag the view. The scrolled distance is used as a character
			// offset, clamped at 0. For example, with length 1000, previous value 500 and current
			// value 440, the caret goes to 940.
			textPane.setCaretPosition(Math.max(document.getLength() - (previousScrollValue - adjustable.getValue()), 0));
		}
		
		// Compared against the next adjustment to detect scrolling up.
		previousScrollValue = adjustable.getValue();
	}
	
/*** Methods of the MouseListener interface. ***/

	public void mousePressed(MouseEvent event) {

		// If the mouse was pressed with the first button, do not scroll to the end.

		if ((event.getModifiers()& InputEvent.BUTTON1_MASK) != 0) { 
			// With auto-scrolling off, insertUpdate no longer moves the caret to the end while the
			// user presses or selects.
			autoScroll =  false;
			// In case we were on the last position, scroll up by 5 units.
			if (getVerticalScrollBar().getValue() + getVerticalScrollBar().getVisibleAmount() == getVerticalScrollBar().getMaximum()) {
				// Without moving up from the exact bottom, the next adjustment would see the
				// bottom again and switch auto-scrolling back on.
				getVerticalScrollBar().setValue(getVerticalScrollBar().getValue() - 5);
			}
		}
		
	}
	
	public void mouseClicked(MouseEvent event) { 
		// The right button opens the Clear / Save As menu at the click position.
		if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
			popupMenu.show(textPane, event.getX(), event.getY());
		}
	}
		
	public void mouseReleased(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}
  
	public void mouseEntered(MouseEvent event) {
	}
	
/*** Methods of the DocumentListener interface. ***/

	public void insertUpdate(DocumentEvent event) {
		// Moving the caret to the end after each insert keeps the newest text in view.
		if (autoScroll) {
			textPane.setCaretPosition(document.getLength());
		}
	}
	
	public void removeUpdate(DocumentEvent event) {
	}
	
	public void changedUpdate(DocumentEvent event) {
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource().equals(clearItem)) {
			clearText();
		} else if (event.getSource().equals(saveItem)) {
			// The chooser starts in the current working directory. A cancelled chooser writes
			// nothing.
			JFileChooser fileChooser =  new JFileChooser(new File("").getAbsolutePath());
			switch (fileChooser.showSaveDialog(this)) {
				case (JFileChooser.APPROVE_OPTION):
					File file = fileChooser.getSelectedFile();
					GridBagHelper.writeText(textPane.getText(), file);
					break;
				default: // Cancelled
					break;
			}
		}
	}

}
