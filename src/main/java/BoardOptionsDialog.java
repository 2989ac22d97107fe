/*
 * Builds a modal dialog with one row for each of thirteen board elements, each row holding a
 * label, a Color/Texture radio pair and a "..." button, and lets the user pick a colour or a
 * texture file for each element. The constructor copies the current colours, texture paths and
 * per-element Color/Texture booleans out of Settings into the dialog's own fields and radio
 * buttons, lays out the rows, and then shows the dialog, blocking until it closes. Every button
 * press goes to actionPerformed. A "..." press opens a JColorChooser when that row's Color radio
 * is selected, or the shared JFileChooser otherwise, and stores the result only in the dialog's
 * fields. Ok copies every field and radio state back into Settings and sets the flag read by
 * isConfirmed, while Cancel or closing the window disposes the dialog without touching Settings.
 */
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A class to make up the board colours dialog, allowing users to set various attributes
 * of the playing board
 */

public class BoardOptionsDialog extends JDialog implements ActionListener {

    /**
     * Shared with the caller. It is read in the constructor and written only in the Ok branch of
     * actionPerformed, so edits made while the dialog is open stay local until Ok.
     */
    private Settings settings;

    /**
     * Text-only labels, one per board element. They are never read after layout.
     */
    private JLabel oddPointsLabel;
    private JLabel evenPointsLabel;
    private JLabel backgroundLabel;
    private JLabel player1Label;
    private JLabel player2Label;
    private JLabel opponent1Label;
    private JLabel opponent2Label;
    private JLabel ditchLabel;
    private JLabel borderLabel;
    private JLabel cube1Label;
    private JLabel cube2Label;
    private JLabel pointNumbersLabel;
    private JLabel boardTextLabel;

    /**
     * One Color radio per element. Each starts selected when the Settings boolean mapped to that
     * element is false. Its state is read only when the row's "..." button is pressed, to choose
     * between the colour chooser and the file chooser.
     */
    private JRadioButton oddPointsColorRadio;
    private JRadioButton evenPointsColorRadio;
    private JRadioButton backgroundColorRadio;
    private JRadioButton player1ColorRadio;
    private JRadioButton player2ColorRadio;
    private JRadioButton opponent1ColorRadio;
    private JRadioButton opponent2ColorRadio;
    private JRadioButton ditchColorRadio;
    private JRadioButton borderColorRadio;
    private JRadioButton cube1ColorRadio;
    private JRadioButton cube2ColorRadio;
    private JRadioButton pointNumbersColorRadio;
    private JRadioButton boardTextColorRadio;

    /**
     * Texture radio for each element, paired with the Color radio of the same row in a
     * ButtonGroup. Its isSelected value is the only radio state that Ok writes back into Settings.
     */
    private JRadioButton oddPointsTextureRadio;
    private JRadioButton evenPointsTextureRadio;
    private JRadioButton backgroundTextureRadio;
    private JRadioButton player1TextureRadio;
    private JRadioButton player2TextureRadio;
    private JRadioButton opponent1TextureRadio;
    private JRadioButton opponent2TextureRadio;
    private JRadioButton ditchTextureRadio;
    private JRadioButton borderTextureRadio;
    private JRadioButton cube1TextureRadio;
    private JRadioButton cube2TextureRadio;
    private JRadioButton pointNumbersTextureRadio;
    private JRadioButton boardTextTextureRadio;

    /**
     * "..." buttons, one per element. Each opens a chooser for its row, and the row's radio pair
     * decides which chooser.
     */
    private JButton oddPointsButton;
    private JButton evenPointsButton;
    private JButton backgroundButton;
    private JButton player1Button;
    private JButton player2Button;
    private JButton opponent1Button;
    private JButton opponent2Button;
    private JButton ditchButton;
    private JButton borderButton;
    private JButton cube1Button;
    private JButton cube2Button;
    private JButton pointNumbersButton;
    private JButton boardTextButton;

    private JButton okButton;
    private JButton cancelButton;

    /**
     * Working colours, one per element. Each starts as the Settings value, is replaced whenever
     * the colour chooser returns a colour, and is copied back to the same Settings field on Ok.
     */
    private Color oddPointsColor;
    private Color evenPointsColor;
    private Color backgroundColor;
    private Color player1Color;
    private Color player2Color;
    private Color opponent1Color;
    private Color opponent2Color;
    private Color ditchColor;
    private Color borderColor;
    private Color cube1Color;
    private Color cube2Color;
    private Color pointNumbersColor;
    private Color boardTextColor;

    /**
     * Working texture paths, one per element. Each starts as the Settings string and is replaced
     * by the absolute path of a file approved in the file chooser. A colour pick and a path pick
     * are both kept, so switching a row back and forth between Color and Texture keeps both
     * earlier choices.
     */
    private String oddPointsTexturePath;
    private String evenPointsTexturePath;
    private String backgroundTexturePath;
    private String player1TexturePath;
    private String player2TexturePath;
    private String opponent1TexturePath;
    private String opponent2TexturePath;
    private String ditchTexturePath;
    private String borderTexturePath;
    private String cube1TexturePath;
    private String cube2TexturePath;
    private String pointNumbersTexturePath;
    private String boardTextTexturePath;

    /**
     * One group per element. It makes the Color and Texture radios of a row mutually exclusive, so
     * at any time the Texture state alone tells which of the two is chosen.
     */
    private ButtonGroup oddPointsGroup;
    private ButtonGroup evenPointsGroup;
    private ButtonGroup backgroundGroup;
    private ButtonGroup player1Group;
    private ButtonGroup player2Group;
    private ButtonGroup opponent1Group;
    private ButtonGroup opponent2Group;
    private ButtonGroup ditchGroup;
    private ButtonGroup borderGroup;
    private ButtonGroup cube1Group;
    private ButtonGroup cube2Group;
    private ButtonGroup pointNumbersGroup;
    private ButtonGroup boardTextGroup;

    /**
     * squaresPanel holds the element rows, buttonPanel holds Ok and Cancel, and mainPanel stacks
     * the two vertically.
     */
    private JPanel squaresPanel;
    private JPanel buttonPanel;
    private JPanel mainPanel;

    /**
     * Scratch holder for the latest JColorChooser result, reused by every row. It is null after
     * the user cancels the colour chooser, which is why each branch checks it before assigning.
     */
    private Color chosenColor;

    /**
     * A single chooser instance serves all thirteen rows. Because a JFileChooser keeps its current
     * directory between showOpenDialog calls, a second texture pick starts in the folder browsed
     * for the previous one.
     */
    private JFileChooser fileChooser;

    /**
     * Starts as the relative path "textures", which is resolved against the process working
     * directory, and is then overwritten with the most recently approved file.
     */
    private File selectedFile;

    // Set by Ok, so the caller knows the settings changed.
    private boolean confirmed;

    /**
     * Parent window. It is passed as the owner of every colour and file chooser and is used to
     * centre this dialog.
     */
    Frame owner;

    /**
     * Modal dialog that edits local copies of the board colours, texture paths and colour/texture
     * choices. Settings is written only when Ok is pressed, so Cancel or closing the window
     * leaves it exactly as it was. Because the dialog is modal and made visible at the end of this
     * constructor, the constructor does not return until the dialog has been disposed. owner must
     * not be null, since its location and size are read to centre the dialog.
     */
    public BoardOptionsDialog(Frame owner, Settings settings) {

        // The true argument makes the dialog modal, which is what lets setVisible at the end of
        // the constructor block the caller.
        super(owner, "Board Colours/Textures", true);

        this.owner = owner;
        this.settings = settings;

        // The file chooser opens in this directory the first time any "..." button is used in
        // Texture mode.
        this.selectedFile = new File("textures");
        this.fileChooser = new JFileChooser(this.selectedFile);

        // Both buttons share this dialog as their listener, wired below with the other buttons.
        this.okButton = new JButton("Ok");
        this.cancelButton = new JButton("Cancel");

        this.oddPointsLabel = new JLabel("Odd points");
        this.evenPointsLabel = new JLabel("Even Points");
        this.backgroundLabel = new JLabel("Background");
        this.player1Label = new JLabel("Player (1)");
        this.player2Label = new JLabel("Player (2)");
        this.opponent1Label = new JLabel("Opponent (1)");
        this.opponent2Label = new JLabel("Opponent (2)");
        this.ditchLabel = new JLabel("Ditch");
        this.borderLabel = new JLabel("Border");
        this.cube1Label = new JLabel("Cube (1)");
        this.cube2Label = new JLabel("Cube (2)");
        this.pointNumbersLabel = new JLabel("Point numbers");
        this.boardTextLabel = new JLabel("Text on board");

        // Initial Color selection is the negation of a Settings boolean, using the field mapped to
        // each element. For example, if settings.showTimes is false, the Odd points row starts
        // with Color selected. The same mapping is used again in the Ok branch, so a value read
        // here is written back to the same field.
        this.oddPointsColorRadio = new JRadioButton("Color", !settings.showTimes);
        this.evenPointsColorRadio = new JRadioButton("Color", !settings.showRatings);
        this.backgroundColorRadio = new JRadioButton("Color", !settings.showCoordinates);
        this.player1ColorRadio = new JRadioButton("Color", !settings.showPips);
        this.player2ColorRadio = new JRadioButton("Color", !settings.showStatusBar);
        this.opponent1ColorRadio = new JRadioButton("Color", !settings.autoRoll);
        this.opponent2ColorRadio = new JRadioButton("Color", !settings.confirmMoves);
        this.ditchColorRadio = new JRadioButton("Color", !settings.showLog);
        this.borderColorRadio = new JRadioButton("Color", !settings.hideWarnings);
        this.cube1ColorRadio = new JRadioButton("Color", !settings.blinkTurn);
        this.cube2ColorRadio = new JRadioButton("Color", !settings.allowUndo);
        this.pointNumbersColorRadio = new JRadioButton("Color", !settings.allowRedo);
        this.boardTextColorRadio = new JRadioButton("Color", !settings.autoLogin);

        // The same booleans, unnegated, so exactly one radio of each pair starts selected. For
        // example, settings.showTimes true selects Odd points Texture and leaves its Color radio
        // clear.
        this.oddPointsTextureRadio = new JRadioButton("Texture", settings.showTimes);
        this.evenPointsTextureRadio = new JRadioButton("Texture", settings.showRatings);
        this.backgroundTextureRadio = new JRadioButton("Texture", settings.showCoordinates);
        this.player1TextureRadio = new JRadioButton("Texture", settings.showPips);
        this.player2TextureRadio = new JRadioButton("Texture", settings.showStatusBar);
        this.opponent1TextureRadio = new JRadioButton("Texture", settings.autoRoll);
        this.opponent2TextureRadio = new JRadioButton("Texture", settings.confirmMoves);
        this.ditchTextureRadio = new JRadioButton("Texture", settings.showLog);
        this.borderTextureRadio = new JRadioButton("Texture", settings.hideWarnings);
        this.cube1TextureRadio = new JRadioButton("Texture", settings.blinkTurn);
        this.cube2TextureRadio = new JRadioButton("Texture", settings.allowUndo);
        this.pointNumbersTextureRadio = new JRadioButton("Texture", settings.allowRedo);
        this.boardTextTextureRadio = new JRadioButton("Texture", settings.autoLogin);

        // Groups are created before any radio is added, and each pair below goes into the group
        // named after its own element.
        this.oddPointsGroup = new ButtonGroup();
        this.evenPointsGroup = new ButtonGroup();
        this.backgroundGroup = new ButtonGroup();
        this.player1Group = new ButtonGroup();
        this.player2Group = new ButtonGroup();
        this.opponent1Group = new ButtonGroup();
        this.opponent2Group = new ButtonGroup();
        this.ditchGroup = new ButtonGroup();
        this.borderGroup = new ButtonGroup();
        this.cube1Group = new ButtonGroup();
        this.cube2Group = new ButtonGroup();
        this.pointNumbersGroup = new ButtonGroup();
        this.boardTextGroup = new ButtonGroup();

        // Once both radios are in a group, clicking either one clears the other. Clicking the
        // already-selected radio does not clear it, so a row can never end up with neither
        // selected.
        oddPointsGroup.add(oddPointsColorRadio);
        oddPointsGroup.add(oddPointsTextureRadio);
        evenPointsGroup.add(evenPointsColorRadio);
        evenPointsGroup.add(evenPointsTextureRadio);
        backgroundGroup.add(backgroundColorRadio);
        backgroundGroup.add(backgroundTextureRadio);
        evenPointsGroup.add(evenPointsColorRadio);
        evenPointsGroup.add(evenPointsTextureRadio);
        player1Group.add(player1ColorRadio);
        player1Group.add(player1TextureRadio);
        player2Group.add(player2ColorRadio);
        player2Group.add(player2TextureRadio);
        opponent1Group.add(opponent1ColorRadio);
        opponent1Group.add(opponent1TextureRadio);
        opponent2Group.add(opponent2ColorRadio);
        opponent2Group.add(opponent2TextureRadio);
        ditchGroup.add(ditchColorRadio);
        ditchGroup.add(ditchTextureRadio);
        borderGroup.add(borderColorRadio);
        borderGroup.add(borderTextureRadio);
        cube1Group.add(cube1ColorRadio);
        cube1Group.add(cube1TextureRadio);
        cube2Group.add(cube2ColorRadio);
        cube2Group.add(cube2TextureRadio);
        pointNumbersGroup.add(pointNumbersColorRadio);
        pointNumbersGroup.add(pointNumbersTextureRadio);
        boardTextGroup.add(boardTextColorRadio);
        boardTextGroup.add(boardTextTextureRadio);

        // A 1-pixel margin on every side keeps the "..." buttons small enough to sit beside the
        // radios without widening the rows.
        this.oddPointsButton = new JButton("...");
        this.oddPointsButton.setMargin(new Insets(1, 1, 1, 1));
        this.evenPointsButton = new JButton("...");
        this.evenPointsButton.setMargin(new Insets(1, 1, 1, 1));
        this.backgroundButton = new JButton("...");
        this.backgroundButton.setMargin(new Insets(1, 1, 1, 1));
        this.player1Button = new JButton("...");
        this.player1Button.setMargin(new Insets(1, 1, 1, 1));
        this.player2Button = new JButton("...");
        this.player2Button.setMargin(new Insets(1, 1, 1, 1));
        this.opponent1Button = new JButton("...");
        this.opponent1Button.setMargin(new Insets(1, 1, 1, 1));
        this.opponent2Button = new JButton("...");
        this.opponent2Button.setMargin(new Insets(1, 1, 1, 1));
        this.ditchButton = new JButton("...");
        this.ditchButton.setMargin(new Insets(1, 1, 1, 1));
        this.borderButton = new JButton("...");
        this.borderButton.setMargin(new Insets(1, 1, 1, 1));
        this.cube1Button = new JButton("...");
        this.cube1Button.setMargin(new Insets(1, 1, 1, 1));
        this.cube2Button = new JButton("...");
        this.cube2Button.setMargin(new Insets(1, 1, 1, 1));
        this.pointNumbersButton = new JButton("...");
        this.pointNumbersButton.setMargin(new Insets(1, 1, 1, 1));
        this.boardTextButton = new JButton("...");
        this.boardTextButton.setMargin(new Insets(1, 1, 1, 1));

        // With request-focus disabled, clicking a "..." button with the mouse does not move
        // keyboard focus to it, so focus stays where it was when a chooser returns.
        this.oddPointsButton.setRequestFocusEnabled(false);
        this.evenPointsButton.setRequestFocusEnabled(false);
        this.backgroundButton.setRequestFocusEnabled(false);
        this.player1Button.setRequestFocusEnabled(false);
        this.player2Button.setRequestFocusEnabled(false);
        this.opponent1Button.setRequestFocusEnabled(false);
        this.opponent2Button.setRequestFocusEnabled(false);
        this.ditchButton.setRequestFocusEnabled(false);
        this.borderButton.setRequestFocusEnabled(false);
        this.cube1Button.setRequestFocusEnabled(false);
        this.cube2Button.setRequestFocusEnabled(false);
        this.pointNumbersButton.setRequestFocusEnabled(false);
        this.boardTextButton.setRequestFocusEnabled(false);

        // Copy the current colours and texture paths from the settings

        this.oddPointsColor = settings.brownColor;
        // Each colour is copied from the Settings field that the Ok branch writes it back to, for
        // example evenPointsColor to and from settings.creamColor. Pressing Ok without changing
        // anything therefore leaves every colour field as it was.
        this.evenPointsColor = settings.creamColor;
        this.backgroundColor = settings.greenColor;
        this.player1Color = settings.whiteColor;
        this.player2Color = settings.blackColor;
        this.opponent1Color = settings.tealColor;
        this.opponent2Color = settings.lightColor;
        this.ditchColor = settings.tintColor;
        this.borderColor = settings.redTintColor;
        this.cube1Color = settings.yellowTintColor;
        this.cube2Color = settings.darkColor;
        this.pointNumbersColor = settings.yellowColor;
        this.boardTextColor = settings.blackFrameColor;

        // Texture paths follow the same round trip as the colours, for example
        // boardTextTexturePath to and from settings.textureDir, and oddPointsTexturePath to and
        // from settings.leatherBrownTexture.
        this.oddPointsTexturePath = settings.leatherBrownTexture;
        this.evenPointsTexturePath = settings.leatherBlueTexture;
        this.backgroundTexturePath = settings.streaksTexture;
        this.player1TexturePath = settings.spatchWhiteTexture;
        this.player2TexturePath = settings.marbleRedTexture;
        this.opponent1TexturePath = settings.spatchBlueTexture;
        this.opponent2TexturePath = settings.marbleRedTexture2;
        this.ditchTexturePath = settings.marbleLightTexture;
        this.borderTexturePath = settings.marbleDarkTexture;
        this.cube1TexturePath = settings.marbleWhiteTexture;
        this.cube2TexturePath = settings.marbleRedTexture3;
        this.pointNumbersTexturePath = settings.marbleDarkTexture2;
        this.boardTextTexturePath = settings.textureDir;

        // A grid of one row and two columns gives Ok and Cancel equal widths, with a 5-pixel
        // horizontal gap between them.
        buttonPanel = new JPanel();

        buttonPanel.setLayout(new GridLayout(1, 2, 5, 0));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // GridBagLayout lets each column size to its widest component, so the labels, radios and
        // buttons line up from row to row.
        squaresPanel = new JPanel(new GridBagLayout());

        // The etched, titled border frames only the element rows, not the Ok and Cancel buttons.
        squaresPanel.setBorder(BorderFactory.createTitledBorder
                (BorderFactory.createEtchedBorder(), "Colours/Textures"));

        // Each element gets four calls that share the same second number, and whose first number
        // runs 0 to 3 for label, Color radio, Texture radio and button. Only the label call passes
        // 5 as its last argument, where the others pass 0.
        GridBagHelper.add
                (squaresPanel, player1Label, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 5);

        GridBagHelper.add
                (squaresPanel, player1ColorRadio, 1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, player1TextureRadio, 2, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, player1Button, 3, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        // Second number 1 puts Player (2) right after Player (1). The display order is set only by
        // these numbers and does not follow the field declaration order.
        GridBagHelper.add
                (squaresPanel, player2Label, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 5);

        GridBagHelper.add
                (squaresPanel, player2ColorRadio, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, player2TextureRadio, 2, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, player2Button, 3, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        // Opponent rows take values 2 and 3, directly after the two player rows.
        GridBagHelper.add
                (squaresPanel, opponent1Label, 0, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 5);

        GridBagHelper.add
                (squaresPanel, opponent1ColorRadio, 1, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, opponent1TextureRadio, 2, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, opponent1Button, 3, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, opponent2Label, 0, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 5);

        GridBagHelper.add
                (squaresPanel, opponent2ColorRadio, 1, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, opponent2TextureRadio, 2, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, opponent2Button, 3, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        // Background is value 4, although its fields are declared third. When adding an element,
        // give its four calls a value not already used by another element.
        GridBagHelper.add
                (squaresPanel, backgroundLabel, 0, 4, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 5);

        GridBagHelper.add
                (squaresPanel, backgroundColorRadio, 1, 4, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, backgroundTextureRadio, 2, 4, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, backgroundButton, 3, 4, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        // Border takes value 5 and Ditch takes 6, the reverse of their declaration order.
        GridBagHelper.add
                (squaresPanel, borderLabel, 0, 5, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 5);

        GridBagHelper.add
                (squaresPanel, borderColorRadio, 1, 5, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, borderTextureRadio, 2, 5, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, borderButton, 3, 5, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, ditchLabel, 0, 6, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 5);

        GridBagHelper.add
                (squaresPanel, ditchColorRadio, 1, 6, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, ditchTextureRadio, 2, 6, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, ditchButton, 3, 6, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        // Cube rows take values 7 and 8.
        GridBagHelper.add
                (squaresPanel, cube1Label, 0, 7, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 5);

        GridBagHelper.add
                (squaresPanel, cube1ColorRadio, 1, 7, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, cube1TextureRadio, 2, 7, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, cube1Button, 3, 7, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, cube2Label, 0, 8, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 5);

        GridBagHelper.add
                (squaresPanel, cube2ColorRadio, 1, 8, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, cube2TextureRadio, 2, 8, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, cube2Button, 3, 8, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        // Point numbers takes 9 and Text on board takes 10.
        GridBagHelper.add
                (squaresPanel, pointNumbersLabel, 0, 9, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 5);

        GridBagHelper.add
                (squaresPanel, pointNumbersColorRadio, 1, 9, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, pointNumbersTextureRadio, 2, 9, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, pointNumbersButton, 3, 9, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, boardTextLabel, 0, 10, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 5);

        GridBagHelper.add
                (squaresPanel, boardTextColorRadio, 1, 10, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, boardTextTextureRadio, 2, 10, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, boardTextButton, 3, 10, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        // Odd points and Even points come last, at values 11 and 12, although their fields are
        // declared first.
        GridBagHelper.add
                (squaresPanel, oddPointsLabel, 0, 11, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 5);

        GridBagHelper.add
                (squaresPanel, oddPointsColorRadio, 1, 11, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, oddPointsTextureRadio, 2, 11, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, oddPointsButton, 3, 11, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, evenPointsLabel, 0, 12, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 5);

        GridBagHelper.add
                (squaresPanel, evenPointsColorRadio, 1, 12, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, evenPointsTextureRadio, 2, 12, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        GridBagHelper.add
                (squaresPanel, evenPointsButton, 3, 12, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                        0.0, 0.0, 0, 0, 0, 0);

        // mainPanel stacks the element rows above the buttons. squaresPanel passes BOTH with
        // weights 1.0, so it takes any extra space, while buttonPanel passes NONE with weights 0.0
        // and stays at its preferred size, centred.
        mainPanel = new JPanel(new GridBagLayout());

        GridBagHelper.add
                (mainPanel, squaresPanel, 0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER,
                        1.0, 1.0, 5, 5, 5, 5);

        GridBagHelper.add
                (mainPanel, buttonPanel, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER,
                        0.0, 0.0, 5, 5, 5, 5);

        // mainPanel is added to the content pane before pack, so pack sizes the dialog to fit it.
        getContentPane().add(mainPanel);

        // All fifteen buttons share this one listener, and actionPerformed tells them apart by
        // event source. The radios get no listener, because their state is read only when a "..."
        // button or Ok is pressed.
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        pointNumbersButton.addActionListener(this);
        boardTextButton.addActionListener(this);
        opponent1Button.addActionListener(this);
        opponent2Button.addActionListener(this);
        oddPointsButton.addActionListener(this);
        evenPointsButton.addActionListener(this);
        backgroundButton.addActionListener(this);
        borderButton.addActionListener(this);
        cube1Button.addActionListener(this);
        cube2Button.addActionListener(this);
        ditchButton.addActionListener(this);
        player2Button.addActionListener(this);
        player1Button.addActionListener(this);

        // pack must come before the centring below, because getSize returns the real dialog size
        // only after pack has sized the window.
        pack();
        // Resizing is turned off after pack, so the dialog keeps its packed size.
        setResizable(false);
        // Closing the window with the title-bar control disposes the dialog without entering the
        // Ok branch, so Settings is untouched and confirmed stays false.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Centres the dialog on the owner. For an owner at x 100 with width 800, and a dialog 300
        // wide, x is 100 + 400 - 150 = 350, and y is worked out the same way from heights. The
        // result can be negative when the dialog is larger than the owner.
        setLocation(owner.getLocation().x + (owner.getSize().width / 2) -
                (getSize().width / 2), owner.getLocation().y + (owner.getSize().height / 2) - (getSize().height / 2));
        // Must remain the last statement. Because the dialog is modal, this call returns only
        // after dispose, so any setup placed after it would run on a dialog that is already
        // closed.
        setVisible(true);
    }

    /**
     * Runs on the event thread for each button press. It compares the source against each button
     * in turn, so exactly one branch runs per press. A press on a source not listed here does
     * nothing.
     */
    public void actionPerformed(ActionEvent event) {

        // Ok writes all thirteen colours, thirteen paths and thirteen Texture states into
        // Settings, sets the flag, and only then disposes. The flag is therefore already true when
        // the blocked constructor returns to the caller.
        if (event.getSource().equals(okButton)) {
            // Set new values within settings
            settings.whiteColor = player1Color;
            settings.blackColor = player2Color;
            settings.tealColor = opponent1Color;
            settings.lightColor = opponent2Color;
            settings.greenColor = backgroundColor;
            settings.brownColor = oddPointsColor;
            settings.creamColor = evenPointsColor;
            settings.redTintColor = borderColor;
            settings.tintColor = ditchColor;
            settings.yellowTintColor = cube1Color;
            settings.darkColor = cube2Color;
            settings.yellowColor = pointNumbersColor;
            settings.blackFrameColor = boardTextColor;
            settings.spatchWhiteTexture = player1TexturePath;
            settings.marbleRedTexture = player2TexturePath;
            settings.spatchBlueTexture = opponent1TexturePath;
            settings.marbleRedTexture2 = opponent2TexturePath;
            settings.streaksTexture = backgroundTexturePath;
            settings.leatherBrownTexture = oddPointsTexturePath;
            settings.leatherBlueTexture = evenPointsTexturePath;
            settings.marbleDarkTexture = borderTexturePath;
            settings.marbleLightTexture = ditchTexturePath;
            settings.marbleWhiteTexture = cube1TexturePath;
            settings.marbleRedTexture3 = cube2TexturePath;
            settings.marbleDarkTexture2 = pointNumbersTexturePath;
            settings.textureDir = boardTextTexturePath;
            // Only the Texture radio's state is stored. The constructor rebuilds the Color radio
            // as its negation the next time the dialog opens.
            settings.showPips = player1TextureRadio.isSelected();
            settings.showStatusBar = player2TextureRadio.isSelected();
            settings.autoRoll = opponent1TextureRadio.isSelected();
            settings.confirmMoves = opponent2TextureRadio.isSelected();
            settings.showCoordinates = backgroundTextureRadio.isSelected();
            settings.showTimes = oddPointsTextureRadio.isSelected();
            settings.showRatings = evenPointsTextureRadio.isSelected();
            settings.hideWarnings = borderTextureRadio.isSelected();
            settings.showLog = ditchTextureRadio.isSelected();
            settings.blinkTurn = cube1TextureRadio.isSelected();
            settings.allowUndo = cube2TextureRadio.isSelected();
            settings.allowRedo = pointNumbersTextureRadio.isSelected();
            settings.autoLogin = boardTextTextureRadio.isSelected();
            // Set before dispose, so isConfirmed is true as soon as the constructor returns.
            confirmed = true;
            dispose();
        } else if (event.getSource().equals(cancelButton)) {
            // Disposes without writing anything. Every chosen colour and path lives only in this
            // dialog's fields, so they are discarded with it.
            dispose();
        } else if (event.getSource().equals(player1Button)) {
            // The chooser is picked from the radio selected at the moment of the press, not from
            // the value loaded from Settings. A user who switches Player (1) to Texture and then
            // presses "..." gets the file chooser.
            if (player1ColorRadio.isSelected()) {
                // showDialog is modal, opens with the current working colour preselected, and
                // returns null if the user cancels.
                chosenColor =
                        JColorChooser.showDialog
                                (
                                        owner,
                                        "Player (1)",
                                        player1Color
                                );
                // On cancel the previous colour is kept, because a null result is never stored.
                if (chosenColor != null) {
                    player1Color = chosenColor;
                }
            } else {
                // Only APPROVE_OPTION stores a path. The cancel and error results fall to the
                // empty default, leaving the previous path in place.
                switch (fileChooser.showOpenDialog(owner)) {
                    case JFileChooser.APPROVE_OPTION:
                        selectedFile = fileChooser.getSelectedFile();
                        // Stores an absolute path, so the value saved in Settings does not depend
                        // on the working directory, unlike the relative "textures" start folder.
                        player1TexturePath = selectedFile.getAbsolutePath();
                        break;
                    default:
                }
            }
        } else if (event.getSource().equals(player2Button)) {
            // Same pattern as Player (1): the colour chooser is titled "Player (2)" and the result
            // goes only to player2Color or player2TexturePath.
            if (player2ColorRadio.isSelected()) {
                chosenColor =
                        JColorChooser.showDialog
                                (
                                        owner,
                                        "Player (2)",
                                        player2Color
                                );
                if (chosenColor != null) {
                    player2Color = chosenColor;
                }
            } else {
                switch (fileChooser.showOpenDialog(owner)) {
                    case JFileChooser.APPROVE_OPTION:
                        selectedFile = fileChooser.getSelectedFile();
                        player2TexturePath = selectedFile.getAbsolutePath();
                        break;
                    default:
                }
            }
        } else if (event.getSource().equals(opponent1Button)) {
            // Opponent (1) follows the same colour-or-file choice, and its results are written
            // back on Ok to settings.tealColor, settings.spatchBlueTexture and settings.autoRoll.
            if (opponent1ColorRadio.isSelected()) {
                chosenColor =
                        JColorChooser.showDialog
                                (
                                        owner,
                                        "Opponent (1)",
                                        opponent1Color
                                );
                if (chosenColor != null) {
                    opponent1Color = chosenColor;
                }
            } else {
                switch (fileChooser.showOpenDialog(owner)) {
                    case JFileChooser.APPROVE_OPTION:
                        selectedFile = fileChooser.getSelectedFile();
                        opponent1TexturePath = selectedFile.getAbsolutePath();
                        break;
                    default:
                }
            }
        } else if (event.getSource().equals(opponent2Button)) {
            // Opponent (2) results are written back on Ok to settings.lightColor,
            // settings.marbleRedTexture2 and settings.confirmMoves.
            if (opponent2ColorRadio.isSelected()) {
                chosenColor =
                        JColorChooser.showDialog
                                (
                                        owner,
                                        "Opponent (2)",
                                        opponent2Color
                                );
                if (chosenColor != null) {
                    opponent2Color = chosenColor;
                }
            } else {
                switch (fileChooser.showOpenDialog(owner)) {
                    case JFileChooser.APPROVE_OPTION:
                        selectedFile = fileChooser.getSelectedFile();
                        opponent2TexturePath = selectedFile.getAbsolutePath();
                        break;
                    default:
                }
            }
        } else if (event.getSource().equals(borderButton)) {
            // Border results are written back on Ok to settings.redTintColor,
            // settings.marbleDarkTexture and settings.hideWarnings.
            if (borderColorRadio.isSelected()) {
                chosenColor =
                        JColorChooser.showDialog
                                (
                                        owner,
                                        "Border",
                                        borderColor
                                );
                if (chosenColor != null) {
                    borderColor = chosenColor;
                }
            } else {
                switch (fileChooser.showOpenDialog(owner)) {
                    case JFileChooser.APPROVE_OPTION:
                        selectedFile = fileChooser.getSelectedFile();
                        borderTexturePath = selectedFile.getAbsolutePath();
                        break;
                    default:
                }
            }
        } else if (event.getSource().equals(ditchButton)) {
            // Ditch results are written back on Ok to settings.tintColor,
            // settings.marbleLightTexture and settings.showLog.
            if (ditchColorRadio.isSelected()) {
                chosenColor =
                        JColorChooser.showDialog
                                (
                                        owner,
                                        "Ditch",
                                        ditchColor
                                );
                if (chosenColor != null) {
                    ditchColor = chosenColor;
                }
            } else {
                switch (fileChooser.showOpenDialog(owner)) {
                    case JFileChooser.APPROVE_OPTION:
                        selectedFile = fileChooser.getSelectedFile();
                        ditchTexturePath = selectedFile.getAbsolutePath();
                        break;
                    default:
                }
            }
        } else if (event.getSource().equals(backgroundButton)) {
            // Background results are written back on Ok to settings.greenColor,
            // settings.streaksTexture and settings.showCoordinates.
            if (backgroundColorRadio.isSelected()) {
                chosenColor =
                        JColorChooser.showDialog
                                (
                                        owner,
                                        "Background",
                                        backgroundColor
                                );
                if (chosenColor != null) {
                    backgroundColor = chosenColor;
                }
            } else {
                switch (fileChooser.showOpenDialog(owner)) {
                    case JFileChooser.APPROVE_OPTION:
                        selectedFile = fileChooser.getSelectedFile();
                        backgroundTexturePath = selectedFile.getAbsolutePath();
                        break;
                    default:
                }
            }
        } else if (event.getSource().equals(cube1Button)) {
            // Cube (1) results are written back on Ok to settings.yellowTintColor,
            // settings.marbleWhiteTexture and settings.blinkTurn.
            if (cube1ColorRadio.isSelected()) {
                chosenColor =
                        JColorChooser.showDialog
                                (
                                        owner,
                                        "Cube (1)",
                                        cube1Color
                                );
                if (chosenColor != null) {
                    cube1Color = chosenColor;
                }
            } else {
                switch (fileChooser.showOpenDialog(owner)) {
                    case JFileChooser.APPROVE_OPTION:
                        selectedFile = fileChooser.getSelectedFile();
                        cube1TexturePath = selectedFile.getAbsolutePath();
                        break;
                    default:
                }
            }
        } else if (event.getSource().equals(cube2Button)) {
            // Cube (2) results are written back on Ok to settings.darkColor,
            // settings.marbleRedTexture3 and settings.allowUndo.
            if (cube2ColorRadio.isSelected()) {
                chosenColor =
                        JColorChooser.showDialog
                                (
                                        owner,
                                        "Cube (2)",
                                        cube2Color
                                );
                if (chosenColor != null) {
                    cube2Color = chosenColor;
                }
            } else {
                switch (fileChooser.showOpenDialog(owner)) {
                    case JFileChooser.APPROVE_OPTION:
                        selectedFile = fileChooser.getSelectedFile();
                        cube2TexturePath = selectedFile.getAbsolutePath();
                        break;
                    default:
                }
            }
        } else if (event.getSource().equals(pointNumbersButton)) {
            // Point numbers results are written back on Ok to settings.yellowColor,
            // settings.marbleDarkTexture2 and settings.allowRedo.
            if (pointNumbersColorRadio.isSelected()) {
                chosenColor =
                        JColorChooser.showDialog
                                (
                                        owner,
                                        "Point numbers",
                                        pointNumbersColor
                                );
                if (chosenColor != null) {
                    pointNumbersColor = chosenColor;
                }
            } else {
                switch (fileChooser.showOpenDialog(owner)) {
                    case JFileChooser.APPROVE_OPTION:
                        selectedFile = fileChooser.getSelectedFile();
                        pointNumbersTexturePath = selectedFile.getAbsolutePath();
                        break;
                    default:
                }
            }
        } else if (event.getSource().equals(boardTextButton)) {
            // The colour chooser for this row is titled "Board text", while the row label reads
            // "Text on board". A path approved here replaces the value copied from
            // settings.textureDir.
            if (boardTextColorRadio.isSelected()) {
                chosenColor =
                        JColorChooser.showDialog
                                (
                                        owner,
                                        "Board text",
                                        boardTextColor
                                );
                if (chosenColor != null) {
                    boardTextColor = chosenColor;
                }
            } else {
                switch (fileChooser.showOpenDialog(owner)) {
                    case JFileChooser.APPROVE_OPTION:
                        selectedFile = fileChooser.getSelectedFile();
                        boardTextTexturePath = selectedFile.getAbsolutePath();
                        break;
                    default:
                }
            }
        } else if (event.getSource().equals(oddPointsButton)) {
            // Odd points results are written back on Ok to settings.brownColor,
            // settings.leatherBrownTexture and settings.showTimes.
            if (oddPointsColorRadio.isSelected()) {
                chosenColor =
                        JColorChooser.showDialog
                                (
                                        owner,
                                        "Odd points",
                                        oddPointsColor
                                );
                if (chosenColor != null) {
                    oddPointsColor = chosenColor;
                }
            } else {
                switch (fileChooser.showOpenDialog(owner)) {
                    case JFileChooser.APPROVE_OPTION:
                        selectedFile = fileChooser.getSelectedFile();
                        oddPointsTexturePath = selectedFile.getAbsolutePath();
                        break;
                    default:
                }
            }
        } else if (event.getSource().equals(evenPointsButton)) {
            // Last branch. Even points results are written back on Ok to settings.creamColor,
            // settings.leatherBlueTexture and settings.showRatings.
            if (evenPointsColorRadio.isSelected()) {
                chosenColor =
                        JColorChooser.showDialog
                                (
                                        owner,
                                        "Even points",
                                        evenPointsColor
                                );
                if (chosenColor != null) {
                    evenPointsColor = chosenColor;
                }
            } else {
                switch (fileChooser.showOpenDialog(owner)) {
                    case JFileChooser.APPROVE_OPTION:
                        selectedFile = fileChooser.getSelectedFile();
                        evenPointsTexturePath = selectedFile.getAbsolutePath();
                        break;
                    default:
                }
            }
        }
    }

    /**
     * False unless Ok was pressed. Since the constructor blocks until the dialog closes, a caller
     * can write new BoardOptionsDialog(frame, settings).isConfirmed() and get the final answer,
     * for example to decide whether the board needs redrawing.
     */
    public boolean isConfirmed() {
        return confirmed;
    }
}
