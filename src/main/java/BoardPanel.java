/*
 * Abstract Swing component that every board view extends. It holds the flip, highlight, position
 * and item state that subclasses read, and it declares the drawing, move-handling and geometry
 * methods that each concrete board must supply. The setters here only store values; painting and
 * any use of the shapes happen in subclasses and callers.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JComponent;

/** All panels to present a backgammon board should be derived from this class. */

public abstract class BoardPanel extends JComponent {

  protected boolean boardFlipped;
  protected boolean highlighted = false;
  protected boolean originSet;
  protected int posX;
  protected int posY;
  protected int originX;
  protected int originY;
  protected Vector items;

  /**
   * Paints on a black background, and items starts as an empty Vector.
   */
  public BoardPanel(String themeName, boolean boardFlipped) {
    setBackground(Color.black);
    this.boardFlipped = boardFlipped;
    items = new Vector();
  }

  /**
   * Unlike the other constructor, this one leaves items null until setItems supplies a Vector.
   */
  public BoardPanel(boolean boardFlipped) {
    setBackground(Color.black);
    this.boardFlipped = boardFlipped;
  }
  /**
   * The origin is taken from x and y only while no origin is set. For example, setPosition(true,
   * 5, 7) followed by setPosition(true, 9, 2) keeps the origin at (5, 7) and moves the position to
   * (9, 2). Passing false lets the next call capture a new origin.
   */
  public void setPosition(boolean originIsSet, int x, int y) {
    if (originSet == false) {
      originX = x;
      originY = y;
    } 
    originSet = originIsSet;
    posX = x;
    posY = y;
  }
  
  public void setItems(Vector items) {
    this.items = items;
  }
  
  public void setHighlighted(boolean highlight) {
    highlighted = highlight;
  }
  
  /**
   * Does nothing here, so a subclass that ignores settings need not override it.
   */
  public void applySettings(Settings settings) {
  }
  
  public abstract void refresh();
  
  public abstract void reset();
  
  public abstract void draw2();

  public abstract void handleMove(BoardState state);
  
  public abstract Polygon[] getPointShapes();
  
  public abstract Rectangle[] getCubeAreas();
  
  public abstract Rectangle getOfferedCubeArea();
  
  public abstract Rectangle getResignArea();

  public abstract Rectangle getRejectArea();
  
  public abstract Rectangle getPlayerDiceArea();
  
  public abstract Rectangle getRollArea();
  
  public abstract Rectangle getHomeArea();
  
  public abstract Rectangle getPlayerBarArea();
  
  public abstract Rectangle getBearOffArea();
  
  public abstract Rectangle getUndoArea();
      
  protected void paintComponent(Graphics g) {
  }
}
