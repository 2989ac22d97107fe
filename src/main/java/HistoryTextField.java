/*
 * Single-line text field that remembers entered lines, up to 1000 of them, and steps through them
 * with the Up and Down keys.
 */
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JTextField;

public class HistoryTextField extends JTextField implements KeyListener {
	/**
	 * Ranges from 0 to history.size(); size() means past the newest entry, where the field shows
	 * an empty line.
	 */
	private int historyIndex;
	private Vector history = new Vector();


	public HistoryTextField(int columns) {
		super(columns);

		historyIndex = 0;
		addKeyListener(this);
		setBackground(Color.white);
	}

	public HistoryTextField() {
		this(10);
	}

	public void keyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();

		if (keyCode == KeyEvent.VK_UP) {
			if (historyIndex > 0) {
 				historyIndex--;
				setText((String) history.elementAt(historyIndex));
			}
			requestFocus();
			setCaretPosition(getText().length());
		}
		else if (keyCode == KeyEvent.VK_DOWN) {
			// Moving past the newest entry clears the text and clamps the index back to size().
			historyIndex++;

			if (historyIndex < history.size()) {
				setText((String) history.elementAt(historyIndex));
			}
			else {
				setText("");
				historyIndex = history.size();
			}
			requestFocus();
			setCaretPosition(getText().length());
		}
		else if (keyCode == KeyEvent.VK_ENTER) {
			// Empty text is not stored; after Enter the index returns to size().
			if (!getText().equals("")) {
				history.addElement(getText());

				// Past 1000 entries the oldest is dropped.
				if (history.size() > 1000)
					history.removeElementAt(0);

				historyIndex = history.size();
			}
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}
}
