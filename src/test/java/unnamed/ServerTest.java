/*
 * Connects MessageSender to a local ServerSocket and reads back the bytes the game writes as keys
 * drive the player's turn. Each message is a command byte followed by fixed fields, and readFire
 * reads the fire layout. The 3 s read timeout turns a missing message into a failure instead of a
 * hang.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import javax.microedition.lcdui.Canvas;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// what GameCharacter sends, read from a socket that MessageSender is connected to
public class ServerTest {
    private ServerSocket server;
    private Socket socket;
    private DataInputStream in;
    private coreLG game;
    private GameCharacter player;

    @Before
    public void setUp() throws Exception {
        game = Host.start();
        // Keeps the turn on key input, whatever the emulated device reports for pointer events.
        game.touchMode = false;
        player = PlayerManager.players[0];
        // Port 0 lets the system pick a free port.
        server = new ServerSocket(0);
        MessageSender.getInstance().connect("socket://localhost:" + server.getLocalPort());
        // Accepting after connect works because the finished connection waits in the server's
        // backlog.
        socket = server.accept();
        socket.setSoTimeout(3000);
        in = new DataInputStream(socket.getInputStream());
    }

    @After
    public void tearDown() throws Exception {
        // forcedTurn is static, so it is cleared here to keep it from reaching the next test.
        GameScreen.forcedTurn = false;
        socket.close();
        server.close();
    }

    // command, ammo, x, y, angle, hold, release, factor
    private int[] readFire() throws Exception {
        // An array initializer evaluates left to right, so the reads happen in wire order: eleven
        // bytes in all.
        return new int[] {in.readByte(), in.readByte(), in.readShort(), in.readShort(), in.readShort(),
            in.readByte(), in.readByte(), in.readByte()};
    }

    @Test
    public void walkThatStopsSendsTheMove() throws Exception {
        Host.hold(Canvas.KEY_NUM6, 5);
        assertEquals(MessageSender.MOVE, in.readByte());
        // Holding right for 5 ticks stops the player at x 95 on ground 140.
        assertEquals(95, in.readShort());
        assertEquals(140, in.readShort());
    }

    @Test
    public void shotSendsItsAmmoPositionAngleHoldAndRelease() throws Exception {
        Host.hold(Canvas.KEY_NUM2, 3);
        int angle = player.angle;
        Host.hold(Canvas.KEY_NUM5, 8);
        // Fire held over 8 ticks sends a hold of 7, because the tick that starts the charge adds
        // none. The shot goes with ammo 0 from the start point (90, 140), a release of 0 and a
        // factor of 1.
        assertArrayEquals(new int[] {MessageSender.FIRE, 0, 90, 140, angle, 7, 0, 1}, readFire());
    }

    @Test
    public void pendingItemChangesTheShot() throws Exception {
        player.useItem(1, true, 0);
        Host.hold(Canvas.KEY_NUM5, 5);
        // Item 1 turns the shot into ammo 5.
        assertArrayEquals(new int[] {MessageSender.FIRE, 5, 90, 140, 0, 4, 0, 1}, readFire());
        player.autoAim = true;
        player.useItem(2, true, 0);
        Host.hold(Canvas.KEY_NUM5, 5);
        // Item 2 with autoAim keeps ammo 0 and sends a factor of 2.
        assertArrayEquals(new int[] {MessageSender.FIRE, 0, 90, 140, 0, 4, 0, 2}, readFire());
    }

    @Test
    public void forcedTurnSendsAForcedFire() throws Exception {
        GameScreen.forcedTurn = true;
        Host.hold(Canvas.KEY_NUM5, 5);
        assertEquals(MessageSender.FORCED_FIRE, readFire()[0]);
    }

    @Test
    public void fallingOffTheMapSendsTheFallOutAndOnAForcedTurnASkip() throws Exception {
        GameScreen.forcedTurn = true;
        player.posX = 2;
        Host.hold(Canvas.KEY_NUM4, 3);
        Host.ticks(40);
        // the walk off the edge sends its stop first
        assertEquals(MessageSender.MOVE, in.readByte());
        // The move's two shorts, x and y, are skipped together as one int.
        in.readInt();
        assertEquals(MessageSender.FALL_OUT, in.readByte());
        assertEquals(-1, in.readShort());
        // The fall-out position is x -1 and a y more than 200 below the map.
        assertTrue(in.readShort() > GameMap.height + 200);
        assertEquals(MessageSender.SKIP, in.readByte());
        // The skip reason is 1, and forcedTurn is cleared afterwards.
        assertEquals(1, in.readByte());
        assertFalse(GameScreen.forcedTurn);
    }

    @Test
    public void usingAnItemSendsItAndDisablesFurtherItems() throws Exception {
        player.useItem(7, false, 2);
        player.useItem(8, false, 3);
        assertEquals(MessageSender.USE_ITEM, in.readByte());
        assertEquals(7, in.readByte());
        // The first item's slot gets timer -1; the second item's slot stays at 0, and only the
        // first item is sent.
        assertEquals(-1, player.itemTimers[2]);
        assertEquals(0, player.itemTimers[3]);
        assertTrue(player.itemUsed);
        assertEquals(0, in.available());
    }
}
