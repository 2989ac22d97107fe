/*
 * Loads a board's geometry from a text metrics file and turns it into the rectangles and polygons
 * that mark regions of the board. The constructor first gives each named point and size a 10x10
 * placeholder, then loadMetrics overwrites them from boards/<name>/normal.metrics or
 * reverse.metrics, then computeShapes derives the rectangles and the point polygons from the
 * loaded values. The getters hand out those derived shapes, so they are meaningful only after
 * construction. computeShapes must run after loadMetrics because it reads the loaded fields.
 */
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

class BoardLayout {

    /**
     * Sizes read from the metrics file; each keeps its 10x10 placeholder when the file stops
     * before its line.
     */
    Dimension upperSize;
    Dimension lowerSize;
    Dimension midSize;
    Dimension homeSize;
    Dimension outerSize;
    Dimension hitSize;
    Dimension centerSize;
    Dimension rightSize;
    Dimension cubeSize;
    Dimension pointSize;

    /**
     * Anchor points read from the metrics file, one per line in a fixed order. Several are only
     * stored here and are not used by computeShapes.
     */
    Point startPoint;
    Point endPoint;
    Point bearOffPoint;
    Point barPoint;
    Point pipPoint;
    Point hitPoint;
    Point cubePoint;
    Point centerPoint;
    Point midPoint;
    Point homeBasePoint;
    Point outerBasePoint;
    Point rightBasePoint;
    Point upperEdgePoint;
    Point lowerEdgePoint;
    Point lowerBasePoint;
    Point leftBasePoint;
    Point barBasePoint;
    Point lastPoint;
    Point firstPoint;

    /**
     * Corner of each of the 24 points, in file order. In reverse mode computeShapes mirrors them
     * within each half of the board. Unlike the named points, these get no placeholder, so entries
     * stay null if the file ends before the point lines.
     */
    Point pointPositions[];

    /**
     * Copy of startPoint taken in computeShapes, so later changes to startPoint do not move it.
     */
    Point originPoint;

    Rectangle homeRect;
    Rectangle outerRect;
    Rectangle barRect;
    Rectangle centerRect;
    Rectangle rightRect;
    Rectangle upperRect;
    Rectangle lowerRect;

    Rectangle bar1Rect;
    Rectangle bar2Rect;
    Rectangle midRect;
    Rectangle cubeRect;

    /**
     * Index 0 is an empty polygon, and indexes 1 to 24 are the points numbered from one, so
     * polygon i is built from pointPositions[i - 1].
     */
    Polygon pointPolygons[];

    /**
     * Placeholders are set before loading so that a file missing some lines still leaves non-null
     * fields for computeShapes to read.
     */
    public BoardLayout(String name, boolean reverse) {
        pointPositions = new Point[24];
        pointPolygons = new Polygon[25];

        startPoint = new Point(10, 10);
        endPoint = new Point(10, 10);
        bearOffPoint = new Point(10, 10);
        barPoint = new Point(10, 10);
        pipPoint = new Point(10, 10);
        hitPoint = new Point(10, 10);
        cubePoint = new Point(10, 10);
        centerPoint = new Point(10, 10);
        midPoint = new Point(10, 10);
        homeBasePoint = new Point(10, 10);
        outerBasePoint = new Point(10, 10);
        rightBasePoint = new Point(10, 10);
        upperEdgePoint = new Point(10, 10);
        lowerEdgePoint = new Point(10, 10);
        lowerBasePoint = new Point(10, 10);
        leftBasePoint = new Point(10, 10);
        barBasePoint = new Point(10, 10);
        lastPoint = new Point(10, 10);
        firstPoint = new Point(10, 10);

        pointSize = new Dimension(10, 10);
        upperSize = new Dimension(10, 10);
        lowerSize = new Dimension(10, 10);
        midSize = new Dimension(10, 10);
        homeSize = new Dimension(10, 10);
        outerSize = new Dimension(10, 10);
        hitSize = new Dimension(10, 10);
        centerSize = new Dimension(10, 10);
        rightSize = new Dimension(10, 10);
        cubeSize = new Dimension(10, 10);

        loadMetrics(name, reverse);
        computeShapes(reverse);
    }

    /**
     * Builds every rectangle and point polygon from the current fields; calling it again rebuilds
     * them from whatever the fields hold. A NullPointerException, for example from a null point
     * position, is swallowed: shapes built before it are kept and later ones keep their previous
     * values.
     */
    public void computeShapes(boolean reverse) {
        try {
            if (reverse) {
                // mirror the point positions within each half of the board
                Point pp[] = new Point[24];
                // The copy is needed because the loops below overwrite pointPositions while still
                // reading the old order.
                Point p_orig[] = (Point[]) pointPositions.clone();

                for (int i = 0; i < 12; i++) {
                    // Reverses the first half: 0 takes the old 11, 1 takes the old 10, and 11
                    // takes the old 0.
                    pointPositions[i] = new Point(p_orig[11 - i]);
                }

                for (int i = 12; i < 24; i++) {
                    // Reverses the second half in place: 12 takes the old 23, and 23 takes the old
                    // 12, since 35 - i maps 12..23 onto 23..12.
                    pointPositions[i] = new Point(p_orig[35 - i]);
                }

            }

            originPoint = new Point(startPoint);
            homeRect = new Rectangle(homeBasePoint, homeSize);
            outerRect = new Rectangle(outerBasePoint, outerSize);
            barRect = new Rectangle(barBasePoint, hitSize);
            // Centred on startPoint and stretched to reach endPoint. With start (100,200), end
            // (400,200) and centerSize 20x10, the origin is (90,195) and the size is 320x20.
            centerRect = new Rectangle(new Point(startPoint.x - (centerSize.width / 2), startPoint.y - (centerSize.height / 2)),
                                       new Dimension(endPoint.x - startPoint.x + centerSize.width * 2, centerSize.height * 2));

            rightRect = new Rectangle(rightBasePoint, rightSize);
            // Grows upward from upperEdgePoint by five upperSize heights, so the bottom edge sits
            // at upperEdgePoint.y. With height 10, the rectangle spans y - 50 to y.
            upperRect = new Rectangle(new Point(upperEdgePoint.x, upperEdgePoint.y - 5 * upperSize.height),
                                      new Dimension(upperSize.width, upperSize.height * 5));

            // Grows upward from lowerBasePoint by fifteen lowerSize heights. With height 12, it is
            // 180 pixels tall and ends at lowerBasePoint.y.
            lowerRect = new Rectangle(new Point(lowerBasePoint.x, lowerBasePoint.y - 15 * lowerSize.height),
                                      new Dimension(lowerSize.width, lowerSize.height * 15));

            bar1Rect = new Rectangle(centerPoint, cubeSize);
            bar2Rect = new Rectangle(pipPoint, cubeSize);

            midRect = new Rectangle(midPoint, midSize);
            cubeRect = new Rectangle(cubePoint, cubeSize);

            // Placeholder so that polygon indexes match one-based point numbers.
            pointPolygons[0] = new Polygon();

            // Points 1 to 12 hang downward from their corner. With corner (50,30) and pointSize
            // 20x100, the corners are (50,30), (70,30), (70,130) and (50,130).
            for (int i = 1; i < 13; i++) {
                pointPolygons[i] = new Polygon(new int[]{pointPositions[i - 1].x, pointPositions[i - 1].x + pointSize.width,
                                               pointPositions[i - 1].x + pointSize.width, pointPositions[i - 1].x},

                                               new int[]{pointPositions[i - 1].y, pointPositions[i - 1].y,
                                               pointPositions[i - 1].y + pointSize.height, pointPositions[i - 1].y + pointSize.height}, 4);

            }

            // Points 13 to 24 rise upward from their corner. With corner (50,400) and pointSize
            // 20x100, the corners are (50,400), (70,400), (70,300) and (50,300).
            for (int i = 13; i < 25; i++) {
                pointPolygons[i] = new Polygon(new int[]{pointPositions[i - 1].x, pointPositions[i - 1].x + pointSize.width,
                                               pointPositions[i - 1].x + pointSize.width, pointPositions[i - 1].x},

                                               new int[]{pointPositions[i - 1].y, pointPositions[i - 1].y,
                                               pointPositions[i - 1].y - pointSize.height, pointPositions[i - 1].y - pointSize.height}, 4);

            }

        } catch (NullPointerException npe) {
        }
    }

    /**
     * Reads one x,y pair per line in this fixed order: 19 named points, then 24 point positions,
     * then 10 sizes. Tokens are split on commas, tabs or spaces, and only the first two on each
     * line are used. When the file ends early, readLine returns null and the tokenizer throws
     * NullPointerException, which is swallowed; fields read so far keep their new values and the
     * rest keep their placeholders. A line with fewer than two tokens or a non-integer token
     * throws an exception that none of these handlers catch.
     */
    public void loadMetrics(String name, boolean reverse) {
        String line;
        // The relative path is resolved against the process working directory.
        String base_path = "boards" + File.separator + name;
        String fname = (reverse ? "reverse" : "normal") + ".metrics";

        // try-with-resources closes the reader on every exit path, including the swallowed
        // exceptions.
        try (BufferedReader in = new BufferedReader(new FileReader(new File(base_path, fname).getPath()))) {

            line = in.readLine();
            StringTokenizer st1 = new StringTokenizer(line, ",\t ", false);

            startPoint = new Point(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            endPoint = new Point(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            barPoint = new Point(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            bearOffPoint = new Point(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            pipPoint = new Point(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            hitPoint = new Point(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            centerPoint = new Point(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            cubePoint = new Point(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            upperEdgePoint = new Point(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            lowerEdgePoint = new Point(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            lowerBasePoint = new Point(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            leftBasePoint = new Point(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            homeBasePoint = new Point(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            midPoint = new Point(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            barBasePoint = new Point(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            outerBasePoint = new Point(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            rightBasePoint = new Point(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            firstPoint = new Point(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            lastPoint = new Point(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            // Each point position comes from a line of its own, in the order later used for
            // polygons 1 to 24.
            for (int i = 0; i < 24; i++) {
                line = in.readLine();
                st1 = new StringTokenizer(line, ",\t ", false);
                pointPositions[i] = new Point(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));
            }

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            pointSize = new Dimension(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            upperSize = new Dimension(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            lowerSize = new Dimension(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            homeSize = new Dimension(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            outerSize = new Dimension(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            hitSize = new Dimension(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            centerSize = new Dimension(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            rightSize = new Dimension(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            cubeSize = new Dimension(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

            line = in.readLine();
            st1 = new StringTokenizer(line, ",\t ", false);
            midSize = new Dimension(Integer.parseInt(st1.nextToken()), Integer.parseInt(st1.nextToken()));

        } catch (EOFException eofe) {
        } // let's survive end of file
        catch (FileNotFoundException fnfe) {
            // Shows a modal error dialog with no parent; all fields then keep their placeholders
            // and construction continues.
            JOptionPane.showMessageDialog(null,
                                          "File not found: " + fnfe.getMessage(),
                                          "JavaFIBS Error", JOptionPane.ERROR_MESSAGE);
        } catch (IOException ioe) {
        } catch (NullPointerException npe) {
        }

    }  // loadMetrics


    /**
     * Returns the internal array itself, so changes made by callers affect this layout.
     */
    public Polygon[] getPointPolygons() {
        return pointPolygons;
    }

    public Rectangle getCenterRect() {
        return centerRect;
    }

    public Rectangle getHomeRect() {
        return homeRect;
    }

    public Rectangle getOuterRect() {
        return outerRect;
    }

    public Rectangle getUpperRect() {
        return upperRect;
    }

    public Rectangle getLowerRect() {
        return lowerRect;
    }

    /**
     * Builds a new two-element array on each call, holding bar1Rect and then bar2Rect. Both
     * rectangles have cubeSize, placed at centerPoint and pipPoint.
     */
    public Rectangle[] getBarRects() {
        Rectangle bars[] = new Rectangle[2];
        bars[0] = bar1Rect;
        bars[1] = bar2Rect;
        return bars;
    }

    public Rectangle getCubeRect() {
        return cubeRect;
    }

    public Rectangle getMidRect() {
        return midRect;
    }

    public Rectangle getRightRect() {
        return rightRect;
    }

    public Rectangle getBarRect() {
        return barRect;
    }
}
