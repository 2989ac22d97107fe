/*
 * Draws a backgammon board in a Swing panel: applySettings turns the settings into texture or
 * plain-colour paints, componentResized lays out the geometry and rebuilds fonts and checker
 * shapes, and handleMove copies a BoardState into plain fields. handleMove then compares the new
 * state with the last saved copy, merges the screen regions of everything that changed into
 * dirtyBounds and asks Swing to repaint only that rectangle. paintComponent draws every layer from
 * those fields, while setPosition and the drag fields make a dragged checker follow the pointer.
 * applySettings and a first resize must both run before painting can produce a full board, because
 * the paints, fonts and shapes start out null.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * A board panel that fills its areas with the textures or plain colours chosen in applySettings. On
 * each handleMove it repaints only the part of the board that changed. It listens to its own
 * resize events to rebuild geometry, fonts and checker shapes.
 */
class TexturedBoardPanel extends BoardPanel implements ComponentListener
{
    /**
     * Reused rectangle holding the merged region that changed since the last handleMove;
     * updateDirtyBounds fills it and handleMove passes it to repaint. A 0x0 value means nothing
     * changed.
     */
    private Rectangle dirtyBounds; // Dirty rectangle
    /**
     * State from the previous handleMove, with its own copies of the arrays, used as the before
     * side of each comparison.
     */
    private BoardState lastBoardState;
    /**
     * Pixel layout of every board region; all drawing and hit areas read from it, and
     * componentResized lays it out again for each new size.
     */
    private BoardGeometry spatch;

    /**
     * Plain checker colours carrying the chosen alpha; dice faces use them directly and bevels use
     * their darker and brighter forms. The TextureColor partners hold the first pixel of the
     * matching pip texture, or the plain fallback colour.
     */
    private Color lightChecker, lightTextureColor;
    private Color darkChecker, darkTextureColor;
    /**
     * Plain colours, each the top-left pixel of a loaded texture or the fallback setting colour,
     * used for bevel lines drawn with brighter() and darker() next to textured fills.
     */
    private Color pointsColor, pointsColor2, barColor, barColor2, pointsColor4, cubeColor2, cubeInteriorColor, diceInteriorColor;
    private Color shadowColor, borderColor;
    /**
     * Fill paints: a TexturePaint when a texture file was loaded, otherwise the same plain Color
     * as the matching Color field, since Color is itself a Paint.
     */
    private Paint lightCheckerColor;
    private Paint lightCheckerTextureColor;
    private Paint darkCheckerColor;
    private Paint darkCheckerTextureColor;
    private Paint barColor3, pointsColor3a, pointsColor3b, pointsColor3c, pointsColor3d;
    private Paint cubeColor3, cubeInteriorColor3, textColor, rollColor;
    private Paint diceInteriorColor3;

    /**
     * Checker count for each point index; drawCheckers uses indices 1 to 24, drawing positive
     * counts as light checkers and negative counts as dark ones.
     */
    int posX1[] = new int[26];
    /**
     * Light (player) and dark (opponent) dice pairs; a pair is shown only when both of its values
     * are above zero.
     */
    int posX1_back[] = new int[2];
    int posX1_dark[] = new int[2];
    /**
     * Player bar, opponent bar, player tray and opponent tray counts, then the cube value, all
     * copied from each BoardState.
     */
    int posX4, posX5, posX2, posX3, cube;
    /**
     * Flags copied from each BoardState in handleMove and read by paintComponent to choose which
     * layers to draw.
     */
    boolean cubeOnPlayerSide, doubleOffered, rejectVisible, rollDiceEnabled, resignPending;
    char resignState = ' ';
    boolean playerMovesUp;
    /**
     * Board size actually used: the largest 1.4-to-1 box that fits the panel, kept by
     * componentResized. It starts as 1x1.
     */
    Dimension d;

    /**
     * Set once in the constructor from the first layout; resizing does not change it.
     */
    int fontSize;
    private Font font, cubeFont, rollFont;
    /**
     * Set after each frame drawn during a drag, so the next update without a drag repaints the
     * whole panel once and clears what the drag left on screen.
     */
    private boolean backgroundGood;
    /**
     * Set when a drag starts so the next dirty region also takes in the highlighted target areas;
     * updateDirtyBounds clears it after doing so.
     */
    private boolean permanentRoll;
    /**
     * Checker fill and outline built at the origin for the current checker size; drawChecker
     * translates to each checker before drawing them.
     */
    private Shape tile, ring;
    private int alpha;
    /**
     * Scratch state for loadAlphaImage; data holds four samples per pixel.
     */
    private WritableRaster raster;
    private int[] data = new int[0];

    /**
     * Scratch image objects shared by applySettings and loadAlphaImage, plus a Graphics field that
     * reset also reuses.
     */
    private Image image;
    private BufferedImage texture;
    private ImageIcon imageicon;
    private Graphics g;

    /**
     * alpha is applied to checker colours and textures in applySettings and must be 0 to 255.
     * getSize() is 0x0 for a freshly built component; componentResized recomputes the geometry
     * once the panel has a size.
     */
    public TexturedBoardPanel(boolean boardFlipped, int alpha)
    {
        super(boardFlipped);
        this.alpha = alpha;
        dirtyBounds = new Rectangle();
        lastBoardState = new BoardState();
        d = new Dimension(1, 1);
        shadowColor = new Color(0f, 0f, 0f, .03f);
        spatch = new BoardGeometry(boardFlipped);
        spatch.layout(getSize());
        // fontSize is taken from this first layout only.
        fontSize = spatch.centerOffset;
        setDoubleBuffered(true);
        // Listening to its own events makes componentResized run each time the panel's size
        // changes.
        addComponentListener(this);
    }

    /**
     * Builds each area's paint in one pattern: when the matching setting flag is on and its path
     * names an existing file, the image is drawn into an RGB BufferedImage and wrapped in a
     * TexturePaint that repeats at the image's own size, and its top-left pixel becomes the bevel
     * colour. Otherwise the setting's plain colour serves as both paint and colour. Checker
     * textures go through loadAlphaImage instead. Nothing is repainted here.
     */
    public void applySettings(Settings board)
    {
        Graphics2D graphics2D = (Graphics2D) getGraphics();
        // A texture and an image exist before any branch runs, so the flush calls at the end have
        // objects even when no texture file is used.
        texture = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
        image = new ImageIcon(new byte[] { 12, 45 }).getImage();
        // Panel background texture. A second copy with alpha 180 fills the opponent dice slots in
        // drawResignOffer.
        if (board.showCoordinates && (new File(board.streaksTexture)).isFile())
        {
            imageicon = new ImageIcon(board.streaksTexture);
            image = imageicon.getImage();
            texture = new BufferedImage(imageicon.getIconWidth(), imageicon.getIconHeight(),
                    BufferedImage.TYPE_INT_RGB);
            texture.createGraphics().drawImage(image, 0, 0, this);
            pointsColor3a = new TexturePaint(texture, new Rectangle(0, 0, texture.getWidth(), texture.getHeight()));
            pointsColor = new Color(texture.getRGB(0, 0));
            // loadAlphaImage replaces the texture field, but pointsColor3a keeps its reference to
            // the opaque image built just above.
            diceInteriorColor3 = new TexturePaint(loadAlphaImage(180, board.streaksTexture), new Rectangle(0, 0, texture
                    .getWidth(), texture.getHeight()));
        }
        else
        {
            pointsColor3a = pointsColor = board.greenColor;
            // Without a texture, the dice-slot fill is the plain background colour at alpha 150.
            diceInteriorColor3 = withAlpha(150, pointsColor);
        }
        // Frame, bar and side pieces; barColor also gives all the board's bevel lines.
        if (board.hideWarnings && (new File(board.marbleDarkTexture)).isFile())
        {
            imageicon = new ImageIcon(board.marbleDarkTexture);
            image = imageicon.getImage();
            texture = new BufferedImage(imageicon.getIconWidth(), imageicon.getIconHeight(),
                    BufferedImage.TYPE_INT_RGB);
            texture.createGraphics().drawImage(image, 0, 0, this);
            barColor3 = new TexturePaint(texture, new Rectangle(0, 0, texture.getWidth(), texture.getHeight()));
            barColor = new Color(texture.getRGB(0, 0));
        }
        else
            barColor3 = barColor = board.redTintColor;
        // Seat areas A to D.
        if (board.showLog && (new File(board.marbleLightTexture)).isFile())
        {
            imageicon = new ImageIcon(board.marbleLightTexture);
            image = imageicon.getImage();
            texture = new BufferedImage(imageicon.getIconWidth(), imageicon.getIconHeight(),
                    BufferedImage.TYPE_INT_RGB);
            texture.createGraphics().drawImage(image, 0, 0, this);
            // This paint's anchor starts at (3, 2), so its tiles begin 3 pixels right and 2 pixels
            // down from those of the other textures.
            pointsColor3b = new TexturePaint(texture, new Rectangle(3, 2, texture.getWidth(), texture.getHeight()));
            pointsColor2 = new Color(texture.getRGB(0, 0));
        }
        else
            pointsColor3b = pointsColor2 = board.tintColor;
        // Light checker texture: every pixel that is not fully transparent gets the constructor's
        // alpha, and the plain colour takes that alpha too.
        if (board.showPips && (new File(board.spatchWhiteTexture)).isFile())
        {
            texture = loadAlphaImage(alpha, board.spatchWhiteTexture);
            lightCheckerColor = new TexturePaint(texture, new Rectangle(0, 0, texture.getWidth(), texture.getHeight()));
            lightChecker = withAlpha(alpha, new Color(texture.getRGB(0, 0)));
        }
        else
            lightCheckerColor = lightChecker = withAlpha(alpha, board.whiteColor);
        // Pips on light dice.
        if (board.showStatusBar && (new File(board.marbleRedTexture)).isFile())
        {
            imageicon = new ImageIcon(board.marbleRedTexture);
            image = imageicon.getImage();
            texture = new BufferedImage(imageicon.getIconWidth(), imageicon.getIconHeight(),
                    BufferedImage.TYPE_INT_RGB);
            texture.createGraphics().drawImage(image, 0, 0, this);
            lightCheckerTextureColor = new TexturePaint(texture, new Rectangle(0, 0, texture.getWidth(), texture
                    .getHeight()));
            lightTextureColor = new Color(texture.getRGB(0, 0));
        }
        else
            lightCheckerTextureColor = lightTextureColor = board.blackColor;
        // Dark checkers, with the same alpha handling as the light ones.
        if (board.autoRoll && (new File(board.spatchBlueTexture)).isFile())
        {
            texture = loadAlphaImage(alpha, board.spatchBlueTexture);
            darkCheckerColor = new TexturePaint(texture, new Rectangle(0, 0, texture.getWidth(), texture.getHeight()));
            darkChecker = withAlpha(alpha, new Color(texture.getRGB(0, 0)));
        }
        else
            darkCheckerColor = darkChecker = withAlpha(alpha, board.tealColor);
        // Pips on dark dice.
        if (board.confirmMoves && (new File(board.marbleRedTexture2)).isFile())
        {
            imageicon = new ImageIcon(board.marbleRedTexture2);
            image = imageicon.getImage();
            texture = new BufferedImage(imageicon.getIconWidth(), imageicon.getIconHeight(),
                    BufferedImage.TYPE_INT_RGB);
            texture.createGraphics().drawImage(image, 0, 0, this);
            darkCheckerTextureColor = new TexturePaint(texture, new Rectangle(0, 0, texture.getWidth(), texture
                    .getHeight()));
            darkTextureColor = new Color(texture.getRGB(0, 0));
        }
        else
            darkCheckerTextureColor = darkTextureColor = board.lightColor;
        // Odd-numbered point shapes.
        if (board.showTimes && (new File(board.leatherBrownTexture)).isFile())
        {
            imageicon = new ImageIcon(board.leatherBrownTexture);
            image = imageicon.getImage();
            texture = new BufferedImage(imageicon.getIconWidth(), imageicon.getIconHeight(),
                    BufferedImage.TYPE_INT_RGB);
            texture.createGraphics().drawImage(image, 0, 0, this);
            pointsColor3c = new TexturePaint(texture, new Rectangle(0, 0, texture.getWidth(), texture.getHeight()));
            barColor2 = new Color(texture.getRGB(0, 0));
        }
        else
            pointsColor3c = barColor2 = board.brownColor;
        // Even-numbered point shapes.
        if (board.showRatings && (new File(board.leatherBlueTexture)).isFile())
        {
            imageicon = new ImageIcon(board.leatherBlueTexture);
            image = imageicon.getImage();
            texture = new BufferedImage(imageicon.getIconWidth(), imageicon.getIconHeight(),
                    BufferedImage.TYPE_INT_RGB);
            texture.createGraphics().drawImage(image, 0, 0, this);
            pointsColor3d = new TexturePaint(texture, new Rectangle(0, 0, texture.getWidth(), texture.getHeight()));
            pointsColor4 = new Color(texture.getRGB(0, 0));
        }
        else
            pointsColor3d = pointsColor4 = board.creamColor;
        // Cube face; cubeColor2 gives its bevel.
        if (board.blinkTurn && (new File(board.marbleWhiteTexture)).isFile())
        {
            imageicon = new ImageIcon(board.marbleWhiteTexture);
            image = imageicon.getImage();
            texture = new BufferedImage(imageicon.getIconWidth(), imageicon.getIconHeight(),
                    BufferedImage.TYPE_INT_RGB);
            texture.createGraphics().drawImage(image, 0, 0, this);
            cubeColor3 = new TexturePaint(texture, new Rectangle(0, 0, texture.getWidth(), texture.getHeight()));
            cubeColor2 = new Color(texture.getRGB(0, 0));
        }
        else
            cubeColor3 = cubeColor2 = board.yellowTintColor;
        // Cube value text.
        if (board.allowUndo && (new File(board.marbleRedTexture3)).isFile())
        {
            imageicon = new ImageIcon(board.marbleRedTexture3);
            image = imageicon.getImage();
            texture = new BufferedImage(imageicon.getIconWidth(), imageicon.getIconHeight(),
                    BufferedImage.TYPE_INT_RGB);
            texture.createGraphics().drawImage(image, 0, 0, this);
            cubeInteriorColor3 = new TexturePaint(texture, new Rectangle(0, 0, texture.getWidth(), texture.getHeight()));
        }
        else
            cubeInteriorColor3 = cubeInteriorColor = board.darkColor;
        // Point numbers.
        if (board.allowRedo && (new File(board.marbleDarkTexture2)).isFile())
        {
            imageicon = new ImageIcon(board.marbleDarkTexture2);
            image = imageicon.getImage();
            texture = new BufferedImage(imageicon.getIconWidth(), imageicon.getIconHeight(),
                    BufferedImage.TYPE_INT_RGB);
            texture.createGraphics().drawImage(image, 0, 0, this);
            textColor = new TexturePaint(texture, new Rectangle(0, 0, texture.getWidth(), texture.getHeight()));
        }
        else
            textColor = diceInteriorColor = board.yellowColor;
        // Roll prompt and resign letter.
        if (board.autoLogin && (new File(board.textureDir)).isFile())
        {
            imageicon = new ImageIcon(board.textureDir);
            image = imageicon.getImage();
            texture = new BufferedImage(imageicon.getIconWidth(), imageicon.getIconHeight(),
                    BufferedImage.TYPE_INT_RGB);
            texture.createGraphics().drawImage(image, 0, 0, this);
            rollColor = new TexturePaint(texture, new Rectangle(0, 0, texture.getWidth(), texture.getHeight()));
        }
        else
            rollColor = borderColor = board.blackFrameColor;
        // Only the images assigned last are flushed; each TexturePaint keeps its own image
        // reference, and imageicon is cleared.
        texture.flush();
        image.flush();
        imageicon = null;
    }

    /**
     * Loads an image file into an ARGB image and sets the alpha of each pixel that is not fully
     * transparent to the given value. With alpha 180, a pixel (10, 20, 30, 255) becomes (10, 20,
     * 30, 180), while (10, 20, 30, 0) stays transparent. It overwrites the imageicon, image,
     * texture, g, raster and data fields, and the image it returns is the same object as texture.
     */
    private BufferedImage loadAlphaImage(int alpha, String path)
    {
        imageicon = new ImageIcon(path);
        image = imageicon.getImage();
        texture = new BufferedImage(imageicon.getIconWidth(), imageicon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        g = texture.createGraphics();
        g.drawImage(image, 0, 0, this);
        raster = texture.getRaster();
        // getPixels gives four samples per pixel, in R, G, B, A order for this type, which is why
        // alpha sits at index 3 and at every fourth index after it.
        data = new int[raster.getWidth() * raster.getHeight() * 4];
        data = raster.getPixels(0, 0, raster.getWidth(), raster.getHeight(), data);
        // Replace the alpha of every non-transparent pixel
        for (int i = 3; i < data.length; i += 4)
            if (data[i] > 0)
                data[i] = alpha;
        raster.setPixels(0, 0, raster.getWidth(), raster.getHeight(), data);
        texture.setData(raster);
        return texture;
    }

    /**
     * Keeps the RGB of c and replaces its alpha; an alpha outside 0 to 255 makes the Color
     * constructor throw IllegalArgumentException.
     */
    private Color withAlpha(int alpha, Color c)
    {
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
    }

    /**
     * Only the Paint fields fall back to black. The Color fields keep their values, so bevel edges
     * made with brighter() or darker() still use the last loaded colours until applySettings runs
     * again.
     */
    public void refresh()
    {
        ui = null;
        lightCheckerColor = Color.black;
        lightCheckerTextureColor = Color.black;
        darkCheckerColor = Color.black;
        darkCheckerTextureColor = Color.black;
        barColor3 = Color.black;
        pointsColor3a = Color.black;
        pointsColor3b = Color.black;
        pointsColor3c = Color.black;
        pointsColor3d = Color.black;
        cubeColor3 = Color.black;
        cubeInteriorColor3 = Color.black;
        textColor = Color.black;
        rollColor = Color.black;
    }

    /**
     * Draws the fixed board: textured fills first, then one-pixel bevel lines in brighter and
     * darker forms of barColor that make the frame, bar and trays look raised or sunk, then the
     * point numbers. All coordinates come from spatch, so the panel must already be laid out.
     */
    private void drawBackground(Graphics g)
    {
        {
            ((Graphics2D) g).setPaint(pointsColor3a);
            // The background goes first so every later fill covers it.
            g.fillPolygon(spatch.panelPolygon);
            ((Graphics2D) g).setPaint(barColor3);
            g.fillPolygon(spatch.topFramePolygon);
            g.fillPolygon(spatch.bottomFramePolygon);
            g.fillPolygon(spatch.leftPolygon);
            g.fillPolygon(spatch.barPolygon);
            g.fillPolygon(spatch.rightPolygon);
            ((Graphics2D) g).setPaint(pointsColor3b);
            g.fillPolygon(spatch.seatPolygonA);
            g.fillPolygon(spatch.seatPolygonB);
            g.fillPolygon(spatch.seatPolygonC);
            g.fillPolygon(spatch.seatPolygonD);
            ((Graphics2D) g).setPaint(pointsColor3c);
            // Odd and even shape indices take different paints, so neighbouring points alternate.
            for (int i = 1; i <= 23; i += 2)
                g.fillPolygon(spatch.shape[i]);
            ((Graphics2D) g).setPaint(pointsColor3d);
            for (int i = 2; i <= 24; i += 2)
                g.fillPolygon(spatch.shape[i]);
            // Brighter lines mark lit edges and darker lines shaded ones; swapping the colour of a
            // line flips that edge between raised and sunk.
            g.setColor(barColor.brighter());
            g.drawLine(spatch.scaledX1, spatch.scaledY4, spatch.scaledX2, spatch.scaledY4);
            g.setColor(barColor.darker());
            g.drawLine(spatch.scaledX2, spatch.scaledY1, spatch.scaledX2, spatch.scaledY10);
            g.drawLine(spatch.scaledX8, spatch.scaledY1, spatch.scaledX8, spatch.scaledY10);
            g.drawLine(spatch.scaledX16, spatch.scaledY1, spatch.scaledX16, spatch.scaledY10);
            g.drawLine(spatch.scaledX0, spatch.scaledY0, spatch.scaledX0, spatch.scaledY11);
            g.drawLine(spatch.scaledX0, spatch.scaledY11, spatch.scaledX19, spatch.scaledY11);
            g.drawLine(spatch.scaledX1, spatch.scaledY7, spatch.scaledX2, spatch.scaledY7);
            g.drawLine(spatch.scaledX17, spatch.scaledY7, spatch.scaledX18, spatch.scaledY7);
            g.drawLine(spatch.scaledX3, spatch.scaledY1, spatch.scaledX8, spatch.scaledY1);
            g.drawLine(spatch.scaledX11, spatch.scaledY1, spatch.scaledX18, spatch.scaledY1);
            g.setColor(barColor.brighter());
            g.drawLine(spatch.scaledX11, spatch.scaledY1, spatch.scaledX11, spatch.scaledY10);
            g.drawLine(spatch.scaledX3, spatch.scaledY1, spatch.scaledX3, spatch.scaledY10);
            g.drawLine(spatch.scaledX1, spatch.scaledY1, spatch.scaledX1, spatch.scaledY10);
            g.drawLine(spatch.scaledX17, spatch.scaledY1, spatch.scaledX17, spatch.scaledY10);
            g.drawLine(spatch.scaledX0, spatch.scaledY0, spatch.scaledX19, spatch.scaledY0);
            g.drawLine(spatch.scaledX19, spatch.scaledY0, spatch.scaledX19, spatch.scaledY11);
            g.drawLine(spatch.scaledX1, spatch.scaledY10, spatch.scaledX8, spatch.scaledY10);
            g.drawLine(spatch.scaledX17, spatch.scaledY10, spatch.scaledX18, spatch.scaledY10);
            g.drawLine(spatch.scaledX17, spatch.scaledY10, spatch.scaledX18, spatch.scaledY10);
            g.drawLine(spatch.scaledX17, spatch.scaledY4, spatch.scaledX18, spatch.scaledY4);
            g.drawLine(spatch.scaledX11, spatch.scaledY10, spatch.scaledX18, spatch.scaledY10);
            g.setColor(barColor.darker());
            g.drawLine(spatch.scaledX1, spatch.scaledY1, spatch.scaledX8, spatch.scaledY1);
            g.drawLine(spatch.scaledX16, spatch.scaledY1, spatch.scaledX17, spatch.scaledY1);
            g.drawLine(spatch.scaledX18, spatch.scaledY1, spatch.scaledX18, spatch.scaledY10);
            g.setColor(barColor.brighter());
            // Centre seam at half of scaledX19, one pixel to each side, brighter on the left and
            // darker on the right, broken between scaledY5 and scaledY6.
            g.drawLine(spatch.scaledX19 / 2 - 1, spatch.scaledY0, spatch.scaledX19 / 2 - 1, spatch.scaledY5);
            g.drawLine(spatch.scaledX19 / 2 - 1, spatch.scaledY6, spatch.scaledX19 / 2 - 1, spatch.scaledY11);
            g.setColor(barColor.darker());
            g.drawLine(spatch.scaledX19 / 2 + 1, spatch.scaledY0, spatch.scaledX19 / 2 + 1, spatch.scaledY5);
            g.drawLine(spatch.scaledX19 / 2 + 1, spatch.scaledY6, spatch.scaledX19 / 2 + 1, spatch.scaledY11);
            g.setColor(barColor.brighter());
            // Small box from scaledX9 to scaledX10 and scaledY5 to scaledY6, with brighter top and
            // right edges and darker left and bottom edges.
            g.drawPolyline(new int[]{spatch.scaledX9, spatch.scaledX10, spatch.scaledX10}, new int[]{spatch.scaledY5, spatch.scaledY5, spatch.scaledY6}, 3);
            g.setColor(barColor.darker());
            g.drawPolyline(new int[]{spatch.scaledX9, spatch.scaledX9, spatch.scaledX10}, new int[]{spatch.scaledY5, spatch.scaledY6, spatch.scaledY6}, 3);
            // Numbers go last so no fill covers them.
            drawNumbers(g);
        }
    }

    /**
     * Unless the player moves up, shape i is labelled 25 - i (shape 1 shows 24, shape 24 shows 1);
     * when the player moves up, it shows i. Labels are centred on the shape, with the baseline 2
     * pixels above pointsTop for shapes 1 to 12 and above boardBottom for shapes 13 to 24.
     */
    private void drawNumbers(Graphics g)
    {
        g.setFont(font);
        FontMetrics fontMetrics = g.getFontMetrics();
        ((Graphics2D) g).setPaint(textColor);
        if (playerMovesUp)
        {
            // Each label is centred by subtracting half its pixel width from the shape's centre; a
            // centre of 100 and a label 14 pixels wide start the text at x 93.
            for (int i = 1; i < 13; i++)
                g.drawString(String.valueOf(i), (int) (spatch.shape[i].getBounds().getCenterX() - fontMetrics
                        .stringWidth(String.valueOf(i)) / 2), spatch.scaledY1 - 2);
            for (int i = 13; i < 25; i++)
                g.drawString(String.valueOf(i), (int) (spatch.shape[i].getBounds().getCenterX() - fontMetrics
                        .stringWidth(String.valueOf(i)) / 2), spatch.scaledY11 - 2);
        }
        else
        {
            for (int i = 1; i < 13; i++)
                g.drawString(String.valueOf(25 - i), (int) (spatch.shape[i].getBounds().getCenterX() - fontMetrics
                        .stringWidth(String.valueOf(25 - i)) / 2), spatch.scaledY1 - 2);
            for (int i = 13; i < 25; i++)
                g.drawString(String.valueOf(25 - i), (int) (spatch.shape[i].getBounds().getCenterX() - fontMetrics
                        .stringWidth(String.valueOf(25 - i)) / 2), spatch.scaledY11 - 2);
        }
    }

    /**
     * Draws checkers on points, bars and trays. A pile holds 5 in its first layer, then 4, 3, 2
     * and 1, each later layer shifted half a checker along the pile, so at most 15 show on one
     * pile. For 7 checkers there are 2 layers: layer 0 draws 5, n drops to 2, and layer 1 draws
     * those 2 half a checker further along. Zero or negative bar and tray counts draw nothing.
     */
    private void drawCheckers(Graphics g)
    {
        for (int i = 1; i < 13; i++)
            if (posX1[i] > 0)
            {
                int n = posX1[i];
                // The nested test turns a count into a number of layers: up to 5 gives 1, 6 to 9
                // gives 2, 10 to 12 gives 3, 13 or 14 gives 4, and more gives 5, matching the
                // running totals 5, 9, 12 and 14 of the layer sizes.
                for (int k = 0; k < (posX1[i] > 5 ? (posX1[i] > 9 ? (posX1[i] > 12 ? (posX1[i] > 14 ? 5 : 4) : 3) : 2)
                        : 1); k++)
                {
                    for (int l = 0; l < Math.min(n, 5 - k); l++)
                        drawChecker(g, true, spatch.shape[i].getBounds().getCenterX(), spatch.scaledY1 + l
                                * spatch.checkerSize + k * spatch.checkerSize / 2 + 1);
                    // Subtracting the full layer size leaves the checkers still to place; with 10
                    // checkers n goes 10, 5, 1 and the layers draw 5, 4 and 1.
                    n -= 5 - k;
                }
            }
            else if (posX1[i] < 0)
            {
                // Negative counts are dark checkers; the same stacking runs on the magnitude.
                int n = -posX1[i];
                for (int k = 0; k < (-posX1[i] > 5 ? (-posX1[i] > 9 ? (-posX1[i] > 12 ? (-posX1[i] > 14 ? 5 : 4) : 3)
                        : 2) : 1); k++)
                {
                    for (int l = 0; l < Math.min(n, 5 - k); l++)
                        drawChecker(g, false, spatch.shape[i].getBounds().getCenterX(), spatch.scaledY1 + l
                                * spatch.checkerSize + k * spatch.checkerSize / 2 + 1);
                    n -= 5 - k;
                }
            }

        // Points 13 to 24 stack upward from scaledY10; l + 1 is used because drawChecker takes a
        // checker's top edge, so the first checker ends exactly at scaledY10.
        for (int i = 13; i < 25; i++)
            if (posX1[i] > 0)
            {
                int n = posX1[i];
                for (int k = 0; k < (posX1[i] > 5 ? (posX1[i] > 9 ? (posX1[i] > 12 ? (posX1[i] > 14 ? 5 : 4) : 3) : 2)
                        : 1); k++)
                {
                    for (int l = 0; l < Math.min(n, 5 - k); l++)
                        drawChecker(g, true, spatch.shape[i].getBounds().getCenterX(), spatch.scaledY10
                                - (l + 1) * spatch.checkerSize - k * spatch.checkerSize / 2);
                    n -= 5 - k;
                }
            }
            else if (posX1[i] < 0)
            {
                int n = -posX1[i];
                for (int k = 0; k < (-posX1[i] > 5 ? (-posX1[i] > 9 ? (-posX1[i] > 12 ? (-posX1[i] > 14 ? 5 : 4) : 3)
                        : 2) : 1); k++)
                {
                    for (int l = 0; l < Math.min(n, 5 - k); l++)
                        drawChecker(g, false, spatch.shape[i].getBounds().getCenterX(), spatch.scaledY10
                                - (l + 1) * spatch.checkerSize - k * spatch.checkerSize / 2);
                    n -= 5 - k;
                }
            }

        // Opponent bar checkers are dark and stack down from scaledY7; the player's light ones
        // below stack up from scaledY4, both on the bar's centre line.
        int n = posX5;
        for (int k = 0; k < (posX5 > 5 ? (posX5 > 9 ? (posX5 > 12 ? (posX5 > 14 ? 5 : 4) : 3) : 2) : 1); k++)
        {
            for (int l = 0; l < Math.min(n, 5 - k); l++)
                drawChecker(g, false, spatch.upperBarRect.getBounds().getCenterX(), spatch.scaledY7 + l
                        * spatch.checkerSize + k * spatch.checkerSize / 2);
            n -= 5 - k;
        }

        n = posX4;
        for (int k = 0; k < (posX4 > 5 ? (posX4 > 9 ? (posX4 > 12 ? (posX4 > 14 ? 5 : 4) : 3) : 2) : 1); k++)
        {
            for (int l = 0; l < Math.min(n, 5 - k); l++)
                drawChecker(g, true, spatch.upperBarRect.getBounds().getCenterX(), spatch.scaledY4 - (l + 1)
                        * spatch.checkerSize - k * spatch.checkerSize / 2);
            n -= 5 - k;
        }

        // Tray checkers are drawn edge-on, checkerThickness apart: the player's stack up from the
        // bottom of seatPolygonD and the opponent's stack down from the top of seatPolygonC.
        for (int i = 0; i < posX2; i++)
            drawChecker(g, true, spatch.seatPolygonD.getBounds().getCenterX(), (int) (spatch.seatPolygonD.getBounds().getMaxY() - 1 - (i + 1)
                    * spatch.checkerThickness));

        for (int i = 0; i < posX3; i++)
            drawChecker(g, false, spatch.seatPolygonC.getBounds().getCenterX(), (int) (spatch.seatPolygonC.getBounds().getMinY() + 1 + i
                    * spatch.checkerThickness));
    }

    /**
     * Draws one checker with its top-left corner at (centerX - checkerSize / 2, startY) by
     * translating there, drawing shapes built at the origin and translating back, so later drawing
     * is unaffected.
     */
    private void drawChecker(Graphics g, boolean filled, double centerX, int startY)
    {
        ((Graphics2D) g).translate((int) (centerX - spatch.checkerSize / 2), startY);
        // Checkers in the trays are drawn edge-on as rectangles
        if (spatch.seatPolygonD.contains((int) centerX, startY) || spatch.seatPolygonC.contains((int) centerX, startY) && !originSet)
        {
            ((Graphics2D) g).setPaint(filled ? lightCheckerColor : darkCheckerColor);
            g.fillRect(0, 0, spatch.checkerSize, spatch.checkerThickness);
            ((Graphics2D) g).setPaint(filled ? lightChecker.darker().darker() : darkChecker.darker().darker());
            g.drawRect(0, 0, spatch.checkerSize, spatch.checkerThickness);
        }
        else
        {
            ((Graphics2D) g).setStroke(new BasicStroke(1.2f));
            ((Graphics2D) g).setPaint(filled ? lightChecker.darker().darker() : darkChecker.darker().darker());
            ((Graphics2D) g).draw(ring);
            ((Graphics2D) g).setStroke(new BasicStroke(1f));
            ((Graphics2D) g).setPaint(filled ? lightCheckerColor : darkCheckerColor);
            ((Graphics2D) g).fill(tile);
        }
        ((Graphics2D) g).translate((int) -(centerX - spatch.checkerSize / 2), -startY);
    }

    /**
     * Shows a single pair: the light dice in slots C and D when both values are positive,
     * otherwise the dark dice in slots A and B when both of theirs are. Each die sits in from its
     * slot's corner by 5% of the span from scaledX6 to scaledX7 on both axes, so a span of 200
     * gives 10 pixels.
     */
    private void drawDice(Graphics g)
    {
        int xDice = (int) ((spatch.scaledX7 - spatch.scaledX6) * .05d);
        int yDice = (int) ((spatch.scaledX7 - spatch.scaledX6) * .05d);
        g.setFont(cubeFont);
        if (posX1_back[0] > 0 && posX1_back[1] > 0)
        {
            drawDie(g, true, posX1_back[0], xDice + (int) spatch.buttonPolygonC.getBounds().getMinX(), yDice
                    + (int) spatch.buttonPolygonC.getBounds().getMinY());
            drawDie(g, true, posX1_back[1], xDice + (int) spatch.buttonPolygonD.getBounds().getMinX(), yDice
                    + (int) spatch.buttonPolygonD.getBounds().getMinY());
        }
        else if (posX1_dark[0] > 0 && posX1_dark[1] > 0)
        {
            drawDie(g, false, posX1_dark[0], xDice + (int) spatch.buttonPolygonA.getBounds().getMinX(), yDice
                    + (int) spatch.buttonPolygonA.getBounds().getMinY());
            drawDie(g, false, posX1_dark[1], xDice + (int) spatch.buttonPolygonB.getBounds().getMinX(), yDice
                    + (int) spatch.buttonPolygonB.getBounds().getMinY());
        }
    }

    /**
     * Draws a die face with side a, 90% of slot C's width for every die, with darker left and
     * bottom edges and brighter top and right edges, then places pips on a grid at 2, 4 and 6
     * pipUnits from the corner.
     */
    private void drawDie(Graphics g, boolean filled, int n, int x, int y)
    {
        int a = (int) (spatch.buttonPolygonC.getBounds().width * .9d);
        ((Graphics2D) g).setPaint(filled ? lightChecker : darkChecker);
        ((Graphics2D) g).fillRect(x, y, a, a);
        ((Graphics2D) g).setPaint(filled ? lightChecker.darker() : darkChecker.darker());
        ((Graphics2D) g).drawLine(x, y, x, y + a);
        ((Graphics2D) g).drawLine(x, y + a, x + a, y + a);
        ((Graphics2D) g).setPaint(filled ? lightChecker.brighter() : darkChecker.brighter());
        ((Graphics2D) g).drawLine(x, y, x + a, y);
        ((Graphics2D) g).drawLine(x + a, y, x + a, y + a);
        ((Graphics2D) g).setPaint(filled ? lightCheckerTextureColor : darkCheckerTextureColor);
        ((Graphics2D) g).setStroke(new BasicStroke(spatch.pipUnit * 1.6f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        // Each pip is a zero-length line with a round cap, which paints a dot 1.6 pipUnits across.
        // The cases fall through to add pips: 6 draws the middle column pair, then the corner pair
        // of 4, then the other corner pair of 2, six in all; 5 draws one diagonal, then the other
        // diagonal of 3, then the centre of 1. Values outside 1 to 6 draw no pips.
        switch (n)
        {
        case 6: // fall through
            g.drawLine((int) (x + spatch.pipUnit * 4), (int) (y + spatch.pipUnit * 2),
                    (int) (x + spatch.pipUnit * 4), (int) (y + spatch.pipUnit * 2));
            g.drawLine((int) (x + spatch.pipUnit * 4), (int) (y + spatch.pipUnit * 6),
                    (int) (x + spatch.pipUnit * 4), (int) (y + spatch.pipUnit * 6));
        case 4: // fall through
            g.drawLine((int) (x + spatch.pipUnit * 2), (int) (y + spatch.pipUnit * 2),
                    (int) (x + spatch.pipUnit * 2), (int) (y + spatch.pipUnit * 2));
            g.drawLine((int) (x + spatch.pipUnit * 6), (int) (y + spatch.pipUnit * 6),
                    (int) (x + spatch.pipUnit * 6), (int) (y + spatch.pipUnit * 6));
        case 2:
            g.drawLine((int) (x + spatch.pipUnit * 6), (int) (y + spatch.pipUnit * 2),
                    (int) (x + spatch.pipUnit * 6), (int) (y + spatch.pipUnit * 2));
            g.drawLine((int) (x + spatch.pipUnit * 2), (int) (y + spatch.pipUnit * 6),
                    (int) (x + spatch.pipUnit * 2), (int) (y + spatch.pipUnit * 6));
            break;
        case 5: // fall through
            g.drawLine((int) (x + spatch.pipUnit * 2), (int) (y + spatch.pipUnit * 2),
                    (int) (x + spatch.pipUnit * 2), (int) (y + spatch.pipUnit * 2));
            g.drawLine((int) (x + spatch.pipUnit * 6), (int) (y + spatch.pipUnit * 6),
                    (int) (x + spatch.pipUnit * 6), (int) (y + spatch.pipUnit * 6));
        case 3: // fall through
            g.drawLine((int) (x + spatch.pipUnit * 6), (int) (y + spatch.pipUnit * 2),
                    (int) (x + spatch.pipUnit * 6), (int) (y + spatch.pipUnit * 2));
            g.drawLine((int) (x + spatch.pipUnit * 2), (int) (y + spatch.pipUnit * 6),
                    (int) (x + spatch.pipUnit * 2), (int) (y + spatch.pipUnit * 6));
        case 1:
            g.drawLine((int) (x + spatch.pipUnit * 4), (int) (y + spatch.pipUnit * 4),
                    (int) (x + spatch.pipUnit * 4), (int) (y + spatch.pipUnit * 4));
            break;
        }
        ((Graphics2D) g).setStroke(new BasicStroke(1f));
    }

    /**
     * Draws the cube as a square 90% of the lower slot's width. The slot depends on state: the
     * centre slot for values up to 1, the offered slot when doubleOffered, the lower slot when
     * cubeOnPlayerSide, and otherwise the upper slot. The margin is taken from the width on both axes.
     */
    private void drawCube(Graphics g)
    {
        int a = (int) (spatch.sidePolygonB.getBounds().getWidth() * .9d);
        int xPos = (int) ((spatch.sidePolygonB.getBounds().getWidth() - a) / 2);
        int yPos = (int) ((spatch.sidePolygonB.getBounds().getWidth() - a) / 2);
        if (cube <= 1)
        {
            xPos += (int) spatch.topPolygon.getBounds().getMinX();
            yPos += (int) spatch.topPolygon.getBounds().getMinY();
        }
        else if (doubleOffered)
        {
            xPos += (int) spatch.centerRect.getMinX();
            yPos += (int) spatch.centerRect.getMinY();
        }
        else if (cubeOnPlayerSide)
        {
            xPos += (int) spatch.sidePolygonB.getBounds().getMinX();
            yPos += (int) spatch.sidePolygonB.getBounds().getMinY();
        }
        else
        {
            xPos += (int) spatch.sidePolygonA.getBounds().getMinX();
            yPos += (int) spatch.sidePolygonA.getBounds().getMinY();
        }
        ((Graphics2D) g).translate(xPos, yPos);
        ((Graphics2D) g).setPaint(cubeColor3);
        // Face fill, then a brighter top and right edge and a darker left and bottom edge.
        g.fillRect(0, 0, a, a);
        ((Graphics2D) g).setPaint(cubeColor2.brighter());
        g.drawLine(0, 0, a, 0);
        g.drawLine(a, 0, a, a);
        ((Graphics2D) g).setPaint(cubeColor2.darker());
        g.drawLine(0, 0, 0, a);
        g.drawLine(0, a, a, a);
        ((Graphics2D) g).setPaint(cubeInteriorColor3);
        g.setFont(cubeFont);
        switch (cube)
        {
        case 1:
            // An unused cube shows 64, rotated
            ((Graphics2D) g).rotate(-Math.PI / 2);
            // After the minus quarter turn, rotated x runs up the screen and the cube covers
            // rotated x from -a to 0, so (-a - width) / 2 centres the text before the shift by
            // half the gap between scaledX2 - scaledX1 and a. With a = 40 and a text 20 wide, the
            // text covers -30 to -10, which is 10 to 30 pixels below the cube's top edge.
            g.drawString("64", (-a - g.getFontMetrics().stringWidth("64")) / 2
                    - (spatch.scaledX2 - spatch.scaledX1 - a) / 2, (a + g.getFont().getSize()) / 2);
            ((Graphics2D) g).rotate(Math.PI / 2);
            break;
        case 2: // fall through
        case 4: // fall through
        case 8: // fall through
        case 16: // fall through
        case 32:
            // Centred on the cube: with a = 40, a font size of 20 and text 11 pixels wide, x is 14
            // and the baseline is 30.
            g.drawString(String.valueOf(cube), (a - g.getFontMetrics().stringWidth(String.valueOf(cube))) / 2,
                    (a + g.getFont().getSize()) / 2);
            break;
        default:
            g.drawString(String.valueOf(cube), (a - g.getFontMetrics().stringWidth(String.valueOf(cube))) / 2,
                    (a + g.getFont().getSize()) / 2);
        }
        ((Graphics2D) g).translate(-xPos, -yPos);
    }

    /**
     * Fills the dark die slots, bevels the status box and writes the letter for resignState.
     * Any character other than 'b', 'g' or 'n' leaves the box without a letter.
     */
    private void drawResignOffer(Graphics g)
    {
        ((Graphics2D) g).setPaint(diceInteriorColor3);
        ((Graphics2D) g).fillPolygon(spatch.buttonPolygonA);
        ((Graphics2D) g).fillPolygon(spatch.buttonPolygonB);
        ((Graphics2D) g).setPaint(pointsColor.brighter());
        ((Graphics2D) g).drawLine((int) spatch.statusBox.getBounds().getMinX(), (int) spatch.statusBox.getBounds().getMinY(),
                (int) spatch.statusBox.getBounds().getMaxX(), (int) spatch.statusBox.getBounds().getMinY());
        ((Graphics2D) g).drawLine((int) spatch.statusBox.getBounds().getMaxX(), (int) spatch.statusBox.getBounds().getMinY(),
                (int) spatch.statusBox.getBounds().getMaxX(), (int) spatch.statusBox.getBounds().getMaxY());
        ((Graphics2D) g).setPaint(pointsColor.darker());
        // The darker left and bottom edges, after the brighter top and right edges, bevel the
        // status box.
        g.drawLine((int) spatch.statusBox.getBounds().getMinX(), (int) spatch.statusBox.getBounds().getMinY(),
                (int) spatch.statusBox.getBounds().getMinX(), (int) spatch.statusBox.getBounds().getMaxY());
        g.drawLine((int) spatch.statusBox.getBounds().getMinX(), (int) spatch.statusBox.getBounds().getMaxY(),
                (int) spatch.statusBox.getBounds().getMaxX(), (int) spatch.statusBox.getBounds().getMaxY());
        ((Graphics2D) g).setFont(rollFont);
        ((Graphics2D) g).setPaint(rollColor);
        // Each letter is centred across the status box, with its baseline half a font size below
        // the box's centre.
        switch (resignState)
        {
        case 'b':
            ((Graphics2D) g).drawString("B", (int) (spatch.statusBox.getBounds().getCenterX() - g.getFontMetrics()
                    .stringWidth("B") / 2), (int) (spatch.statusBox.getBounds().getCenterY() + g.getFont().getSize() / 2));
            break;
        case 'g':
            ((Graphics2D) g).drawString("G", (int) (spatch.statusBox.getBounds().getCenterX() - g.getFontMetrics()
                    .stringWidth("G") / 2), (int) (spatch.statusBox.getBounds().getCenterY() + g.getFont().getSize() / 2));
            break;
        case 'n':
            ((Graphics2D) g).drawString("N", (int) (spatch.statusBox.getBounds().getCenterX() - g.getFontMetrics()
                    .stringWidth("N") / 2), (int) (spatch.statusBox.getBounds().getCenterY() + g.getFont().getSize() / 2));
            break;
        default:
            break;
        }
    }

    /**
     * Draws a red X across the box from (scaledX17, scaledY5) to (scaledX18, scaledY6), then
     * leaves a one-pixel round stroke for later drawing.
     */
    private void drawCrossOut(Graphics g)
    {
        g.setColor(Color.red);
        ((Graphics2D) g).setStroke(new BasicStroke(2.2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.drawLine(spatch.scaledX17, spatch.scaledY5, spatch.scaledX18, spatch.scaledY6);
        g.drawLine(spatch.scaledX18, spatch.scaledY5, spatch.scaledX17, spatch.scaledY6);
        ((Graphics2D) g).setStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    }

    /**
     * Centres the text on rollButton horizontally; putting the baseline half a font size below the
     * centre places the letters roughly in the middle vertically.
     */
    private void drawRollPrompt(Graphics g)
    {
        ((Graphics2D) g).setPaint(rollColor);
        ((Graphics2D) g).setFont(rollFont);
        ((Graphics2D) g).drawString("ROLL DICE", (int) (spatch.rollButton.getCenterX() - g.getFontMetrics().stringWidth(
                "ROLL DICE") / 2), (int) (spatch.rollButton.getCenterY() + g.getFont().getSize() / 2));
    }

    /**
     * Paints straight onto the screen outside paintComponent: refills the light dice slots C and D
     * with the background paint, which hides any light dice there until the next repaint, and
     * redraws both slot bevels. getGraphics returns null while the panel is not displayable, so
     * the panel must be showing. The Graphics is disposed, but the g field still refers to it.
     */
    public void reset()
    {
        g = getGraphics();
        g.setColor(pointsColor);
        ((Graphics2D) g).setPaint(pointsColor3a);
        g.fillPolygon(spatch.buttonPolygonC);
        g.fillPolygon(spatch.buttonPolygonD);
        g.setColor(pointsColor.darker());
        // Darker top and right edges with brighter left and bottom edges make each slot look sunk;
        // the slots run from scaledX12 to scaledX13 and from scaledX14 to scaledX15.
        g.drawPolyline(new int[] { spatch.scaledX12, spatch.scaledX13, spatch.scaledX13 }, new int[] {
                spatch.scaledY5, spatch.scaledY5, spatch.scaledY6 }, 3);
        g.drawPolyline(new int[] { spatch.scaledX14, spatch.scaledX15, spatch.scaledX15 }, new int[] {
                spatch.scaledY5, spatch.scaledY5, spatch.scaledY6 }, 3);
        g.setColor(pointsColor.brighter());
        g.drawPolyline(new int[] { spatch.scaledX12, spatch.scaledX12, spatch.scaledX13 }, new int[] {
                spatch.scaledY5, spatch.scaledY6, spatch.scaledY6 }, 3);
        g.drawPolyline(new int[] { spatch.scaledX14, spatch.scaledX14, spatch.scaledX15 }, new int[] {
                spatch.scaledY5, spatch.scaledY6, spatch.scaledY6 }, 3);
        g.dispose();
    }

    public void draw2()
    {
    }

    /**
     * Centres the dragged checker on the pointer: drawChecker already centres on x, and
     * subtracting half a checker from y centres it vertically.
     */
    private void drawDraggedChecker(Graphics g)
    {
        drawChecker(g, true, posX, posY - spatch.checkerSize / 2);
    }

    /**
     * Records the drag start only when no drag is in progress, because originSet is updated after
     * the check. A call with originIsSet true begins or continues a drag, and the first such call
     * sets permanentRoll so the next dirty region includes the highlighted targets. A call with
     * false ends the drag.
     */
    public void setPosition(boolean originIsSet, int x, int y)
    {
        if (!originSet)
        {
            originX = x;
            originY = y;
            if (originIsSet)
                permanentRoll = true;
        }
        originSet = originIsSet;
        posX = x;
        posY = y;
    }

    /**
     * Grows one box over every region whose drawing may differ between the two states, plus the
     * drag and highlight areas, and stores it in dirtyBounds. The box starts inverted, with left
     * at the width and right at 0, so the first region merged sets it. Each state field maps to
     * one board region, so a new field drawn by paintComponent needs its own test here or its
     * changes stay off screen until a full repaint.
     */
    private void updateDirtyBounds(BoardState current, BoardState previous)
    {
        double left = d.width, right = 0, top = d.height, bottom = 0;
        if (originSet)
        {
            // During a drag the box covers the checker's last drawn position and its new one, half
            // a checker around each centre; with checkerSize 30, origin (100, 200) and pointer
            // (140, 210) it spans x 85 to 155 and y 185 to 225.
            int width = spatch.checkerSize / 2;
            left = Math.min(originX - width, posX - width);
            right = Math.max(originX + width, posX + width);
            top = Math.min(originY - width, posY - width);
            bottom = Math.max(originY + width, posY + width);
        }
        else if (backgroundGood)
        {
            // After a drag frame the whole panel is repainted once, clearing the old checker and
            // the target outlines; resetting the flag makes this happen only once.
            left = 0;
            right = d.width;
            top = 0;
            bottom = d.height;
            backgroundGood = false;
        }
        if (highlighted && permanentRoll)
        {
            // Target values above 24 stand for the player's tray, and the others for a point
            // index.
            for (int i = 0; i < items.size(); i++)
            {
                if (((Integer) items.elementAt(i)).intValue() > 24)
                {
                    left = Math.min(spatch.seatPolygonD.getBounds().getMinX(), left);
                    right = Math.max(spatch.seatPolygonD.getBounds().getMaxX(), right);
                    top = Math.min(spatch.seatPolygonD.getBounds().getMinY(), top);
                    bottom = Math.max(spatch.seatPolygonD.getBounds().getMaxY(), bottom);
                }
                else
                {
                    left = Math.min(spatch.shape[((Integer) items.elementAt(i)).intValue()].getBounds().getMinX(), left);
                    right = Math.max(spatch.shape[((Integer) items.elementAt(i)).intValue()].getBounds().getMaxX(), right);
                    top = Math.min(spatch.shape[((Integer) items.elementAt(i)).intValue()].getBounds().getMinY(), top);
                    bottom = Math.max(spatch.shape[((Integer) items.elementAt(i)).intValue()].getBounds().getMaxY(), bottom);
                }
            }
            permanentRoll = false;
        }
        // The loop compares indices 1 to length - 2; with 26 entries that covers points 1 to 24,
        // the ones drawCheckers draws.
        for (int i = 1; i < previous.pointCounts.length - 1; i++)
            if (previous.pointCounts[i] != current.pointCounts[i])
            {
                left = Math.min(spatch.shape[i].getBounds().getMinX(), left);
                right = Math.max(spatch.shape[i].getBounds().getMaxX(), right);
                top = Math.min(spatch.shape[i].getBounds().getMinY(), top);
                bottom = Math.max(spatch.shape[i].getBounds().getMaxY(), bottom);
            }
        // Home counts map to the trays, the player's to seatPolygonD and the opponent's to
        // seatPolygonC, where drawCheckers stacks them.
        if (previous.playerHomeCount != current.playerHomeCount)
        {
            left = Math.min(spatch.seatPolygonD.getBounds().getMinX(), left);
            right = Math.max(spatch.seatPolygonD.getBounds().getMaxX(), right);
            top = Math.min(spatch.seatPolygonD.getBounds().getMinY(), top);
            bottom = Math.max(spatch.seatPolygonD.getBounds().getMaxY(), bottom);
        }
        if (previous.opponentHomeCount != current.opponentHomeCount)
        {
            left = Math.min(spatch.seatPolygonC.getBounds().getMinX(), left);
            right = Math.max(spatch.seatPolygonC.getBounds().getMaxX(), right);
            top = Math.min(spatch.seatPolygonC.getBounds().getMinY(), top);
            bottom = Math.max(spatch.seatPolygonC.getBounds().getMaxY(), bottom);
        }
        // Bar counts map to lightBarArea for the player and darkBarArea for the opponent.
        if (previous.playerBarCount != current.playerBarCount)
        {
            left = Math.min(spatch.lightBarArea.getMinX(), left);
            right = Math.max(spatch.lightBarArea.getMaxX(), right);
            top = Math.min(spatch.lightBarArea.getMinY(), top);
            bottom = Math.max(spatch.lightBarArea.getMaxY(), bottom);
        }
        if (previous.opponentBarCount != current.opponentBarCount)
        {
            left = Math.min(spatch.darkBarArea.getMinX(), left);
            right = Math.max(spatch.darkBarArea.getMaxX(), right);
            top = Math.min(spatch.darkBarArea.getMinY(), top);
            bottom = Math.max(spatch.darkBarArea.getMaxY(), bottom);
        }
        // Opponent dice mark slots A and B.
        if (previous.opponentDice[0] != current.opponentDice[0] || previous.opponentDice[1] != current.opponentDice[1])
        {
            left = Math.min(spatch.buttonPolygonA.getBounds().getMinX(), left);
            right = Math.max(spatch.buttonPolygonB.getBounds().getMaxX(), right);
            top = Math.min(spatch.buttonPolygonA.getBounds().getMinY(), top);
            bottom = Math.max(spatch.buttonPolygonB.getBounds().getMaxY(), bottom);
        }
        // Player dice mark the band from scaledX11 to scaledX16, over the height of slots C and D.
        if (previous.playerDice[0] != current.playerDice[0] || previous.playerDice[1] != current.playerDice[1])
        {
            left = Math.min(spatch.scaledX11, left);
            right = Math.max(spatch.scaledX16, right);
            top = Math.min(spatch.buttonPolygonC.getBounds().getMinY(), top);
            bottom = Math.max(spatch.buttonPolygonD.getBounds().getMaxY(), bottom);
        }
        // A change in cross-out visibility marks crossedCubeArea.
        if (previous.rejectVisible != current.rejectVisible)
        {
            left = Math.min(spatch.crossedCubeArea.getMinX(), left);
            right = Math.max(spatch.crossedCubeArea.getMaxX(), right);
            top = Math.min(spatch.crossedCubeArea.getMinY(), top);
            bottom = Math.max(spatch.crossedCubeArea.getMaxY(), bottom);
        }
        // Resign changes mark slots A and B across the height of the status box.
        if (previous.resignPending != current.resignPending || previous.resignState != current.resignState)
        {
            left = Math.min(spatch.buttonPolygonA.getBounds().getMinX(), left);
            right = Math.max(spatch.buttonPolygonB.getBounds().getMaxX(), right);
            top = Math.min(spatch.statusBox.getBounds().getMinY(), top);
            bottom = Math.max(spatch.statusBox.getBounds().getMaxY(), bottom);
        }
        // The cube's slot follows cubeOnPlayerSide too, and so does the roll prompt below.
        if (previous.doubleOffered != current.doubleOffered || previous.cubeValue != current.cubeValue
                || previous.cubeOnPlayerSide != current.cubeOnPlayerSide)
        {
            left = Math.min(spatch.topPolygon.getBounds().getMinX(), left);
            right = Math.max(spatch.bottomPolygonA.getBounds().getMaxX(), right);
            right = Math.max(spatch.sidePolygonB.getBounds().getMaxX(), right);
            // The lower slot's bottom is taken as its top plus its width, because the cube square
            // is sized from that width.
            bottom = Math.max(spatch.sidePolygonB.getBounds().getMinY() + spatch.sidePolygonB.getBounds().getWidth(), bottom);
            top = Math.min(spatch.sidePolygonA.getBounds().getMinY(), top);
        }
        if (previous.rollDiceEnabled != current.rollDiceEnabled || previous.cubeOnPlayerSide != current.cubeOnPlayerSide)
        {
            left = Math.min(spatch.rollButton.getMinX(), left);
            right = Math.max(spatch.rollButton.getMaxX(), right);
            top = Math.min(spatch.rollButton.getMinY(), top);
            bottom = Math.max(spatch.rollButton.getMaxY(), bottom);
        }
        // If nothing was merged, right and bottom are still 0 and an empty rectangle is stored;
        // otherwise 1 is added so the right and bottom pixels are included, so left 85 and right
        // 155 give a width of 71.
        if (right == 0 && bottom == 0)
            dirtyBounds.setBounds(0, 0, 0, 0);
        else
            dirtyBounds.setRect(left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Stores a fresh BoardState with cloned arrays, so later changes the caller makes to its own
     * arrays cannot alter the saved previous state.
     */
    private void copyState(BoardState state) throws CloneNotSupportedException
    {
        lastBoardState = new BoardState(state.pointCounts.clone(), state.playerBarCount, state.opponentBarCount,
                state.playerHomeCount, state.opponentHomeCount, state.playerDice.clone(), state.opponentDice
                        .clone(), state.cubeValue, state.cubeOnPlayerSide, state.doubleOffered, state.rejectVisible,
                state.rollDiceEnabled, state.resignPending, state.resignState, state.playerMovesUp);
    }

    /**
     * Copies the state into the drawing fields, works out the changed region against the previous
     * state, schedules a repaint of only that region, then saves the state for the next call. The
     * order matters: saving before comparing would make the two states equal and leave changes
     * unpainted. pointCounts is cloned, but the two dice fields hold the caller's own arrays.
     */
    public void handleMove(BoardState board)
    {
        try
        {
            posX1 = board.pointCounts.clone();
            posX4 = board.playerBarCount;
            posX5 = board.opponentBarCount;
            posX2 = board.playerHomeCount;
            posX3 = board.opponentHomeCount;
            posX1_back = board.playerDice;
            posX1_dark = board.opponentDice;
            cube = board.cubeValue;
            cubeOnPlayerSide = board.cubeOnPlayerSide;
            doubleOffered = board.doubleOffered;
            rejectVisible = board.rejectVisible;
            rollDiceEnabled = board.rollDiceEnabled;
            resignPending = board.resignPending;
            resignState = board.resignState;
            playerMovesUp = board.playerMovesUp;
            updateDirtyBounds(board, lastBoardState);
            // repaint only schedules painting; paintComponent later reads the fields set above.
            repaint(dirtyBounds);
            copyState(board);
        }
        catch (Throwable throwable)
        {
            // Any exception, checked or not, is passed on unchanged and unwrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * Paints in layers, with the background first and the dragged checker last so it stays on top.
     * A NullPointerException, such as from a field not yet set by applySettings or the first resize,
     * quietly ends the frame with whatever was already drawn.
     */
    public void paintComponent(Graphics g)
    {
        // Antialiasing is turned on so round checkers and pips look smooth; the other hints favour
        // speed.
        try
        {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                    RenderingHints.VALUE_COLOR_RENDER_SPEED);
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
                    RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
            drawBackground(g);
            drawCheckers(g);
            drawDice(g);
            drawCube(g);
            if (rejectVisible)
                drawCrossOut(g);
            if (resignPending)
                drawResignOffer(g);
            g.setColor(lightChecker);
            // The roll prompt shows only when cubeOnPlayerSide and rollDiceEnabled hold, no light dice are
            // shown (posX1_back[0] is 0), and the cube is not crossed out.
            if (cubeOnPlayerSide && posX1_back[0] == 0 && rollDiceEnabled && !rejectVisible)
                drawRollPrompt(g);
            if (originSet)
            {
                if (highlighted)
                {
                    ((Graphics2D) g).setStroke(new BasicStroke(1f));
                    g.setColor(Color.green);
                    // Each drop target is outlined in green: the tray rectangle for values above
                    // 24, otherwise the bounds of that point's shape.
                    for (int i = 0; i < items.size(); i++)
                        if (((Integer) items.elementAt(i)).intValue() > 24)
                            g.drawRect((int) spatch.seatRect.getX(), (int) spatch.seatRect.getY(),
                                    (int) spatch.seatRect.getWidth(), (int) spatch.seatRect.getHeight());
                        else
                            g.drawRect(spatch.shape[((Integer) items.elementAt(i)).intValue()].getBounds().x, spatch.shape[((Integer) items.elementAt(i)).intValue()].getBounds().y, spatch.shape[((Integer) items.elementAt(i)).intValue()].getBounds().width, spatch.shape[((Integer) items.elementAt(i)).intValue()].getBounds().height);
                }
                drawDraggedChecker(g);
                // Moving the origin to the pointer makes the next drag region span only the last
                // drawn position and the new one, and backgroundGood asks for one full repaint
                // once the drag stops.
                originX = posX;
                originY = posY;
                backgroundGood = true;
            }
        }
        catch (NullPointerException npe)
        {
        }
    }

    /**
     * Each getter passes the call to the same geometry object the drawing code uses, so hit areas
     * and drawn areas come from one layout.
     */
    public Polygon[] getPointShapes()
    {
        return spatch.getPolygons();
    }

    public Rectangle getPlayerDiceArea()
    {
        return spatch.getPlayerDiceRect();
    }

    public Rectangle getRollArea()
    {
        return spatch.getRollRect();
    }

    public Rectangle getHomeArea()
    {
        return spatch.getLeftOuterRect();
    }

    public Rectangle getPlayerBarArea()
    {
        return spatch.getPlayerBarRect();
    }

    public Rectangle getBearOffArea()
    {
        return spatch.getPlayerTrayRect();
    }

    public Rectangle[] getCubeAreas()
    {
        return spatch.getCubeRects();
    }

    public Rectangle getOfferedCubeArea()
    {
        return spatch.getCenterRect();
    }

    public Rectangle getResignArea()
    {
        return spatch.getResignRect();
    }

    public Rectangle getUndoArea()
    {
        return spatch.getUndoRect();
    }

    public Rectangle getRejectArea()
    {
        return spatch.getRejectRect();
    }

    /**
     * Fits the largest 1.4-to-1 box inside the panel, lays out the geometry for it, and rebuilds
     * the size-dependent fonts and checker shapes before a full repaint. For 1000x600 the width
     * drops to 840 and the height stays 600; for 700x600 the width stays 700 and the height drops
     * to 500.
     */
    public void componentResized(ComponentEvent componentevent)
    {
        double rt = 1.4d; // The width to height ratio of the board graphic
        d = getSize();
        d.width = (int) (d.width < d.height * rt ? d.width : d.height * rt);
        // The height uses the width already limited on the line above.
        d.height = (int) (d.height < d.width / rt ? d.height : d.width / rt);
        spatch.layout(d);
        font = new Font("SansSerif", Font.PLAIN, spatch.rowSpacing);
        cubeFont = new Font("SansSerif", Font.BOLD, spatch.cardWidth);
        rollFont = new Font("SansSerif", Font.BOLD, spatch.margin);
        // The fill sits one pixel inside the ring, so the ring that drawChecker draws first shows
        // only as an outline.
        tile = new Ellipse2D.Double(1, 1, spatch.checkerSize - 2, spatch.checkerSize - 2);
        ring = new Ellipse2D.Double(0, 0, spatch.checkerSize - 1, spatch.checkerSize - 1);
        repaint();
    }

    /**
     * Hide, move and show events need no work; only a resize changes the drawing.
     */
    public void componentHidden(ComponentEvent componentevent)
    {
    }

    public void componentMoved(ComponentEvent componentevent)
    {
    }

    public void componentShown(ComponentEvent componentevent)
    {
    }

    /**
     * Throws the given throwable unchanged. The cast to T is unchecked and erased, so it cannot
     * fail, and at the call site T is inferred as an unchecked type, so checked exceptions need no
     * throws clause. The RuntimeException return type lets callers write throw rethrow(...),
     * though the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
    {
        throw (T) throwable;
    }
}
