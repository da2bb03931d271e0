/*
 * Runs the game on an MIDP Canvas. The constructor loads the character pack and images, then
 * starts the screen. run() loops update, then repaint, then a pause. The key and pointer callbacks
 * only record state into arrays and fields, which update() and the current character read on the
 * next tick. update() advances input, characters, bullets, effects and the power bar by one tick,
 * then clamps the camera to the map. paint() draws the world shifted by that camera and the gauge,
 * buttons and text unshifted. The static instance lets other classes reach the last built canvas.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// the game's Canvas: keys, pointer, the loop and the painting
public class coreLG extends Canvas implements Runnable {
    /**
     * Set by the constructor, so it always names the most recently built canvas; Host.start
     * returns it after each new coreLG.
     */
    public static coreLG instance;
    public boolean needsRedraw;
    public int tick;
    /**
     * Both arrays are indexed by keyIndex: 0 to 9 for keypad digits, 2, 4, 5, 6 and 8 also for the
     * arrow and fire actions, and 12 and 13 for the soft keys. This class only ever sets
     * keyPressed; keyHeld follows press and release.
     */
    public boolean[] keyPressed = new boolean[14];
    public boolean[] keyHeld = new boolean[14];
    public Object dialog;
    public boolean touchMode;
    public boolean pointerDown;
    /**
     * True for at most one tick: update() clears it at the end of the tick, after handleInput has
     * had its one chance to see it.
     */
    public boolean pointerReleased;
    public int pointerX;
    public int pointerY;
    public Menu menu = new Menu();
    public int width;
    public int height;
    public int effectTimer;

    public coreLG() {
        instance = this;
        // The screen size is read once here, so the camera clamp and the background fill use this
        // size for the life of the canvas.
        width = getWidth();
        height = getHeight();
        touchMode = hasPointerEvents();
        // resourceData is filled before loadImages and GameScreen.start run.
        GameCharacter.resourceData = readResource("/characters.pack");
        GameCharacter.loadImages();
        GameScreen.start(width, height);
    }

    /**
     * Copies the resource into memory one byte at a time. On an IOException it prints the trace
     * and returns whatever was read so far, which may be an empty array.
     */
    private static byte[] readResource(String name) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            InputStream in = coreLG.class.getResourceAsStream(name);
            int b;
            while ((b = in.read()) != -1) {
                bytes.write(b);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes.toByteArray();
    }

    /**
     * Each tick is followed by a fixed 50 ms pause, so ticks come at most 20 a second. An
     * interrupt during the pause ends the loop, and with it the thread.
     */
    public void run() {
        while (true) {
            update();
            repaint();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void update() {
        tick++;
        // Input goes to the current character before any character moves. Every character then
        // updates, steps 4 toward its target when moveToTarget is set, and updates its carry.
        // Bullets, effects and the power bar follow, and the bar reads the current character's
        // charge.
        GameCharacter current = PlayerManager.getCurrent();
        current.handleInput();
        for (int i = 0; i < PlayerManager.players.length; i++) {
            GameCharacter c = PlayerManager.players[i];
            c.update();
            if (c.moveToTarget) {
                c.stepToward(4);
            }
            c.updateCarry();
        }
        GameScreen.bulletManager.update();
        GameScreen.effects.update();
        GameScreen.powerBar.update(current);
        // Centres the view on the current character, clamped to 0 .. map minus screen. With width
        // 240 and a 480 wide map, posX 100 gives 100 - 120 = -20, raised to 0; posX 460 gives 340,
        // capped at 240. A map narrower than the screen gives 0.
        Camera.offsetX = Math.max(0, Math.min(current.posX - width / 2, GameMap.width - width));
        Camera.offsetY = Math.max(0, Math.min(current.posY - height / 2, GameMap.height - height));
        // Cleared last so that a release seen during this tick is not seen again on the next.
        pointerReleased = false;
    }

    protected void paint(Graphics g) {
        needsRedraw = false;
        g.setColor(0x80c0ff);
        g.fillRect(0, 0, width, height);
        // The two translates cancel each other, so everything between them is drawn in world
        // coordinates and the power bar, buttons and overlay text after them in screen
        // coordinates.
        g.translate(-Camera.offsetX, -Camera.offsetY);
        g.drawImage(GameScreen.terrain.image, 0, 0, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < PlayerManager.players.length; i++) {
            PlayerManager.players[i].paint(g);
        }
        GameScreen.bulletManager.paint(g);
        GameScreen.effects.paint(g);
        GameScreen.hitEffects.paint(g);
        g.translate(Camera.offsetX, Camera.offsetY);
        GameScreen.powerBar.paint(g, 2, 2);
        // Buttons are drawn only when the device reports pointer events; each is 20 px wide and
        // TurnControl.buttonHeight tall.
        if (touchMode) {
            paintButton(g, GameScreen.fireButtonX, GameScreen.fireButtonY, 0xff0000);
            paintButton(g, GameScreen.leftButtonX, GameScreen.leftButtonY, 0x808080);
            paintButton(g, GameScreen.rightButtonX, GameScreen.rightButtonY, 0x808080);
        }
        Fonts.expFont.drawString(g, GameScreen.overlayText, width / 2, height / 2, 2);
    }

    private void paintButton(Graphics g, int x, int y, int color) {
        g.setColor(color);
        g.fillRect(x, y, 20, TurnControl.buttonHeight);
    }

    /**
     * The rectangle is half-open: a 20 px button at x 100 takes pointer x from 100 to 119.
     */
    public boolean pointerIn(int x, int y, int w, int h) {
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    // keypad n, its game action, or 12 and 13 for the soft keys
    private int keyIndex(int keyCode) {
        // Relies on KEY_NUM0 to KEY_NUM9 being consecutive codes (48 to 57 in MIDP), so the digit
        // is the offset from KEY_NUM0.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return keyCode - KEY_NUM0;
        }
        // The soft key codes are tested before getGameAction, so they never fall into a game
        // action slot.
        if (keyCode == -6) {
            return 12;
        }
        if (keyCode == -7) {
            return 13;
        }
        // The arrow and fire actions share the slots of keypad 2, 4, 5, 6 and 8, so an arrow and
        // its digit read the same. Any other key gives -1, which both handlers ignore.
        switch (getGameAction(keyCode)) {
            case UP:
                return 2;
            case LEFT:
                return 4;
            case FIRE:
                return 5;
            case RIGHT:
                return 6;
            case DOWN:
                return 8;
            default:
                return -1;
        }
    }

    protected void keyPressed(int keyCode) {
        int key = keyIndex(keyCode);
        if (key >= 0) {
            keyHeld[key] = true;
            keyPressed[key] = true;
        }
    }

    /**
     * Only keyHeld is cleared, so a press that is released within one tick still leaves keyPressed
     * set.
     */
    protected void keyReleased(int keyCode) {
        int key = keyIndex(keyCode);
        if (key >= 0) {
            keyHeld[key] = false;
        }
    }

    protected void pointerPressed(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerDown = true;
    }

    protected void pointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    /**
     * The release coordinates are not stored; pointerX and pointerY keep the last press or drag
     * position.
     */
    protected void pointerReleased(int x, int y) {
        pointerDown = false;
        pointerReleased = true;
    }
}
