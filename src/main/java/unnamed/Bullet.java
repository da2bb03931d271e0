package unnamed;

import javax.microedition.lcdui.Graphics;

// one bullet stepping along the points of its path, one a tick
public class Bullet {
    private short[] pathX;
    private short[] pathY;
    private int step;

    public Bullet(short[] pathX, short[] pathY) {
        this.pathX = pathX;
        this.pathY = pathY;
    }

    // false once it has reached the last point, where it explodes
    boolean update() {
        if (step < pathX.length - 1) {
            step++;
            return true;
        }
        new Effect(pathX[step], pathY[step], (byte) 1);
        return false;
    }

    void paint(Graphics g) {
        g.setColor(0x202020);
        g.fillArc(pathX[step] - 2, pathY[step] - 2, 5, 5, 0, 360);
    }
}
