/*
 * Plays the player's turn through coreLG's update, with keys pressed and released by Host as the
 * handlers see them. Each test starts after Host.start's 20 ticks.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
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
    }

    @Test
    public void fallsFromTheAirToTheGround() {
        // After the starting ticks the player stands on ground 140 and the rival on 127.
        assertEquals(140, player.posY);
        assertEquals(127, PlayerManager.players[1].posY);
        assertFalse(player.airborne);
    }

    @Test
    public void walksUpTheLowStepAndStopsAtTheHighOne() {
        // Walking right reaches x 100 on flat ground. 15 more ticks climb the 3 px step to y 137.
        // The higher step then stops the player at 129. Walking left moves it to 124 and leaves it
        // idle in state 0.
        Host.hold(Canvas.KEY_NUM6, 10);
        assertEquals(100, player.posX);
        assertEquals(140, player.posY);
        Host.hold(Canvas.KEY_NUM6, 15);
        assertEquals(115, player.posX);
        assertEquals(137, player.posY);
        Host.hold(Canvas.KEY_NUM6, 30);
        assertEquals(129, player.posX);
        assertEquals(137, player.posY);
        Host.hold(game.getKeyCode(Canvas.LEFT), 5);
        assertEquals(124, player.posX);
        assertEquals(0, player.state);
    }

    @Test
    public void ownCharacterTakesSixtyOneStepsATurn() {
        // 80 held ticks move it only 61 px from x 90, the limit for one turn.
        Host.hold(game.getKeyCode(Canvas.LEFT), 80);
        assertEquals(90 - 61, player.posX);
    }

    @Test
    public void aimsUpAndDownWithinTheGunsLimits() {
        Host.hold(game.getKeyCode(Canvas.UP), 3);
        assertTrue(player.angle > 0 && player.angle < 89);
        Host.hold(game.getKeyCode(Canvas.UP), 30);
        // Aiming up stops at 89; aiming down stops at the current gun's lower limit in
        // angleLimits.
        assertEquals(89, player.angle);
        Host.hold(Canvas.KEY_NUM8, 30);
        assertEquals(GameCharacter.angleLimits[player.gunType], player.angle);
    }

    @Test
    public void holdingFireThenReleasingFiresOnce() {
        game.touchMode = false;
        Host.hold(game.getKeyCode(Canvas.FIRE), 10);
        // the tick that sets the charge going adds none
        assertEquals(2, player.state);
        assertEquals(9, player.lastHold);
        assertFalse(player.autoAim);
        Host.hold(game.getKeyCode(Canvas.FIRE), 10);
        // A second hold of fire leaves lastHold at 9 and state at 2, so only one shot is fired.
        assertEquals(9, player.lastHold);
        assertEquals(2, player.state);
    }

    @Test
    public void touchingTheFireButtonChargesAndReleasingFires() {
        game.pointerPressed(GameScreen.fireButtonX + 10, GameScreen.fireButtonY + 10);
        Host.ticks(8);
        assertEquals(3, player.state);
        // After 8 ticks on the button, the power bar has copied a hold of 7 while the player is in
        // state 3.
        assertEquals(7, GameScreen.powerBar.hold);
        game.pointerReleased(GameScreen.fireButtonX + 10, GameScreen.fireButtonY + 10);
        game.update();
        assertEquals(2, player.state);
        // The release is seen on the next update, which fires with that hold of 7.
        assertEquals(7, player.lastHold);
        assertFalse(player.autoAim);
    }
}
