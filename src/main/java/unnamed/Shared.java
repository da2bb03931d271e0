/*
 * Loads images from the application's resources, returning null on a read error, and finds which
 * quadrant around a centre a target point lies in.
 */
package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.Image;

public class Shared {
    public static Image auraImage = loadImage("/aura.png");

    public static Image loadImage(String name) {
        try {
            return Image.createImage(Shared.class.getResourceAsStream(name));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 0: up right, 1: up left, 2: down left, 3: down right of (x, y)
    public static int quadrant(int x, int y, int tx, int ty) {
        if (ty <= y) {
            return tx >= x ? 0 : 1;
        }
        // Screen y grows downward, so ty <= y counts as up; from (10, 10), the point (5, 20) gives
        // 2.
        return tx < x ? 2 : 3;
    }
}
