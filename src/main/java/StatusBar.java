import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The line below the command field: cell 0 the last game text, cell 1 the connection state,
 * cell 2 the last system message. Updates come from the connection thread and are handed to the
 * Swing thread.
 */
public class StatusBar extends JPanel
{
    /**
     * The icon cell 0 shows for each game event type (0 roll to 17 match loaded).
     */
    private static final int[] ACTIVITY_ICONS = {
        IconLoader.AUTOMATIC_ROLL_ICON, IconLoader.GAME_FORWARD_ICON, IconLoader.CUBE_ICON,
        IconLoader.CONCEDE_ICON, IconLoader.CUBE_ICON, IconLoader.CONCEDE_ICON,
        IconLoader.AUTOMATIC_ROLL_ICON, IconLoader.PLAYER_TABLEWIN_ICON, IconLoader.CAMEO_BOARD_ICON,
        IconLoader.PLAYER_TABLEWIN_ICON, IconLoader.CAMEO_WATCH_ICON, IconLoader.AUTOMATIC_ROLL_ICON,
        IconLoader.CUBE_ICON, IconLoader.NEW_BOARD_ICON, IconLoader.INFORMATION_ICON,
        IconLoader.WARNING_ICON, IconLoader.CAMEO_SAVEBOARD_ICON, IconLoader.CAMEO_LOADBOARD_ICON
    };

    private JLabel[] cells = new JLabel[3];

    public StatusBar()
    {
        super(new GridBagLayout());
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new JLabel(" ");
            cells[i].setBorder(BorderFactory.createLoweredBevelBorder());
            GridBagHelper.add(this, cells[i], i, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, i == 1 ? 0 : 1, 0, 1, 1, 1, 1);
        }
    }

    public void updateStatus(final int cell, final String text, final Icon icon)
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                cells[cell].setText(text);
                cells[cell].setIcon(icon);
            }
        });
    }

    /**
     * Marks the game cell with the kind of the last game event.
     */
    public void setActivity(final int eventType)
    {
        if (eventType >= 0 && eventType < ACTIVITY_ICONS.length) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    cells[0].setIcon(IconLoader.loadIcon(ACTIVITY_ICONS[eventType]));
                }
            });
        }
    }

}
