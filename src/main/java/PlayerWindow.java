import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Chat window with one player. What is typed is sent as a tell; the server's echo comes back
 * through MainFrame.onTellSent and is shown here with the player's own lines. The input is
 * disabled while the player is off-line.
 */
public class PlayerWindow extends JDialog implements ActionListener
{
    private MainFrame callbacks;
    private String playerName;
    private StyledOutput output;
    private HistoryTextField input;

    public PlayerWindow(JFrame owner, MainFrame callbacks, String name, Settings settings)
    {
        super(owner, "Chat with " + name, false);
        this.callbacks = callbacks;
        playerName = name;
        output = new StyledOutput();
        Style style = output.addStyle("%you", StyleContext.getDefaultStyleContext().getStyle("default"));
        StyleConstants.setForeground(style, new Color(150, 0, 50));
        style = output.addStyle(name, StyleContext.getDefaultStyleContext().getStyle("default"));
        StyleConstants.setForeground(style, new Color(0, 0, 200));
        input = new HistoryTextField(30);
        input.addActionListener(this);
        getContentPane().add(output, BorderLayout.CENTER);
        getContentPane().add(input, BorderLayout.SOUTH);
        setFont(new Font(settings.fontName, Font.PLAIN, settings.smallFontSize));
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                PlayerWindow.this.callbacks.removePlayerWindow(playerName);
                dispose();
            }
        });
        setSize(360, 260);
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    public String getPlayerName()
    {
        return playerName;
    }

    public void addMessage(String sender, String text)
    {
        output.append(sender, output.styleFor(sender.equals(playerName) ? playerName : "%you"));
        output.append(": " + text + "\n", output.styleFor(""));
    }

    /** Only the input follows the player's presence; the window can still be read and closed. */
    public void setEnabled(boolean enabled)
    {
        input.setEnabled(enabled);
    }

    public void setFont(Font font)
    {
        super.setFont(font);
        if (output != null) {
            output.setFont(font);
            input.setFont(font);
        }
    }

    public void actionPerformed(ActionEvent event)
    {
        if (input.getText().length() > 0) {
            callbacks.sendCommand("tell " + playerName + " " + input.getText());
            input.setText("");
        }
    }
}
