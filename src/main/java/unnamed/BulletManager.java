/*
 * Keeps one Bullet per path, adds a shot's bullets when it is fired, and drops each one once its
 * update reports it has finished, so activeCount always equals the number still live.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

// the bullets of the shot that the server sent
public class BulletManager {
    public int activeCount;
    private Vector bullets = new Vector();

    public void fire(byte weaponId, byte shooterId, byte ammoType, short[][] pathsX, short[][] pathsY, byte force, byte wind,
            short[][] extraPathsX, short[][] extraPathsY, int bulletId) {
        add(pathsX, pathsY);
        // The extra paths are optional; when present their bullets join the same list.
        if (extraPathsX != null) {
            add(extraPathsX, extraPathsY);
        }
    }

    private void add(short[][] pathsX, short[][] pathsY) {
        // Row i of pathsX and row i of pathsY together form one bullet's path, so pathsY needs at
        // least as many rows as pathsX.
        for (int i = 0; i < pathsX.length; i++) {
            bullets.addElement(new Bullet(pathsX[i], pathsY[i]));
        }
        activeCount = bullets.size();
    }

    public void update() {
        // Walks backwards so removing element i doesn't shift the bullets still to be visited.
        for (int i = bullets.size() - 1; i >= 0; i--) {
            if (!((Bullet) bullets.elementAt(i)).update()) {
                bullets.removeElementAt(i);
            }
        }
        activeCount = bullets.size();
    }

    public void paint(Graphics g) {
        for (int i = 0; i < bullets.size(); i++) {
            ((Bullet) bullets.elementAt(i)).paint(g);
        }
    }
}
