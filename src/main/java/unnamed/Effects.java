/*
 * Holds the live effects, and each Effect adds itself to GameScreen.effects from its constructor.
 * So spawn, on any instance, only constructs, and update drops the effects whose life has run out.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

// the live effects, moved, aged and painted each tick
public class Effects {
    Vector list = new Vector();

    void add(Effect effect) {
        list.addElement(effect);
    }

    public void spawn(int x, int y, byte type) {
        new Effect(x, y, type);
    }

    public void spawnMoving(int x, int y, int vx, int vy, byte type) {
        // Velocity is set after the constructor has queued the effect; a non-zero velocity also
        // makes update add 1 to vy each tick, so the effect falls.
        Effect effect = new Effect(x, y, type);
        effect.vx = vx;
        effect.vy = vy;
    }

    public void update() {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!((Effect) list.elementAt(i)).update()) {
                list.removeElementAt(i);
            }
        }
    }

    public void paint(Graphics g) {
        for (int i = 0; i < list.size(); i++) {
            ((Effect) list.elementAt(i)).paint(g);
        }
    }
}
