package unnamed;

import javax.microedition.lcdui.Graphics;

// the charge gauge: the hold, then the release, out of 30 ticks
public class PowerBar {
    int hold;
    int release;

    public void reset() {
        hold = 0;
        release = 0;
    }

    // follows the character while it charges and keeps the shot's power after
    public void update(GameCharacter c) {
        if (c.state == 3) {
            hold = c.chargeTicks;
            release = c.releaseTicks;
        }
    }

    public void paint(Graphics g, int x, int y) {
        g.setColor(0xffffff);
        g.fillRect(x, y, 61, 6);
        g.setColor(0xff0000);
        g.fillRect(x, y, hold * 2, 3);
        g.setColor(0x0000ff);
        g.fillRect(x, y + 3, release * 2, 3);
        g.setColor(0);
        g.drawRect(x, y, 61, 6);
    }
}
