/*
 * Draws a backgammon board in a Swing panel from a directory of theme images, and repaints it when
 * the game state changes or a checker is dragged. The constructor loads every image, waits on a
 * MediaTracker until they finish, and sets up the opening position. After that, handleMove and
 * reset pass a BoardState into the drawing fields through loadState, which requests a repaint.
 * paintComponent layers the background, point numbers, checkers, dice, cube, buttons and messages,
 * then draws highlighted targets and the dragged checker while a drag is active. setPosition
 * records drag coordinates, and computeRepaintBounds uses them with the highlighted items to limit
 * each repaint to the region that changed.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.util.Random;

import javax.swing.ImageIcon;

/**
 * Uses drag fields (originSet, originX, originY, posX, posY), the highlighted flag and the items
 * list from its superclass. An item value up to 24 indexes layout.pointPolygons, and a larger
 * value stands for the bear-off rectangle.
 */
class BackgammonPanel extends BoardPanel {
	//bounds of the whole board (size of the background image)
	private Rectangle boardBounds;
	
	//indicates that the next repaint should cover the whole board
	private boolean fullRepaint;
	
	//Layout manager for the board
	private BoardLayout layout;
	
	//BACKGROUND IMAGE
	private Image background;
	
	//PIECE IMAGES
	private Image playerPiece;
	private Image opponentPiece;
	private Image playerPieceHome;
	private Image opponentPieceHome;

	//BUTTON IMAGES
	private Image rollDiceImage;
	private Image undoImage;
	private Image rejectImage;

	//POINT NUMBER IMAGES
	private Image pip1to12Image;
	private Image pip12to1Image;
	private Image pip13to24Image;
	private Image pip24to13Image;
	
	//DICE IMAGES
	private Image playerDie1;
	private Image playerDie2;
	private Image playerDie3;
	private Image playerDie4;
	private Image playerDie5;
	private Image playerDie6;
	private Image opponentDie1;
	private Image opponentDie2;
	private Image opponentDie3;
	private Image opponentDie4;
	private Image opponentDie5;
	private Image opponentDie6;
	/**
	 * Indexed directly by die face value 1 to 6. Slot 0 also holds the face-one image, so every
	 * value from 0 to 6 maps to an image.
	 */
	private Image[] playerDieImages = new Image[7];
	private Image[] opponentDieImages = new Image[7];

	//CUBE IMAGES
	private Image cube1;
	private Image cube2;
	private Image cube4;
	private Image cube8;
	private Image cube16;
	private Image cube32;
	private Image cube64;
	/**
	 * Slot n holds the image for cube value 2 to the power n, so slot 0 is the face-one cube and
	 * slot 6 the 64 cube.
	 */
	private Image[] cubeImages = new Image[7];

	//MESSAGE IMAGES
	private Image[] resignImages = new Image[3];
	
	//MEDIA TRACKER
	private MediaTracker tracker;

	//game state variables that determine what to draw and where
	private int[] pointCounts = new int[26];
	/**
	 * Face value per die. drawDice shows a pair only when both slots are above zero.
	 */
	private int[] playerDice = new int[2];
	private int[] opponentDice = new int[2];
	private int playerBarCount;
	private int opponentBarCount;
	private int playerHomeCount;
	private int opponentHomeCount;
	/**
	 * Doubling cube value. drawCube draws 0 or 1 as the centred cube, and any value it does not
	 * list as the 64 image.
	 */
	private int cubeValue;
	private boolean cubeOnPlayerSide;
	private boolean doubleOffered;
	private boolean rejectVisible;
	private boolean rollDiceEnabled;
	private boolean resignPending;
	/**
	 * The characters 'n', 'g' and 'b' select the three resign images. Any other value draws no
	 * message.
	 */
	private char resignState = ' ';
	private boolean playerMovesUp;
	/**
	 * Orientation given at construction. Together with playerMovesUp it decides which point-number
	 * images go where.
	 */
	private boolean flipped;
	
	//offsets of the dice from their base positions
	private int firstDieDx;
	/**
	 * Pixel offsets added to the dice base positions. reset gives them fixed defaults and
	 * handleMove randomises them.
	 */
	private int firstDieDy;
	private int secondDieDx;
	private int secondDieDy;
	
	//random number generator
	private Random random;
	
	//current state of the board
	private BoardState state;
	
	//indicates whether the next move should reposition the dice
	private boolean forceReposition = false;
	
	//Transparency parameter
	private int alpha;
	
	//for alpha image handling
	private ImageIcon icon;
	private Image iconImage;
	private BufferedImage buffer;
	private Graphics bufferGraphics;
	private WritableRaster raster;
	/**
	 * Scratch objects reused by loadImage for each image it converts. Each call still returns its
	 * own new BufferedImage.
	 */
	private int[] pixels = new int[0];	

	//Constructor
	public BackgammonPanel(String themeName, boolean flipped, int alpha) {
		// Order matters here. loadImages must run before prepareAllImages and the tracker
		// registrations, and the tracker must finish before boardBounds reads the background size.
		super(themeName, flipped);

		//set private members
		this.alpha = alpha;
		this.flipped = flipped;
		
		//create game state record
		state = new BoardState();
		
		//create new layout manager for the theme
		layout = new BoardLayout(themeName, flipped);

		//create new random number generator
		random = new Random();
		
		//load all images
		loadImages(themeName);
		
		//start preparing all images in the panel
		prepareAllImages();

		//create new media tracker
		tracker = new MediaTracker(this);

		//load all in media tracker
		tracker.addImage(background, 0);
		tracker.addImage(playerPiece, 0);
		tracker.addImage(playerPieceHome, 0);
		tracker.addImage(opponentPiece, 0);
		tracker.addImage(opponentPieceHome, 0);
		tracker.addImage(playerDie1, 0);
		tracker.addImage(playerDie2, 0);
		tracker.addImage(playerDie3, 0);
		tracker.addImage(playerDie4, 0);
		tracker.addImage(playerDie5, 0);
		tracker.addImage(playerDie6, 0);
		tracker.addImage(opponentDie1, 0);
		tracker.addImage(opponentDie2, 0);
		tracker.addImage(opponentDie3, 0);
		tracker.addImage(opponentDie4, 0);
		tracker.addImage(opponentDie5, 0);
		tracker.addImage(opponentDie6, 0);
		tracker.addImage(cube1, 0);
		tracker.addImage(cube2, 0);
		tracker.addImage(cube4, 0);
		tracker.addImage(cube8, 0);
		tracker.addImage(cube16, 0);
		tracker.addImage(cube32, 0);
		tracker.addImage(cube64, 0);
		tracker.addImage(rejectImage, 0);
		tracker.addImage(undoImage, 0);
		tracker.addImage(rollDiceImage, 0);
		tracker.addImage(pip1to12Image, 0);
		tracker.addImage(pip12to1Image, 0);
		tracker.addImage(pip13to24Image, 0);
		tracker.addImage(pip24to13Image, 0);

		//wait for all to finish
		try {
			// Blocks until every tracked image has loaded or failed. An interruption is swallowed,
			// and construction goes on with whatever has loaded.
			tracker.waitForAll();
		} catch (InterruptedException ex) {
		}

		//ready to draw
		playerDieImages[0] = playerDie1;
		playerDieImages[1] = playerDie1;
		playerDieImages[2] = playerDie2;
		playerDieImages[3] = playerDie3;
		playerDieImages[4] = playerDie4;
		playerDieImages[5] = playerDie5;
		playerDieImages[6] = playerDie6;
		opponentDieImages[0] = opponentDie1;
		opponentDieImages[1] = opponentDie1;
		opponentDieImages[2] = opponentDie2;
		opponentDieImages[3] = opponentDie3;
		opponentDieImages[4] = opponentDie4;
		opponentDieImages[5] = opponentDie5;
		opponentDieImages[6] = opponentDie6;
		cubeImages[0] = cube1;
		cubeImages[1] = cube2;
		cubeImages[2] = cube4;
		cubeImages[3] = cube8;
		cubeImages[4] = cube16;
		cubeImages[5] = cube32;
		cubeImages[6] = cube64;
		// The background size defines the full-board rectangle that computeRepaintBounds returns
		// when a whole repaint is needed.
		boardBounds = new Rectangle(background.getWidth(this), background.getHeight(this));
		
		//setup starting position
		pointCounts[1] = 2;
		// Positive counts are player checkers and negative counts opponent checkers. Each side
		// starts with 2+5+3+5 = 15.
		pointCounts[6] = -5;
		pointCounts[8] = -3;
		pointCounts[12] = 5;
		pointCounts[13] = -5;
		pointCounts[17] = 3;
		pointCounts[19] = 5;
		pointCounts[24] = -2;
	}

	//release all images
	public void refresh() {
		// Flushes each image so its cached resources are released. The references stay, so later
		// drawing uses the same Image objects.
		ui = null;
		background.flush();
		playerPiece.flush();
		opponentPiece.flush();
		playerPieceHome.flush();
		opponentPieceHome.flush();
		rollDiceImage.flush();
		undoImage.flush();
		rejectImage.flush();
		pip1to12Image.flush();
		pip12to1Image.flush();
		pip13to24Image.flush();
		pip24to13Image.flush();
		playerDie1.flush();
		playerDie2.flush();
		playerDie3.flush();
		playerDie4.flush();
		playerDie5.flush();
		playerDie6.flush();
		opponentDie1.flush();
		opponentDie2.flush();
		opponentDie3.flush();
		opponentDie4.flush();
		opponentDie5.flush();
		opponentDie6.flush();
		cube2.flush();
		cube4.flush();
		cube8.flush();
		cube16.flush();
		cube32.flush();
		cube64.flush();
		cube1.flush();
	}

//***************************************INTERNAL METHODS**************************************************************
	//draw checkers
	private void drawCheckers(Graphics graphics) {
		//on the board
		for (int point = 1;point < 13;point++) {
			// Points 1 to 12 stack downward from their position, one image height per slot. A
			// count above five adds tiers, each shifted by half an image height and holding one
			// checker fewer than the tier before it.
			if (pointCounts[point] > 0) {
				int remaining = pointCounts[point];
				// Tier count follows the capacities 5+4+3+2+1: up to 5 checkers is one tier, up to
				// 9 two, up to 12 three, up to 14 four, and more is five. For 7 checkers, tier 0
				// draws min(7,5)=5, remaining becomes 2, and tier 1 draws min(2,4)=2. Counts above
				// 15 still draw only 15 images.
				for (int tier = 0;tier < (pointCounts[point] > 5 ? pointCounts[point] > 9 ? pointCounts[point] > 12 ? pointCounts[point] > 14 ? 5 : 4 : 3 : 2 : 1);tier++) {
					for (int slot = 0;slot < Math.min(remaining, 5 - tier);slot++) {
						graphics.drawImage(
							playerPiece, 
							layout.pointPositions[point-1].x + (layout.pointSize.width / 2 - layout.upperSize.width / 2), 
							layout.pointPositions[point-1].y + slot * layout.upperSize.height + tier * layout.upperSize.height / 2, 
							this
						);
					}
					// On the last tier this subtraction can make remaining negative, but the loop
					// ends there so that value is never read.
					remaining -= 5 - tier;
				}
			} else if (pointCounts[point] < 0) {
				// Opponent stacks use the absolute count with the same geometry and tiering.
				int remaining = -pointCounts[point];
				for (int tier = 0;tier < (-pointCounts[point] > 5 ? -pointCounts[point] > 9 ? -pointCounts[point] > 12 ? -pointCounts[point] > 14 ? 5 : 4 : 3 : 2 : 1);tier++) {
					for (int slot = 0;slot < Math.min(remaining, 5 - tier);slot++) {
						graphics.drawImage(
							opponentPiece, 
							layout.pointPositions[point-1].x + (layout.pointSize.width / 2 - layout.upperSize.width / 2), 
							layout.pointPositions[point-1].y + slot * layout.upperSize.height + tier * layout.upperSize.height / 2, 
							this
						);
					}
					remaining -= 5 - tier;
				}
			}
		}
		// Points 13 to 24 stack upward. The (slot+1) term places the first checker one full height
		// above the point position, so its bottom edge sits at that y.
		for (int point = 13;point < 25;point++) {
			if (pointCounts[point] > 0) {
				int remaining = pointCounts[point];
				for (int tier = 0;tier < (pointCounts[point] > 5 ? pointCounts[point] > 9 ? pointCounts[point] > 12 ? pointCounts[point] > 14 ? 5 : 4 : 3 : 2 : 1);tier++) {
					for (int slot = 0;slot < Math.min(remaining, 5 - tier);slot++) {
						graphics.drawImage(
							playerPiece, 
							layout.pointPositions[point-1].x + (layout.pointSize.width / 2 - layout.upperSize.width / 2), 
							layout.pointPositions[point-1].y - (slot+1) * layout.upperSize.height - tier * layout.upperSize.height / 2, 
							this
						);
					}
					remaining -= 5 - tier;
				}
			} else if (pointCounts[point] < 0) {
				int remaining = -pointCounts[point];
				for (int tier = 0;tier < (-pointCounts[point] > 5 ? -pointCounts[point] > 9 ? -pointCounts[point] > 12 ? -pointCounts[point] > 14 ? 5 : 4 : 3 : 2 : 1);tier++) {
					for (int slot = 0;slot < Math.min(remaining, 5 - tier);slot++) {
						graphics.drawImage(
							opponentPiece, 
							layout.pointPositions[point-1].x + (layout.pointSize.width / 2 - layout.upperSize.width / 2), 
							layout.pointPositions[point-1].y - (slot+1) * layout.upperSize.height - tier * layout.upperSize.height / 2, 
							this
						);
					}
					remaining -= 5 - tier;
				}
			}
		}

		//checkers on the bar
		int opponentLeft = opponentBarCount;
		// Opponent bar checkers stack downward from lowerEdgePoint, tiered like the points.
		for (int tier = 0;tier < (opponentBarCount > 5 ? opponentBarCount > 9 ? opponentBarCount > 12 ? opponentBarCount > 14 ? 5 : 4 : 3 : 2 : 1);tier++) {
			for (int slot = 0;slot < Math.min(opponentLeft, 5 - tier);slot++) {
				graphics.drawImage(
					opponentPiece,
					layout.lowerEdgePoint.x,
					layout.lowerEdgePoint.y + slot * layout.upperSize.height + tier * layout.upperSize.height / 2,
					this
				);
			}
			opponentLeft -= 5 - tier;
		}
		int playerLeft = playerBarCount;
		// Player bar checkers stack upward from upperEdgePoint, tiered the same way.
		for (int tier = 0;tier < (playerBarCount > 5 ? playerBarCount > 9 ? playerBarCount > 12 ? playerBarCount > 14 ? 5 : 4 : 3 : 2 : 1);tier++) {
			for (int slot = 0;slot < Math.min(playerLeft, 5 - tier);slot++) {
				graphics.drawImage(
					playerPiece,
					layout.upperEdgePoint.x,
					layout.upperEdgePoint.y - (slot+1) * layout.upperSize.height - tier * layout.upperSize.height / 2,
					this
				);
			}
			playerLeft -= 5 - tier;
		}

		//checkers on their home
		for (int tier = 0; tier < playerHomeCount; tier++) {
			graphics.drawImage(
				playerPieceHome, 
				layout.lowerBasePoint.x,
				layout.lowerBasePoint.y - (tier+1) * layout.lowerSize.height,
				this
			);
		}
		for (int tier = 0; tier < opponentHomeCount; tier++) {
			graphics.drawImage(
				opponentPieceHome,
				layout.leftBasePoint.x,
				layout.leftBasePoint.y + tier * layout.lowerSize.height,
				this
			);
		}
	}

	//draw dice
	private void drawDice(Graphics graphics) {
		// Returns early unless one side has both dice set. When both sides do, only the opponent's
		// pair is drawn, because its branch is tested first.
		if (!((opponentDice[0] > 0 && opponentDice[1] > 0) || (playerDice[0] > 0 && playerDice[1] > 0))) {
			return;
		}

		if (opponentDice[0] > 0 && opponentDice[1] > 0) {
			// Face values index the image arrays. The first die is offset from its base point by
			// firstDie offsets and the second by secondDie offsets; both sides share the same four
			// offsets.
			graphics.drawImage(
				opponentDieImages[opponentDice[0]], 
				layout.barPoint.x + firstDieDx, 
				layout.barPoint.y + firstDieDy, 
				this
			);
			graphics.drawImage(
				opponentDieImages[opponentDice[1]], 
				layout.bearOffPoint.x + secondDieDx, 
				layout.bearOffPoint.y + secondDieDy, 
				this
			);
		} else if (playerDice[0] > 0 && playerDice[1] > 0) {
			graphics.drawImage(
				playerDieImages[playerDice[0]],
				layout.startPoint.x + firstDieDx,
				layout.startPoint.y + firstDieDy,
				this
			);
			graphics.drawImage(
				playerDieImages[playerDice[1]],
				layout.endPoint.x + secondDieDx,
				layout.endPoint.y + secondDieDy,
				this
			);
		}
	}

	//draw doubling cube
	private void drawCube(Graphics graphics) {
		Point point;
		// A cube of 0 or 1 is drawn at the centre. For higher values doubleOffered is tested
		// before cubeOnPlayerSide.
		if (cubeValue <= 1) {
			// Takes a copy of centerPoint. The other branches use the layout's Point objects
			// directly, which is harmless because only x and y are read.
			point = new Point(layout.centerPoint);
		} else if (doubleOffered) {
			point = layout.cubePoint;
		} else if (cubeOnPlayerSide) {
			point = layout.pipPoint;
		} else {
			point = layout.hitPoint;
		}
		// For example, cubeValue 8 with no double offered and the cube on the player's side is
		// placed at pipPoint and drawn with cubeImages[3].
		switch (cubeValue) {
			case 0:
			case 1:
				graphics.drawImage(cubeImages[0], point.x, point.y, this);
				break;
			case 2:
				graphics.drawImage(cubeImages[1], point.x, point.y, this);
				break;
			case 4:
				graphics.drawImage(cubeImages[2], point.x, point.y, this);
				break;
			case 8:
				graphics.drawImage(cubeImages[3], point.x, point.y, this);
				break;
			case 16:
				graphics.drawImage(cubeImages[4], point.x, point.y, this);
				break;
			case 32:
				graphics.drawImage(cubeImages[5], point.x, point.y, this);
				break;
			// Any value not listed, such as 64, 128 or 3, draws the 64 image.
			default:
				graphics.drawImage(cubeImages[6], point.x, point.y, this);
		}
	}

	//draw point numbers
	public void drawPointNumbers(Graphics graphics) {
		// Flipping swaps each direction image, and the direction decides which one goes at firstPoint.
		if (playerMovesUp && !flipped) {
			graphics.drawImage(pip12to1Image, layout.firstPoint.x, layout.firstPoint.y, this);
			graphics.drawImage(pip13to24Image, layout.lastPoint.x, layout.lastPoint.y, this);
		} else if (playerMovesUp && flipped) {
			graphics.drawImage(pip1to12Image, layout.firstPoint.x, layout.firstPoint.y, this);
			graphics.drawImage(pip24to13Image, layout.lastPoint.x, layout.lastPoint.y, this);
		} else if (!playerMovesUp && !flipped) {
			graphics.drawImage(pip13to24Image, layout.firstPoint.x, layout.firstPoint.y, this);
			graphics.drawImage(pip12to1Image, layout.lastPoint.x, layout.lastPoint.y, this);
		} else if (!playerMovesUp && flipped) {
			graphics.drawImage(pip24to13Image, layout.firstPoint.x, layout.firstPoint.y, this);
			graphics.drawImage(pip1to12Image, layout.lastPoint.x, layout.lastPoint.y, this);
		}
	}
	
	//draw resign message
	private void drawResignMessage(Graphics graphics) {
		switch (resignState) {
		case 'n':
			graphics.drawImage(resignImages[0], layout.midPoint.x, layout.midPoint.y, this);
			break;
		case 'g':
			graphics.drawImage(resignImages[1], layout.midPoint.x, layout.midPoint.y, this);
			break;
		case 'b':
			graphics.drawImage(resignImages[2], layout.midPoint.x, layout.midPoint.y, this);
			break;
		}
	}

	//reset the panel, using existing state variable
	public void reset() {
		//position the dice at their default offsets
		firstDieDx = layout.centerSize.width + layout.endPoint.x - layout.startPoint.x;
		secondDieDx = layout.centerSize.width;
		firstDieDy = -layout.centerSize.height / 2 - 1;
		secondDieDy = layout.centerSize.height / 2 + 1;
		// loadState reapplies the stored state and repaints. Setting forceReposition makes the
		// next handleMove randomise the dice even if none appear or vanish.
		loadState(state);
		forceReposition = true;
	}
	
	public void draw2() {
		//nothing to do
	}
	
	/**
	 * Only the first die of each side is compared, so a change of face values alone keeps the
	 * current offsets. The check must read state before copyState replaces it.
	 */
	public void handleMove(BoardState newState) {
		//reposition the dice randomly when they appear or disappear
		if ((state.playerDice[0] == 0 && newState.playerDice[0] != 0) || (state.playerDice[0] != 0 && newState.playerDice[0] == 0)
			|| (state.opponentDice[0] == 0 && newState.opponentDice[0] != 0) || (state.opponentDice[0] != 0 && newState.opponentDice[0] == 0) || forceReposition) {
			// Each offset falls in the range from -size/2 up to just under size/2. With a centre
			// width of 40, nextFloat*40 - 20 spans -20 to just under 20, and the int cast
			// truncates toward zero.
			firstDieDx = (int)(random.nextFloat() * layout.centerSize.width - layout.centerSize.width / 2);
			secondDieDx = (int)(random.nextFloat() * layout.centerSize.width - layout.centerSize.width / 2);
			firstDieDy = (int)(random.nextFloat() * layout.centerSize.height - layout.centerSize.height / 2);
			secondDieDy = (int)(random.nextFloat() * layout.centerSize.height - layout.centerSize.height / 2);
		}
		// loadState makes the drawing fields share newState's arrays, while copyState keeps cloned
		// arrays in state. Later changes to the caller's arrays therefore do not alter the
		// snapshot that the next move is compared against.
		loadState(newState);
		copyState(newState);
		forceReposition = false;
	}
	
	//copy specified state
	private void copyState(BoardState newState) {
		state = new BoardState(
			newState.pointCounts.clone(), 
			newState.playerBarCount, 
			newState.opponentBarCount, 
			newState.playerHomeCount, 
			newState.opponentHomeCount, 
			newState.playerDice.clone(), 
			newState.opponentDice.clone(), 
			newState.cubeValue, 
			newState.cubeOnPlayerSide, 
			newState.doubleOffered, 
			newState.rejectVisible, 
			newState.rollDiceEnabled, 
			newState.resignPending, 
			newState.resignState, 
			newState.playerMovesUp
		);
	}
	
	//load state from specified object
	private void loadState(BoardState newState) {
		// Arrays are taken by reference, so drawing reads the caller's arrays directly.
		pointCounts = newState.pointCounts;
		playerBarCount = newState.playerBarCount;
		opponentBarCount = newState.opponentBarCount;
		playerHomeCount = newState.playerHomeCount;
		opponentHomeCount = newState.opponentHomeCount;
		playerDice = newState.playerDice;
		opponentDice = newState.opponentDice;
		cubeValue = newState.cubeValue;
		cubeOnPlayerSide = newState.cubeOnPlayerSide;
		doubleOffered = newState.doubleOffered;
		rejectVisible = newState.rejectVisible;
		rollDiceEnabled = newState.rollDiceEnabled;
		resignPending = newState.resignPending;
		resignState = newState.resignState;
		playerMovesUp = newState.playerMovesUp;
		// During a drag only the area around the checker and any touched targets is repainted;
		// otherwise the whole panel is.
		if (originSet) {
			repaint(computeRepaintBounds());
		} else {
			repaint();
		}
	}

	//update the drag position; starting a drag forces a full repaint
	public void setPosition(boolean originSet, int posX, int posY) {
		// The origin is captured only when no drag was active before this call. The first call of
		// a drag therefore fixes the starting point and sets fullRepaint for the next bounds
		// computation.
		if (!this.originSet) {
			originX = posX;
			originY = posY;
			if (originSet) {
				fullRepaint = true;
			}
		}
		// The parameter shadows the field, so the field takes the new drag state only after the
		// check above has read the old one.
		this.originSet = originSet;
		this.posX = posX;
		this.posY = posY;
	}
	
	//bounds of region to repaint
	//all highlighted shapes under the old or new position are included
	private Rectangle computeRepaintBounds() {
		// The offset is half a checker width plus one pixel, so the box covers a checker image
		// centred at either position.
		int offset = playerPiece.getWidth(this) / 2 + 1;
		double minX = Math.min(originX - offset, posX - offset);
		double maxX = Math.max(originX + offset, posX + offset);
		double minY = Math.min(originY - offset, posY - offset);
		double maxY = Math.max(originY + offset, posY + offset);
		// A pending full repaint returns the whole board once and clears the flag, so later calls
		// in the same drag use the local box.
		if (!fullRepaint) {
			for (int looper = 0;looper < items.size();looper++) {
				// A target grows the box only when the old or new pointer position lies inside it,
				// because only then can its outline change colour.
				if (((Integer)items.elementAt(looper)).intValue() > 24) {
					if (layout.lowerRect.contains(posX, posY) || layout.lowerRect.contains(originX, originY)) {
						minX = Math.min(layout.lowerRect.getBounds().getMinX(), minX);
						maxX = Math.max(layout.lowerRect.getBounds().getMaxX(), maxX);
						minY = Math.min(layout.lowerRect.getBounds().getMinY(), minY);
						maxY = Math.max(layout.lowerRect.getBounds().getMaxY(), maxY);
					}
				} else if (layout.pointPolygons[((Integer)items.elementAt(looper)).intValue()].contains(posX, posY) || layout.pointPolygons[((Integer)items.elementAt(looper)).intValue()].contains(originX, originY)) {
					minX = Math.min(layout.pointPolygons[((Integer)items.elementAt(looper)).intValue()].getBounds().getMinX(), minX);
					maxX = Math.max(layout.pointPolygons[((Integer)items.elementAt(looper)).intValue()].getBounds().getMaxX(), maxX);
					minY = Math.min(layout.pointPolygons[((Integer)items.elementAt(looper)).intValue()].getBounds().getMinY(), minY);
					maxY = Math.max(layout.pointPolygons[((Integer)items.elementAt(looper)).intValue()].getBounds().getMaxY(), maxY);
				}
			}
		} else {
			minX = boardBounds.getMinX();
			maxX = boardBounds.getMaxX();
			minY = boardBounds.getMinY();
			maxY = boardBounds.getMaxY();
			fullRepaint = false;
		}
		// Adds 2 pixels of padding around the box. With piece width 40, origin (100,100) and
		// position (130,110), the offset is 21, giving min (79,79) and max (151,131), and the
		// result is (77,77,77,57).
		return new Rectangle((int)minX - 2, (int)minY - 2, (int)(maxX - minX) + 5, (int)(maxY - minY) + 5);
	}
	
	/**
	 * Draw order sets the layering: later images cover earlier ones, so the highlights and the
	 * dragged checker end up on top.
	 */
	public void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		try {
			//paint all the board etc.
			//background
			graphics.drawImage(background, 0, 0, this);
			//point numbers
			drawPointNumbers(graphics);
			//undo button
			graphics.drawImage(undoImage, layout.rightBasePoint.x, layout.rightBasePoint.y, this);
			//checkers
			drawCheckers(graphics);
			//dice
			drawDice(graphics);
			//cube
			drawCube(graphics);
			//show the reject image if needed
			if (rejectVisible) {
				graphics.drawImage(rejectImage, layout.barBasePoint.x, layout.barBasePoint.y, this);
			}
			//resign message
			if (resignPending) {
				drawResignMessage(graphics);
			}
			//roll dice button
			if (cubeOnPlayerSide && playerDice[0] == 0 && rollDiceEnabled && !rejectVisible) {
				graphics.drawImage(rollDiceImage, layout.homeBasePoint.x, layout.homeBasePoint.y, this);
			}
			if (originSet) {
				//this is where we highlight the field location
				if (highlighted) {
					// Each highlighted target gets an outline: yellow with a 2-pixel stroke while
					// under the pointer, green with 1 pixel otherwise.
					for (int looper=0;looper<items.size();looper++) {
						if (((Integer)items.elementAt(looper)).intValue() > 24) {
							if (layout.lowerRect.contains(posX, posY)) {
								graphics.setColor(Color.yellow);
								((Graphics2D)graphics).setStroke(new BasicStroke(2.0f));
							} else {
								((Graphics2D)graphics).setStroke(new BasicStroke(1.0f));
								graphics.setColor(Color.green);
							}
							graphics.drawRect((int)layout.lowerRect.getX(), (int)layout.lowerRect.getY(), (int)layout.lowerRect.getWidth(), (int)layout.lowerRect.getHeight());
						} else {
							if (layout.pointPolygons[((Integer)items.elementAt(looper)).intValue()].contains(posX, posY)) {
								graphics.setColor(Color.yellow);
								((Graphics2D)graphics).setStroke(new BasicStroke(2.0f));
							} else {
								graphics.setColor(Color.green);
								((Graphics2D)graphics).setStroke(new BasicStroke(1.0f));
							}
							graphics.drawPolygon(layout.pointPolygons[((Integer)items.elementAt(looper)).intValue()]);
						}
					}
				}
				//paint the dragging checker at the new position
				if (layout.getLowerRect().contains(new Point(posX, posY))) {
					graphics.drawImage(
						playerPieceHome, 
						posX - layout.lowerSize.width/2, 
						posY - layout.lowerSize.height/2, 
						this
					);
				} else {
					graphics.drawImage(
						playerPiece, 
						posX - layout.upperSize.width/2, 
						posY - layout.upperSize.height/2, 
						this
					);
				}
				// Recording the painted position as the new origin makes the next repaint region
				// span from here to the next pointer position, so the previous drawing is covered.
				originX = posX;
				originY = posY;
			}
		}
		catch (NullPointerException ex) {
			//ignore missing images or layout
		}
	}

	//load all images from the board directory
	private void loadImages(String themeName) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// Theme files are looked up under boards/<theme>, relative to the working directory. If
		// that directory does not exist, every image field stays null.
		String directoryName = "boards" + File.separator + themeName;
		File themeDirectory = new File(directoryName);
		if (themeDirectory.exists()) {
			File[] files = themeDirectory.listFiles();			
			background = toolkit.getImage(directoryName + File.separator + findFile(files, "background"));
			// Checkers and dice go through loadImage so the theme alpha applies to them. The
			// remaining images come from the toolkit, which loads lazily; that is why the
			// constructor prepares and tracks them.
			playerPiece = loadImage(directoryName + File.separator + findFile(files, "playerpiece"));
			opponentPiece = loadImage(directoryName + File.separator + findFile(files, "opponentpiece"));
			playerPieceHome = loadImage(directoryName + File.separator + findFile(files, "playerpiecehome"));
			opponentPieceHome = loadImage(directoryName + File.separator + findFile(files, "opponentpiecehome"));
			playerDie1 = loadImage(directoryName + File.separator + findFile(files, "playerdie1"));
			playerDie2 = loadImage(directoryName + File.separator + findFile(files, "playerdie2"));
			playerDie3 = loadImage(directoryName + File.separator + findFile(files, "playerdie3"));
			playerDie4 = loadImage(directoryName + File.separator + findFile(files, "playerdie4"));
			playerDie5 = loadImage(directoryName + File.separator + findFile(files, "playerdie5"));
			playerDie6 = loadImage(directoryName + File.separator + findFile(files, "playerdie6"));
			opponentDie1 = loadImage(directoryName + File.separator + findFile(files, "opponentdie1"));
			opponentDie2 = loadImage(directoryName + File.separator + findFile(files, "opponentdie2"));
			opponentDie3 = loadImage(directoryName + File.separator + findFile(files, "opponentdie3"));
			opponentDie4 = loadImage(directoryName + File.separator + findFile(files, "opponentdie4"));
			opponentDie5 = loadImage(directoryName + File.separator + findFile(files, "opponentdie5"));
			opponentDie6 = loadImage(directoryName + File.separator + findFile(files, "opponentdie6"));
			cube2 = toolkit.getImage(directoryName + File.separator + findFile(files, "cube2"));
			cube4 = toolkit.getImage(directoryName + File.separator + findFile(files, "cube4"));
			cube8 = toolkit.getImage(directoryName + File.separator + findFile(files, "cube8"));
			cube16 = toolkit.getImage(directoryName + File.separator + findFile(files, "cube16"));
			cube32 = toolkit.getImage(directoryName + File.separator + findFile(files, "cube32"));
			cube64 = toolkit.getImage(directoryName + File.separator + findFile(files, "cube64"));
			cube1 = toolkit.getImage(directoryName + File.separator + findFile(files, "cube1"));
			resignImages[0] = toolkit.getImage(directoryName + File.separator + findFile(files, "resignn"));
			resignImages[1] = toolkit.getImage(directoryName + File.separator + findFile(files, "resigng"));
			resignImages[2] = toolkit.getImage(directoryName + File.separator + findFile(files, "resignb"));
			rollDiceImage = toolkit.getImage(directoryName + File.separator + findFile(files, "rolldice"));
			undoImage = toolkit.getImage(directoryName + File.separator + findFile(files, "undo"));
			rejectImage = toolkit.getImage(directoryName + File.separator + findFile(files, "reject"));
			pip1to12Image = toolkit.getImage(directoryName + File.separator + findFile(files, "pip1to12"));
			pip12to1Image = toolkit.getImage(directoryName + File.separator + findFile(files, "pip12to1"));
			pip13to24Image = toolkit.getImage(directoryName + File.separator + findFile(files, "pip13to24"));
			pip24to13Image = toolkit.getImage(directoryName + File.separator + findFile(files, "pip24to13"));
		}
	}
	
	//load specified image to a buffered image, applying the transparency to all visible pixels
	private Image loadImage(String name) {
		// ImageIcon waits for the file to load, so its size is known when the ARGB buffer is
		// created.
		icon = new ImageIcon(name);
		iconImage = icon.getImage();
		buffer = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		bufferGraphics = buffer.createGraphics();
		bufferGraphics.drawImage(iconImage, 0, 0, this);
		raster = buffer.getRaster();
		// For this ARGB buffer, getPixels gives four ints per pixel in red, green, blue, alpha
		// order, so the array holds width*height*4 entries.
		pixels= new int[raster.getWidth() * raster.getHeight() * 4];
		pixels = raster.getPixels(0, 0, raster.getWidth(), raster.getHeight(), pixels);
		// Starting at 3 and stepping by 4 visits each alpha sample. Visible pixels get the panel
		// alpha and fully transparent ones stay 0. With alpha 128, both an opaque 255 and a faint
		// 10 become 128.
		for (int looper = 3; looper < pixels.length; looper += 4) {
			if (pixels[looper] > 0) {
				pixels[looper] = alpha;
			}
		}
		// Writing the samples back updates the buffer that is then returned.
		raster.setPixels(0, 0, raster.getWidth(), raster.getHeight(), pixels);
		buffer.setData(raster);
		return buffer;
	}
	
	//utility to find first file matching specified name
	private String findFile(File[] files, String prefix) {
		// Returns an empty string when nothing matches. Requiring the prefix plus a dot keeps
		// "playerpiece" from matching "playerpiecehome.png" and "cube1" from matching
		// "cube16.png".
		String name = "";
		for (int looper = 0; looper < files.length; looper++) {
			if (files[looper].getName().startsWith(prefix + ".")) {
				name = files[looper].getName();
				break;
			}
		}
		return name;
	}
	
	//start preparing all images
	private void prepareAllImages() {
		// prepareImage only starts loading; the constructor's MediaTracker is what waits for
		// completion.
		prepareImage(background, this);
		prepareImage(playerPiece, this);
		prepareImage(playerPieceHome, this);
		prepareImage(opponentPiece, this);
		prepareImage(opponentPieceHome, this);
		prepareImage(playerDie1, this);
		prepareImage(playerDie2, this);
		prepareImage(playerDie3, this);
		prepareImage(playerDie4, this);
		prepareImage(playerDie5, this);
		prepareImage(playerDie6, this);
		prepareImage(opponentDie1, this);
		prepareImage(opponentDie2, this);
		prepareImage(opponentDie3, this);
		prepareImage(opponentDie4, this);
		prepareImage(opponentDie5, this);
		prepareImage(opponentDie6, this);
		prepareImage(cube1, this);
		prepareImage(cube2, this);
		prepareImage(cube4, this);
		prepareImage(cube8, this);
		prepareImage(cube16, this);
		prepareImage(cube32, this);
		prepareImage(cube64, this);
		prepareImage(rejectImage, this);
		prepareImage(undoImage, this);
		prepareImage(rollDiceImage, this);
		prepareImage(pip1to12Image, this);
		prepareImage(pip12to1Image, this);
		prepareImage(pip13to24Image, this);
		prepareImage(pip24to13Image, this);
	}
	
//***************************INTERSECTIONS*****************************************
	public Polygon[] getPointShapes() {
		return layout.getPointPolygons();
	}
	public Rectangle getPlayerDiceArea() {
		return layout.getCenterRect();
	}
	public Rectangle getRollArea() {
		return layout.getHomeRect();
	}
	public Rectangle getHomeArea() {
		return layout.getOuterRect();
	}
	public Rectangle getPlayerBarArea() {
		return layout.getUpperRect();
	}
	public Rectangle getBearOffArea() {
		return layout.getLowerRect();
	}
	public Rectangle[] getCubeAreas() {
		return layout.getBarRects();
	}
	public Rectangle getOfferedCubeArea() {
		return layout.getCubeRect();
	}
	public Rectangle getResignArea() {
		return layout.getMidRect();
	}
	public Rectangle getUndoArea() {
		return layout.getRightRect();
	}
	public Rectangle getRejectArea() {
		return layout.getBarRect();
	}
}
