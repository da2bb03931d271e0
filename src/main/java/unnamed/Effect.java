package unnamed;

import javax.microedition.lcdui.Graphics;

// a short-lived mark on the field, drawn plainly by its type
public class Effect {
    int x;
    int y;
    int vx;
    int vy;
    byte type;
    int life = 15;

    public Effect(int x, int y, byte type) {
        this.x = x;
        this.y = y;
        this.type = type;
        GameScreen.effects.add(this);
    }

    public Effect(int x, int y, byte type, byte ownerId, byte item) {
        this(x, y, type);
    }

    // false once its life is over
    boolean update() {
        x += vx;
        y += vy;
        if (vx != 0 || vy != 0) {
            vy++;
        }
        return --life > 0;
    }

    void paint(Graphics g) {
        int r = type == 1 ? 16 - life : 2;
        g.setColor(type == 1 ? 0xff8000 : 0xffff00 - type * 0x000a0a);
        g.fillArc(x - r, y - r, 2 * r, 2 * r, 0, 360);
    }
}
