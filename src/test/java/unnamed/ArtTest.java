/*
 * Checks the art on the live game that Host.start builds. The sprite pack must hold a sheet for
 * each listed gun type, with room for ten frames, plus every part image. A character must paint
 * its sprite and HP bar where expected, and SpriteSheet must cut and mirror frames.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

public class ArtTest {
    /**
     * Runs before each test, so every test starts from a fresh match that has already run 20
     * ticks.
     */
    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void packHoldsEverySheetWithItsFrames() {
        // gun type, frame width, frame height, as the constructor and paintSprite cut them
        int[][] sheets = {{0, 24, 24}, {1, 24, 24}, {2, 24, 24}, {3, 30, 32}, {4, 24, 24}, {5, 24, 24}, {6, 29, 24},
            {7, 32, 32}, {8, 24, 24}, {9, 24, 24}, {10, 32, 32}, {11, 18, 24}, {12, 30, 28}, {13, 15, 15},
            {14, 24, 30}, {15, 35, 40}, {18, 21, 24}, {21, 12, 24}};
        // Each sheet must be at least one frame wide and tall enough for ten stacked frames; for
        // type 3 that is a height of at least 10 * 32 = 320.
        for (int i = 0; i < sheets.length; i++) {
            Image sheet = GameCharacter.sprites[sheets[i][0]];
            assertNotNull("sprite " + sheets[i][0], sheet);
            assertTrue(sheet.getWidth() >= sheets[i][1]);
            assertTrue(sheet.getHeight() >= 10 * sheets[i][2]);
        }
        Image[] parts = {GameCharacter.bugBodyImage, GameCharacter.bugLegImage, GameCharacter.legImage,
            GameCharacter.bodyImage, GameCharacter.ufoImage, GameCharacter.ufoFireImage, GameCharacter.maImage,
            GameCharacter.ma2Image, GameCharacter.spiderImage, GameCharacter.fireImage, GameCharacter.khicauImage};
        for (int i = 0; i < parts.length; i++) {
            assertNotNull("image " + i, parts[i]);
        }
    }

    @Test
    public void characterShowsItsFrameAndHpBar() {
        // posX and posY are set directly, so paint draws at (50, 80) without waiting for the
        // character to settle.
        GameCharacter player = PlayerManager.players[0];
        player.posX = 50;
        player.posY = 80;
        Image image = Image.createImage(100, 100);
        player.paint(image.getGraphics());
        // the sprite stands on (posX, posY), 24 px square
        assertEquals(0xffd000, Host.pixel(image, 40, 60));
        assertEquals(0xffd000, Host.pixel(image, 61, 79));
        // A mutable MIDP image starts all white, so white here means nothing was drawn at x 30.
        assertEquals(0xffffff, Host.pixel(image, 30, 79));
        // the full HP bar, outlined, 35 px above the feet
        assertEquals(0x00ff00, Host.pixel(image, 36, 46));
        // 0 is black: the outline corner one pixel up and left of the first green pixel.
        assertEquals(0, Host.pixel(image, 35, 45));
    }

    @Test
    public void sheetDrawsTheFrameAskedForMirroredForDirectionTwo() {
        // two frames of 2 x 1: red | green, then blue | white
        int[] rgb = {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff};
        // With a frame height of 1, frame 1 is the image's second row: blue, then white.
        SpriteSheet sheet = new SpriteSheet(Image.createRGBImage(rgb, 2, 2, true), 2, 1);
        Image image = Image.createImage(2, 1);
        sheet.paint(1, 0, 0, 0, Graphics.TOP | Graphics.LEFT, image.getGraphics());
        assertEquals(0x0000ff, Host.pixel(image, 0, 0));
        assertEquals(0xffffff, Host.pixel(image, 1, 0));
        // Transform 2 is Sprite.TRANS_MIRROR, which swaps the frame's columns.
        sheet.paint(1, 0, 0, 2, Graphics.TOP | Graphics.LEFT, image.getGraphics());
        assertEquals(0xffffff, Host.pixel(image, 0, 0));
        assertEquals(0x0000ff, Host.pixel(image, 1, 0));
    }
}
