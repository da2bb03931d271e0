/*
 * Holds two static settings and draws icons from one strip image, icon n starting at x = 10·n, so
 * icon 3 starts at x 30.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameInfo {
    public static int itemCount = 4;
    public static int mode = 0;
    private static Image icons = Shared.loadImage("/icons.png");

    // icon n of the strip, 10 px square each
    public static void paintIcon(int icon, int x, int y, int anchor, Graphics g) {
        g.drawRegion(icons, icon * 10, 0, 10, 10, 0, x, y, anchor);
    }
}
