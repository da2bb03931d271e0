package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

// the player's turn, through coreLG's tick with the keys held as the key handlers hold them
public class TurnTest {
    private coreLG game;
    private GameCharacter player;

    @Before
    public void setUp() {
        game = Host.start();
        player = PlayerManager.players[0];
        ticks(20);
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) {
            game.update();
        }
    }

    private void hold(int key, int n) {
        game.keyHeld[key] = true;
        ticks(n);
        game.keyHeld[key] = false;
        game.update();
    }

    @Test
    public void fallsFromTheAirToTheGround() {
        assertEquals(140, player.posY);
        assertEquals(140, PlayerManager.players[1].posY);
        assertFalse(player.canFire);
    }

    @Test
    public void walksUpTheLowStepAndStopsAtTheHighOne() {
        hold(6, 10);
        assertEquals(100, player.posX);
        assertEquals(140, player.posY);
        hold(6, 15);
        assertEquals(115, player.posX);
        assertEquals(137, player.posY);
        hold(6, 30);
        assertEquals(129, player.posX);
        assertEquals(137, player.posY);
        hold(4, 5);
        assertEquals(124, player.posX);
        assertEquals(0, player.state);
    }

    @Test
    public void ownCharacterTakesSixtyOneStepsATurn() {
        hold(4, 80);
        assertEquals(90 - 61, player.posX);
    }

    @Test
    public void aimsUpAndDownWithinTheGunsLimits() {
        hold(2, 3);
        assertTrue(player.angle > 0 && player.angle < 89);
        hold(2, 30);
        assertEquals(89, player.angle);
        hold(8, 30);
        assertEquals(GameCharacter.angleLimits[player.gunType], player.angle);
    }

    @Test
    public void holdingFireThenReleasingFiresOnce() {
        game.touchMode = false;
        hold(5, 10);
        // the tick that sets the charge going adds none
        assertEquals(2, player.state);
        assertEquals(9, player.lastHold);
        assertFalse(player.autoAim);
        hold(5, 10);
        assertEquals(9, player.lastHold);
        assertEquals(2, player.state);
    }
}
