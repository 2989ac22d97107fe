/*
 * Converts a fixed 1000-by-1000 design grid of board coordinates into pixel shapes for a given
 * panel size. The constructor fills in the design values. layout(Dimension) scales each column by
 * width/1000 and each row by height/1000. From those it builds the frame, seat, side, button and
 * status polygons, the rectangles and the 24 triangle polygons, and then derives sizes such as
 * checkerSize from the result. Getters return the objects built by the latest layout call, so they
 * are null until it has run. The mirrored flag is fixed at construction; it swaps the seats and
 * side areas left for right and reverses the triangle numbering within each row.
 */
import java.awt.Dimension;
import java.awt.Polygon;
import java.awt.Rectangle;

class BoardGeometry {
    /**
     * Pixel size of the panel from the most recent layout() call.
     */
    int width, height;
    /**
     * Design size of the grid on both axes: layout() divides columns by it against width and rows
     * by it against height.
     */
    int baseWidth;
    /**
     * Design width of one triangle; six steps (360) span each quarter, for example x3 + 6*60 = x8
     * and x16 - 6*60 = x11.
     */
    int step;
    int rowSpacing;
    int cardWidth;
    int margin;
    /**
     * Index 0 is given an empty polygon; indices 1 to 24 hold one triangle each, built by layout()
     * and reordered there when mirrored.
     */
    Polygon shape[];
    /**
     * Temporary holder while building triangles; each triangle gets a fresh Polygon, so the
     * entries stored in shape never share an object.
     */
    Polygon scratchPolygon;
    /**
     * Column positions on the 0..1000 design grid, increasing from x0 = 0 to x19 = 1000.
     */
    int x0, x1, x2, x3, x4;
    int x5, x6, x7, x8, x9;
    int x10, x11, x12, x13, x14;
    int x15, x16, x17, x18, x19;
    /**
     * Row positions on the same grid, from y0 = 0 at the top to y11 = 1000 at the bottom.
     */
    int y0, y1, y2, y3, y4;
    int y5, y6, y7, y8, y9;
    int y10, y11;
    /**
     * Pixel versions of the design columns and rows, written by layout(): each is the design value
     * times the panel size divided by baseWidth.
     */
    int scaledX0, scaledX1, scaledX2, scaledX3, scaledX4;
    int scaledX5, scaledX6, scaledX7, scaledX8, scaledX9;
    int scaledX10, scaledX11, scaledX12, scaledX13, scaledX14;
    int scaledX15, scaledX16, scaledX17, scaledX18, scaledX19;
    int scaledY0, scaledY1, scaledY2, scaledY3, scaledY4;
    int scaledY5, scaledY6, scaledY7, scaledY8, scaledY9;
    int scaledY10, scaledY11;
    Polygon panelPolygon;
    Polygon topFramePolygon;
    Polygon bottomFramePolygon;
    Polygon leftPolygon;
    Polygon barPolygon;
    Polygon rightPolygon;
    Polygon seatPolygonA;
    Polygon seatPolygonB;
    Polygon seatPolygonC;
    Polygon seatPolygonD;
    Polygon buttonPolygonA;
    Polygon buttonPolygonB;
    Polygon buttonPolygonC;
    Polygon buttonPolygonD;
    Polygon sidePolygonA;
    Polygon sidePolygonB;
    Polygon topPolygon;
    Polygon bottomPolygonA;
    Polygon statusBox;
    Rectangle topRect;
    Rectangle sideRect;
    Rectangle bottomRect;
    Rectangle centerRect;
    Rectangle leftRect;
    Rectangle rollButton;
    Rectangle leftOuterRect;
    Rectangle lightBarArea;
    Rectangle rightInnerRect;
    Rectangle seatRect;
    Rectangle crossedCubeArea;
    Rectangle upperBarRect;
    Rectangle darkBarArea;
    /**
     * Width of topRect divided by nine, set at the end of layout().
     */
    float pipUnit;
    int checkerSize;
    int checkerThickness;
    int centerOffset;
    /**
     * Read by layout() on every call to choose which side gets the seats and side areas and
     * whether the triangle order is reversed.
     */
    boolean mirrored;


    /**
     * Until layout() runs, every polygon and rectangle is null. Until then rowSpacing, cardWidth,
     * margin, checkerSize, checkerThickness and centerOffset hold design values; layout() replaces
     * them with pixel sizes.
     */
    public BoardGeometry(boolean mirrored) {
        // 25 slots so triangles can be looked up by the numbers 1 to 24; slot 0 is filled with an
        // empty polygon in layout().
        shape = new Polygon[25];
        this.mirrored = mirrored;
        baseWidth = 1000;
        step = 60;
        checkerSize = 40;
        checkerThickness = 3;
        centerOffset = 10;
        rowSpacing = 8;
        margin = 16;
        cardWidth = 18;
        // Columns must stay in increasing order: widths below are computed as right minus left,
        // such as scaledX15 - scaledX12, and would turn negative otherwise.
        x0 = 0;
        x1 = 20;
        x2 = 80;
        x3 = 100;
        x4 = 190;
        x5 = 250;
        x6 = 310;
        x7 = 370;
        x8 = 460;
        x9 = 470;
        x10 = 530;
        x11 = 540;
        x12 = 630;
        x13 = 690;
        x14 = 750;
        x15 = 810;
        x16 = 900;
        x17 = 920;
        x18 = 980;
        x19 = 1000;
        y0 = 0;
        y1 = 30;
        y2 = 80;
        y3 = 160;
        y4 = 400;
        y5 = 460;
        y6 = 540;
        y7 = 600;
        y8 = 840;
        y9 = 920;
        y10 = 970;
        y11 = 1000;
    }

    /**
     * Every polygon and rectangle is created here, and each call replaces them all with new
     * objects, so references handed out earlier keep the old size.
     */
    public void layout(Dimension dimension) {
        width = dimension.width;
        height = dimension.height;
        // Multiplying before dividing truncates only once: with width 730, x1 = 20 gives 20 * 730
        // / 1000 = 14, and x19 always maps to the full width.
        scaledX0 = x0 * width / baseWidth;
        scaledX1 = x1 * width / baseWidth;
        scaledX2 = x2 * width / baseWidth;
        scaledX3 = x3 * width / baseWidth;
        scaledX4 = x4 * width / baseWidth;
        scaledX5 = x5 * width / baseWidth;
        scaledX6 = x6 * width / baseWidth;
        scaledX7 = x7 * width / baseWidth;
        scaledX8 = x8 * width / baseWidth;
        scaledX9 = x9 * width / baseWidth;
        scaledX10 = x10 * width / baseWidth;
        scaledX11 = x11 * width / baseWidth;
        scaledX12 = x12 * width / baseWidth;
        scaledX13 = x13 * width / baseWidth;
        scaledX14 = x14 * width / baseWidth;
        scaledX15 = x15 * width / baseWidth;
        scaledX16 = x16 * width / baseWidth;
        scaledX17 = x17 * width / baseWidth;
        scaledX18 = x18 * width / baseWidth;
        scaledX19 = x19 * width / baseWidth;
        // Rows are also divided by baseWidth, so the vertical grid is 1000 units of height; with
        // height 600, y4 = 400 becomes 240.
        scaledY0 = y0 * height / baseWidth;
        scaledY1 = y1 * height / baseWidth;
        scaledY2 = y2 * height / baseWidth;
        scaledY3 = y3 * height / baseWidth;
        scaledY4 = y4 * height / baseWidth;
        scaledY5 = y5 * height / baseWidth;
        scaledY6 = y6 * height / baseWidth;
        scaledY7 = y7 * height / baseWidth;
        scaledY8 = y8 * height / baseWidth;
        scaledY9 = y9 * height / baseWidth;
        scaledY10 = y10 * height / baseWidth;
        scaledY11 = y11 * height / baseWidth;
        // The panel, the frame bands and the left, bar and right columns are listed corner by
        // corner, clockwise on screen, starting at the top-left.
        panelPolygon = new Polygon();
        panelPolygon.addPoint(scaledX0, scaledY0);
        panelPolygon.addPoint(scaledX19, scaledY0);
        panelPolygon.addPoint(scaledX19, scaledY11);
        panelPolygon.addPoint(scaledX0, scaledY11);
        topFramePolygon = new Polygon();
        topFramePolygon.addPoint(scaledX0, scaledY0);
        topFramePolygon.addPoint(scaledX19, scaledY0);
        topFramePolygon.addPoint(scaledX19, scaledY1);
        topFramePolygon.addPoint(scaledX1, scaledY1);
        bottomFramePolygon = new Polygon();
        bottomFramePolygon.addPoint(scaledX0, scaledY10);
        bottomFramePolygon.addPoint(scaledX19, scaledY10);
        bottomFramePolygon.addPoint(scaledX19, scaledY11);
        bottomFramePolygon.addPoint(scaledX0, scaledY11);
        leftPolygon = new Polygon();
        leftPolygon.addPoint(scaledX0, scaledY0);
        leftPolygon.addPoint(scaledX3, scaledY0);
        leftPolygon.addPoint(scaledX3, scaledY11);
        leftPolygon.addPoint(scaledX0, scaledY11);
        barPolygon = new Polygon();
        barPolygon.addPoint(scaledX8, scaledY0);
        barPolygon.addPoint(scaledX11, scaledY0);
        barPolygon.addPoint(scaledX11, scaledY11);
        barPolygon.addPoint(scaledX8, scaledY11);
        rightPolygon = new Polygon();
        rightPolygon.addPoint(scaledX16, scaledY0);
        rightPolygon.addPoint(scaledX19, scaledY0);
        rightPolygon.addPoint(scaledX19, scaledY11);
        rightPolygon.addPoint(scaledX16, scaledY11);
        // Unmirrored, seats A and B and both side areas use the left column x1..x2, and seats C
        // and D use the right column x17..x18. Mirrored swaps the columns while each polygon keeps
        // its rows, so A and C stay in y1..y4 and B and D in y7..y10.
        if (!mirrored) {
            seatPolygonA = new Polygon();
            seatPolygonA.addPoint(scaledX1, scaledY1);
            seatPolygonA.addPoint(scaledX2, scaledY1);
            seatPolygonA.addPoint(scaledX2, scaledY4);
            seatPolygonA.addPoint(scaledX1, scaledY4);
            seatPolygonB = new Polygon();
            seatPolygonB.addPoint(scaledX1, scaledY7);
            seatPolygonB.addPoint(scaledX2, scaledY7);
            seatPolygonB.addPoint(scaledX2, scaledY10);
            seatPolygonB.addPoint(scaledX1, scaledY10);
            seatPolygonC = new Polygon();
            seatPolygonC.addPoint(scaledX17, scaledY1);
            seatPolygonC.addPoint(scaledX18, scaledY1);
            seatPolygonC.addPoint(scaledX18, scaledY4);
            seatPolygonC.addPoint(scaledX17, scaledY4);
            seatPolygonD = new Polygon();
            seatPolygonD.addPoint(scaledX17, scaledY7);
            seatPolygonD.addPoint(scaledX18, scaledY7);
            seatPolygonD.addPoint(scaledX18, scaledY10);
            seatPolygonD.addPoint(scaledX17, scaledY10);
            sidePolygonA = new Polygon();
            sidePolygonA.addPoint(scaledX1, scaledY2);
            sidePolygonA.addPoint(scaledX2, scaledY2);
            sidePolygonA.addPoint(scaledX2, scaledY3);
            sidePolygonA.addPoint(scaledX1, scaledY3);
            sidePolygonB = new Polygon();
            sidePolygonB.addPoint(scaledX1, scaledY8);
            sidePolygonB.addPoint(scaledX2, scaledY8);
            sidePolygonB.addPoint(scaledX2, scaledY9);
            sidePolygonB.addPoint(scaledX1, scaledY9);
        } else {
            seatPolygonA = new Polygon();
            seatPolygonA.addPoint(scaledX17, scaledY1);
            seatPolygonA.addPoint(scaledX18, scaledY1);
            seatPolygonA.addPoint(scaledX18, scaledY4);
            seatPolygonA.addPoint(scaledX17, scaledY4);
            seatPolygonB = new Polygon();
            seatPolygonB.addPoint(scaledX17, scaledY7);
            seatPolygonB.addPoint(scaledX18, scaledY7);
            seatPolygonB.addPoint(scaledX18, scaledY10);
            seatPolygonB.addPoint(scaledX17, scaledY10);
            seatPolygonC = new Polygon();
            seatPolygonC.addPoint(scaledX1, scaledY1);
            seatPolygonC.addPoint(scaledX2, scaledY1);
            seatPolygonC.addPoint(scaledX2, scaledY4);
            seatPolygonC.addPoint(scaledX1, scaledY4);
            seatPolygonD = new Polygon();
            seatPolygonD.addPoint(scaledX1, scaledY7);
            seatPolygonD.addPoint(scaledX2, scaledY7);
            seatPolygonD.addPoint(scaledX2, scaledY10);
            seatPolygonD.addPoint(scaledX1, scaledY10);
            sidePolygonA = new Polygon();
            sidePolygonA.addPoint(scaledX17, scaledY2);
            sidePolygonA.addPoint(scaledX18, scaledY2);
            sidePolygonA.addPoint(scaledX18, scaledY3);
            sidePolygonA.addPoint(scaledX17, scaledY3);
            sidePolygonB = new Polygon();
            sidePolygonB.addPoint(scaledX17, scaledY8);
            sidePolygonB.addPoint(scaledX18, scaledY8);
            sidePolygonB.addPoint(scaledX18, scaledY9);
            sidePolygonB.addPoint(scaledX17, scaledY9);
        }
        // The four buttons and the top, bottom and status polygons all lie in the middle band
        // y5..y6; bottomPolygonA and statusBox use the same corners x5..x6.
        buttonPolygonA = new Polygon();
        buttonPolygonA.addPoint(scaledX4, scaledY5);
        buttonPolygonA.addPoint(scaledX5, scaledY5);
        buttonPolygonA.addPoint(scaledX5, scaledY6);
        buttonPolygonA.addPoint(scaledX4, scaledY6);
        buttonPolygonB = new Polygon();
        buttonPolygonB.addPoint(scaledX6, scaledY5);
        buttonPolygonB.addPoint(scaledX7, scaledY5);
        buttonPolygonB.addPoint(scaledX7, scaledY6);
        buttonPolygonB.addPoint(scaledX6, scaledY6);
        buttonPolygonC = new Polygon();
        buttonPolygonC.addPoint(scaledX12, scaledY5);
        buttonPolygonC.addPoint(scaledX13, scaledY5);
        buttonPolygonC.addPoint(scaledX13, scaledY6);
        buttonPolygonC.addPoint(scaledX12, scaledY6);
        buttonPolygonD = new Polygon();
        buttonPolygonD.addPoint(scaledX14, scaledY5);
        buttonPolygonD.addPoint(scaledX15, scaledY5);
        buttonPolygonD.addPoint(scaledX15, scaledY6);
        buttonPolygonD.addPoint(scaledX14, scaledY6);
        topPolygon = new Polygon();
        topPolygon.addPoint(scaledX1, scaledY5);
        topPolygon.addPoint(scaledX2, scaledY5);
        topPolygon.addPoint(scaledX2, scaledY6);
        topPolygon.addPoint(scaledX1, scaledY6);
        bottomPolygonA = new Polygon();
        bottomPolygonA.addPoint(scaledX5, scaledY5);
        bottomPolygonA.addPoint(scaledX6, scaledY5);
        bottomPolygonA.addPoint(scaledX6, scaledY6);
        bottomPolygonA.addPoint(scaledX5, scaledY6);
        statusBox = new Polygon();
        statusBox.addPoint(scaledX5, scaledY5);
        statusBox.addPoint(scaledX6, scaledY5);
        statusBox.addPoint(scaledX6, scaledY6);
        statusBox.addPoint(scaledX5, scaledY6);
        // Rectangles taken from polygon bounds copy them, so sideRect and seatRect follow the
        // mirrored choice made above; the others are built from scaled coordinates directly.
        topRect = new Rectangle(topPolygon.getBounds());
        sideRect = new Rectangle(sidePolygonB.getBounds());
        bottomRect = new Rectangle(bottomPolygonA.getBounds());
        // leftRect, rollButton and leftOuterRect cover the same span x12..x15 in the middle band
        // but are separate objects.
        leftRect = new Rectangle(scaledX12, scaledY5, scaledX15 - scaledX12, scaledY6 - scaledY5);
        centerRect = new Rectangle(scaledX5, scaledY5, scaledX6 - scaledX5, scaledY6 - scaledY5);
        lightBarArea = new Rectangle(scaledX9, scaledY1, scaledX10 - scaledX9, scaledY4 - scaledY1);
        rightInnerRect = new Rectangle(scaledX9, scaledY5, scaledX10 - scaledX9, scaledY6 - scaledY5);
        seatRect = new Rectangle(seatPolygonD.getBounds());
        crossedCubeArea = new Rectangle(scaledX17, scaledY5, scaledX18 - scaledX17, scaledY6 - scaledY5);
        rollButton = new Rectangle(scaledX12, scaledY5, scaledX15 - scaledX12, scaledY6 - scaledY5);
        leftOuterRect = new Rectangle(scaledX12, scaledY5, scaledX15 - scaledX12, scaledY6 - scaledY5);
        upperBarRect = new Rectangle(scaledX9, scaledY1, scaledX10 - scaledX9, scaledY4 - scaledY1);
        darkBarArea = new Rectangle(scaledX9, scaledY7, scaledX10 - scaledX9, scaledY10 - scaledY7);
        // Each pass builds one triangle per quarter. Two point down from y1 to y4 and are numbered
        // leftward from x16 (1-6) and from x8 (7-12). Two point up from y10 to y7 and are numbered
        // rightward from x3 (13-18) and from x11 (19-24).
        shape[0] = new Polygon();
        for (int i = 0; i < 6; i++) {
            scratchPolygon = new Polygon();
            // Corners are computed in design units and scaled once; for i = 0 the base runs from
            // 900 to 840 with the apex at 870, which becomes 435 on a 500-pixel-wide panel.
            scratchPolygon.addPoint((x16 - i * step) * width / baseWidth, y1 * height / baseWidth);
            scratchPolygon.addPoint((x16 - (i + 1) * step) * width / baseWidth, y1 * height / baseWidth);
            scratchPolygon.addPoint((x16 - i * step - step / 2) * width / baseWidth, y4 * height / baseWidth);
            shape[i + 1] = scratchPolygon;
            scratchPolygon = new Polygon();
            scratchPolygon.addPoint((x8 - i * step) * width / baseWidth, y1 * height / baseWidth);
            scratchPolygon.addPoint((x8 - (i + 1) * step) * width / baseWidth, y1 * height / baseWidth);
            scratchPolygon.addPoint((x8 - i * step - step / 2) * width / baseWidth, y4 * height / baseWidth);
            shape[i + 7] = scratchPolygon;
            scratchPolygon = new Polygon();
            scratchPolygon.addPoint((x3 + i * step) * width / baseWidth, y10 * height / baseWidth);
            scratchPolygon.addPoint((x3 + (i + 1) * step) * width / baseWidth, y10 * height / baseWidth);
            scratchPolygon.addPoint((x3 + i * step + step / 2) * width / baseWidth, y7 * height / baseWidth);
            shape[i + 13] = scratchPolygon;
            scratchPolygon = new Polygon();
            scratchPolygon.addPoint((x11 + i * step) * width / baseWidth, y10 * height / baseWidth);
            scratchPolygon.addPoint((x11 + (i + 1) * step) * width / baseWidth, y10 * height / baseWidth);
            scratchPolygon.addPoint((x11 + i * step + step / 2) * width / baseWidth, y7 * height / baseWidth);
            shape[i + 19] = scratchPolygon;
        }
        if (mirrored) {
            // clone() gives a separate array holding the same triangle objects; it is needed
            // because the loop overwrites entries of shape that it still has to read.
            Polygon original[] = shape.clone();
            // Reverses the order within each row: shape[1] takes original[12] and shape[12] takes
            // original[1], while shape[13] takes original[24] and shape[24] takes original[13].
            // Slot 0 is untouched.
            for (int i = 1; i < 13; i++) {
                shape[i] = original[13 - i];
                shape[i + 12] = original[25 - i];
            }
        }
        // These sizes replace the constructor's design defaults, and the next five are floored at
        // 1 so a tiny panel never yields zero; with height 1000, scaledY1 = 30 gives rowSpacing
        // 28.
        rowSpacing = Math.max((scaledY1 - scaledY0) - 2, 1);
        // About 60% of the seat column width, truncated toward zero.
        cardWidth = Math.max((int) ((scaledX2 - scaledX1) * 0.59999999999999998D), 1);
        // 18% of the x12..x15 span; at width 1000 that span is 180, giving 32.
        margin = Math.max((int) ((scaledX15 - scaledX12) * 0.18D), 1);
        // Computed from design units with one division: at height 1000, (400 - 30) * 1000 / 5000 =
        // 74, and five such checkers fill the 370-pixel triangle height; thickness divides by 15
        // instead, giving 24.
        checkerSize = Math.max(((y4 - y1) * height) / (5 * baseWidth), 1);
        checkerThickness = Math.max(((y4 - y1) * height) / (15 * baseWidth), 1);
        // Half the top frame height and not floored, so it is 0 on panels 66 pixels tall or less.
        centerOffset = (scaledY1 - scaledY0) / 2;
        // With width 1000, topRect spans x1..x2, which is 60 pixels, so pipUnit is about 6.67.
        pipUnit = topRect.width / 9F;
    }

    /**
     * Returns the array itself, so changes made by callers alter the stored geometry; index 0 is
     * the empty polygon.
     */
    public Polygon[] getPolygons() {
        return shape;
    }

    /**
     * Same area as getRollRect() and getLeftOuterRect(), held in a different object.
     */
    public Rectangle getPlayerDiceRect() {
        return leftRect;
    }

    public Rectangle getRollRect() {
        return rollButton;
    }

    public Rectangle getLeftOuterRect() {
        return leftOuterRect;
    }

    /**
     * Spans x9..x10 over the upper rows y1..y4.
     */
    public Rectangle getPlayerBarRect() {
        return lightBarArea;
    }

    /**
     * Bounds are recomputed from seatPolygonD on each call, giving the lower seat on the right
     * when unmirrored and on the left when mirrored.
     */
    public Rectangle getPlayerTrayRect() {
        return seatPolygonD.getBounds();
    }

    /**
     * A new array on each call, always in the order top, side, bottom.
     */
    public Rectangle[] getCubeRects() {
        return (new Rectangle[]{topRect, sideRect, bottomRect});
    }

    public Rectangle getCenterRect() {
        return centerRect;
    }

    /**
     * Bounds of statusBox, created anew on each call.
     */
    public Rectangle getResignRect() {
        return statusBox.getBounds();
    }

    public Rectangle getUndoRect() {
        return rightInnerRect;
    }

    public Rectangle getRejectRect() {
        return crossedCubeArea;
    }
}
