/*
 * Checks MathUtil's integer trigonometry, where 1024 stands for 1 and angles wrap modulo 360. Also
 * checks the terrain's solid test against the map bounds after Host.start.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class RulesTest {
    @Test
    public void cosAndSinTakeNegativeAndLargeAngles() {
        // -60 wraps to 300 and -30 to 330, so cos gives half, 512, and sin gives minus half. 390
        // wraps to 30; -450 wraps to 270, where sin is -1024.
        assertEquals(512, MathUtil.cos(-60));
        assertEquals(-512, MathUtil.sin(-30));
        assertEquals(512, MathUtil.sin(390));
        assertEquals(1024, MathUtil.cos(720));
        assertEquals(-1024, MathUtil.sin(-450));
        assertEquals(270, MathUtil.normalizeAngle(-450));
    }

    @Test
    public void angleToFindsEachQuarter() {
        // angleTo gives an angle from 0 to 359 for a (dx, dy) step: (10, 10) is 45 and (10, -10)
        // is 315, so a negative dy lands in the lower half.
        assertEquals(45, MathUtil.angleTo(10, 10));
        assertEquals(135, MathUtil.angleTo(-10, 10));
        assertEquals(225, MathUtil.angleTo(-10, -10));
        assertEquals(315, MathUtil.angleTo(10, -10));
        assertEquals(90, MathUtil.angleTo(0, 5));
        assertEquals(180, MathUtil.angleTo(-5, 0));
    }

    @Test
    public void terrainIsSolidInTheGroundOnlyInsideTheMap() {
        Host.start();
        assertTrue(GameScreen.terrain.isSolid(50, 150));
        assertTrue(GameScreen.terrain.isSolid(140, 127));
        assertFalse(GameScreen.terrain.isSolid(50, 139));
        // A point is outside the map once x or y is negative or reaches width or height.
        assertFalse(GameScreen.terrain.isSolid(-1, 150));
        assertFalse(GameScreen.terrain.isSolid(GameMap.width, 150));
        assertFalse(GameScreen.terrain.isSolid(50, GameMap.height));
    }
}
