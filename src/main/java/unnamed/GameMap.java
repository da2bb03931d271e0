/*
 * Copies the map image into an ARGB pixel array for collision tests, and matches points against
 * typed trigger zones, queuing a matched zone on GameScreen.pendingEvents.
 */
package unnamed;

import javax.microedition.lcdui.Image;

// the terrain: solid where the map image has an opaque pixel
public class GameMap {
    public static int width;
    public static int height;
    public static boolean hasTriggers;
    // the trigger zones: x, y, w, h, type
    public static int[][] triggers = new int[0][];
    private int[] pixels;
    Image image;

    public GameMap(Image image) {
        this.image = image;
        // Width and height are static, so the last map built sets them for all code that reads
        // them.
        width = image.getWidth();
        height = image.getHeight();
        pixels = new int[width * height];
        image.getRGB(pixels, 0, width, 0, 0, width, height);
    }

    public boolean isSolid(int x, int y) {
        // Points off the map count as empty.
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return false;
        }
        // Row-major: with width 200, (5, 3) reads index 605; the top byte is alpha.
        return (pixels[y * width + x] >>> 24) != 0;
    }

    public static boolean checkTrigger(int x, int y, byte type) {
        for (int i = 0; i < triggers.length; i++) {
            int[] zone = triggers[i];
            // Half-open: a zone at x 10 with w 5 covers x 10 to 14; only the first matching zone
            // is queued.
            if (zone[4] == type && x >= zone[0] && y >= zone[1] && x < zone[0] + zone[2] && y < zone[1] + zone[3]) {
                GameScreen.pendingEvents.addElement(zone);
                return true;
            }
        }
        return false;
    }
}
