/*
 * Shows one flash at a time: show restarts it and paint counts it down, so it lasts six paint
 * calls as a 24 px circle above the point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// a short white flash where a hit landed
public class HitFlash {
    private int x;
    private int y;
    private int ticks;

    public void show(int x, int y) {
        this.x = x;
        this.y = y;
        ticks = 6;
    }

    public void paint(Graphics g) {
        if (ticks > 0) {
            ticks--;
            g.setColor(0xffffff);
            g.fillArc(x - 12, y - 24, 24, 24, 0, 360);
        }
    }
}
