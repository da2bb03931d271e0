/*
 * Drives the GameCharacter entry points that the server's messages call, on the live game from
 * Host.start. Each test checks the resulting state and, through screen(), the pixels painted.
 * screen paints the whole canvas into an off-screen image; shows searches that image for a colour,
 * and effectAt searches the shared effect list.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

// the calls that the server's messages make, and what they show
public class ServerCallsTest {
    private coreLG game;
    private GameCharacter player;
    private GameCharacter rival;

    @Before
    public void setUp() {
        game = Host.start();
        player = PlayerManager.players[0];
        rival = PlayerManager.players[1];
    }

    /**
     * Calls paint directly, so the picture shows the state after the last update, shifted by the
     * current camera.
     */
    private Image screen() {
        Image image = Image.createImage(game.width, game.height);
        game.paint(image.getGraphics());
        return image;
    }

    // whether the colour stands anywhere in the rows from top to bottom, across the player
    private static boolean shows(Image image, int color, int top, int bottom) {
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (Host.pixel(image, x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first effect with exactly this position and type, or null. The list also holds
     * effects left from earlier ticks.
     */
    private Effect effectAt(int x, int y, int type) {
        for (int i = 0; i < GameScreen.effects.list.size(); i++) {
            Effect effect = (Effect) GameScreen.effects.list.elementAt(i);
            if (effect.x == x && effect.y == y && effect.type == type) {
                return effect;
            }
        }
        return null;
    }

    @Test
    public void shotFliesEachPathOnePointATickAndExplodesAtItsEnd() {
        short[][] pathsX = {{100, 110, 120, 130}, {100, 105}};
        short[][] pathsY = {{130, 120, 115, 118}, {130, 125}};
        short[][] extraX = {{100, 90, 80}};
        short[][] extraY = {{130, 120, 110}};
        player.showShot((byte) 0, (byte) 0, (short) 95, (short) 140, (byte) 3, pathsX, pathsY, (byte) 20, (byte) 0,
                (short) 45, extraX, extraY, 0, 0);
        assertEquals(95, player.posX);
        assertEquals(2, player.direction);
        assertEquals(2, player.frame);
        assertEquals(3, GameScreen.bulletManager.activeCount);
        int[] counts = new int[4];
        for (int i = 0; i < 4; i++) {
            game.update();
            counts[i] = GameScreen.bulletManager.activeCount;
        }
        // The paths have 4 and 2 points, and the extra path has 3. A bullet steps once a tick and
        // is dropped on the tick after it reaches its last point. So the 2-point path ends on tick
        // 2, the 3-point path on tick 3 and the 4-point path on tick 4, which gives 3, 2, 1, 0.
        assertArrayEquals(new int[] {3, 2, 1, 0}, counts);
        // Each ending bullet leaves a type 1 effect at its path's last point.
        assertNotNull(effectAt(130, 118, 1));
        assertNotNull(effectAt(105, 125, 1));
        assertNotNull(effectAt(80, 110, 1));
    }

    @Test
    public void specialAmmoMovesTheShooterOrSetsTheLanding() {
        short[][] pathsX = {{300, 320, 340}};
        short[][] pathsY = {{60, 50, 55}};
        rival.showShot((byte) 0, (byte) 1, (short) 300, (short) 140, (byte) 43, pathsX, pathsY, (byte) 0, (byte) 0,
                (short) 90, null, null, 0, 0);
        // Ammo 43 puts the shooter 100 past the map's right edge, at the path's first y of 60.
        assertEquals(GameMap.width + 100, rival.posX);
        assertEquals(60, rival.posY);
        rival.showShot((byte) 0, (byte) 1, (short) 300, (short) 140, (byte) 44, pathsX, pathsY, (byte) 0, (byte) 0,
                (short) 90, null, null, 0, 0);
        // Ammo 44 records the path's last x, 340, as the landing point.
        assertEquals(340, BossCharacter.landingX);
    }

    @Test
    public void damageShortensTheBarShowsTheLossAndFlashes() {
        player.takeDamage(60, (byte) 12);
        assertEquals(60, player.health);
        Image image = screen();
        // The feet's screen position is the world position less the camera offset that paint
        // translates by.
        int x = player.posX - Camera.offsetX;
        int y = player.posY - Camera.offsetY;
        // 12 of the bar's 25 px, orange, under the rising "- 40"
        assertEquals(0xff8040, Host.pixel(image, x - 4, y - 34));
        assertTrue(Host.pixel(image, x - 3, y - 34) != 0xff8040);
        assertEquals(0xffffff, Host.pixel(image, x, y - 5));
        // Red must appear somewhere in the band from 45 to 25 px above the feet.
        assertTrue(shows(image, 0xff0000, y - 45, y - 25));
        player.gainExp(5);
        // gainExp must add yellow in the band from 50 to 30 px above the feet.
        assertTrue(shows(screen(), 0xffff00, y - 50, y - 30));
    }

    @Test
    public void deathAtZeroEndsTheWaitForTheTurn() throws Exception {
        // The lock is taken before the thread starts, so the thread can reach the lock only once
        // wait has released it. If wait returns before 5 s, takeDamage with 0 has woken the
        // waiter.
        synchronized (TurnSync.lock) {
            new Thread() {
                public void run() {
                    player.takeDamage(0, (byte) 0);
                }
            }.start();
            long start = System.currentTimeMillis();
            TurnSync.lock.wait(5000);
            assertTrue(System.currentTimeMillis() - start < 5000);
        }
        // State 5 follows death at 0 health.
        assertEquals(5, player.state);
        assertEquals(0, player.health);
    }

    @Test
    public void itemTakesEffectAndIsCountedDown() {
        // The count is set to 2 so that the decrement to 1 is visible.
        Inventory.getItem(3).count = 2;
        int effects = GameScreen.effects.list.size();
        player.useItem(3, true, 0);
        assertEquals(3, player.pendingItem);
        assertEquals(1, Inventory.getItem(3).count);
        assertTrue(player.burning);
        // Item 3 adds exactly three effects to the shared list.
        assertEquals(effects + 3, GameScreen.effects.list.size());
    }

    @Test
    public void flightReachesTheTargetAndFindsTheGroundUnderIt() {
        player.moveTo(200, 60);
        Host.ticks(60);
        assertTrue(player.reachedTarget);
        assertEquals(200, player.posX);
        assertEquals(60, player.posY);
        // groundY 140 is the ground height under x 200.
        assertEquals(140, player.groundY);
    }

    @Test
    public void carryGoesDownToThePlayerAndBringsItUp() {
        // Player 0 is moved to (300, 40). startCarry(1) sends it down to the rival: after 5 ticks
        // it is lower. After 40 more it is back at 40, the rival has been raised above 70, and the
        // rival's spawnY equals its posY.
        PlayerManager.relocate((byte) 0, (short) 300, (short) 40);
        player.startCarry((byte) 1);
        Host.ticks(5);
        assertTrue(player.posY > 40);
        Host.ticks(40);
        assertEquals(40, player.posY);
        assertTrue(rival.posY < 70);
        assertEquals(rival.posY, rival.spawnY);
    }

    @Test
    public void animationsPlayTheirFramesAndEnd() {
        player.setStatusCode((byte) 100);
        Image image = screen();
        // Status code 100 paints its colour 18 px left of and 10 px above the feet.
        assertEquals(0xffff80, Host.pixel(image, player.posX - Camera.offsetX - 18, player.posY - Camera.offsetY - 10));
        // The animation shows frame 6 after 10 ticks and returns to state 0 by 30 ticks.
        player.playAnimation(0);
        Host.ticks(10);
        assertEquals(6, player.frame);
        Host.ticks(20);
        assertEquals(0, player.state);
        // The attack shows frame 9 after 6 ticks and frame 8 after 11.
        player.startAttack();
        Host.ticks(6);
        assertEquals(9, player.frame);
        Host.ticks(5);
        assertEquals(8, player.frame);
        int effects = GameScreen.effects.list.size();
        player.spawnSparks();
        assertEquals(effects + 4, GameScreen.effects.list.size());
        Effect spark = (Effect) GameScreen.effects.list.lastElement();
        game.update();
        // Effect.update adds vy to y, so a spark that sits above y - 12 after one tick has started
        // with an upward speed.
        assertTrue(spark.y < player.posY - 12);
    }

    @Test
    public void specialTypesAreDrawnFromTheirImages() {
        // Each colour is read at (50, 77), 3 px above the y of 80 passed in. Type 0 is the plain
        // sheet, whose colour ArtTest also checks.
        int[][] types = {{13, 0x206020}, {15, 0x707070}, {16, 0xffff00}, {17, 0x8080c0}, {22, 0x202040},
            {25, 0x80c0c0}, {26, 0x60a0a0}, {0, 0xffd000}};
        for (int i = 0; i < types.length; i++) {
            Image image = Image.createImage(100, 100);
            GameCharacter.paintSprite(types[i][0], 0, 50, 80, 0, null, image.getGraphics());
            assertEquals("type " + types[i][0], types[i][1], Host.pixel(image, 50, 77));
        }
        GameCharacter fan = new GameCharacter(2, (byte) 2, 50, 80, true, 0, (byte) 25, null, 100);
        fan.nameLabel = "Fan";
        Image image = Image.createImage(100, 100);
        fan.paint(image.getGraphics());
        // The HP bar sits at the same spot as in ArtTest for feet at (50, 80).
        assertEquals(0x00ff00, Host.pixel(image, 36, 46));
    }
}
