/*
 * Writes each outgoing message as a command byte plus fields to one shared DataOutputStream,
 * flushing after every message. getInstance creates the single sender lazily. connect swaps the
 * do-nothing sink for a socket stream, and if opening fails the sink stays, so later sends still
 * succeed but reach no one. Write errors are printed and dropped, so callers never see them.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

// each message to the game's server: its command byte, then its fields
public class MessageSender {
    /**
     * The command byte comes first in every message and tells the server how to read the bytes
     * after it.
     */
    public static final byte FALL_OUT = 1;
    public static final byte SKIP = 2;
    public static final byte MOVE = 3;
    public static final byte FIRE = 4;
    public static final byte FORCED_FIRE = 5;
    public static final byte USE_ITEM = 6;
    private static MessageSender instance;
    // until a server answers, messages go nowhere
    private DataOutputStream out = new DataOutputStream(new OutputStream() {
        public void write(int b) {
        }
    });

    public static MessageSender getInstance() {
        if (instance == null) {
            instance = new MessageSender();
        }
        return instance;
    }

    public void connect(String address) {
        try {
            StreamConnection connection = (StreamConnection) Connector.open(address);
            // The stream is replaced only after the connection opens, so a failed connect leaves
            // the earlier stream in place.
            out = connection.openDataOutputStream();
        } catch (IOException e) {
            System.out.println("no server at " + address);
        }
    }

    public void sendFallOut(short x, short y) {
        writePoint(FALL_OUT, x, y);
    }

    public void sendSkip(byte reason) {
        writeByte(SKIP, reason);
    }

    public void sendMove(short x, short y) {
        writePoint(MOVE, x, y);
    }

    public void sendUseItem(byte item) {
        writeByte(USE_ITEM, item);
    }

    /**
     * Two bytes in all: SKIP or USE_ITEM, then its one-byte value.
     */
    private void writeByte(byte command, byte value) {
        try {
            out.writeByte(command);
            out.writeByte(value);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Five bytes: the command, then x and y as big-endian 16-bit values.
     */
    private void writePoint(byte command, short x, short y) {
        try {
            out.writeByte(command);
            out.writeShort(x);
            out.writeShort(y);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void sendFire(byte ammo, short x, short y, short angle, byte hold, byte release, byte factor) {
        writeFire(FIRE, ammo, x, y, angle, hold, release, factor);
    }

    public void sendForcedFire(byte ammo, short x, short y, short angle, byte hold, byte release, byte factor) {
        writeFire(FORCED_FIRE, ammo, x, y, angle, hold, release, factor);
    }

    /**
     * Eleven bytes: the command, ammo, then x, y and angle as shorts, then hold, release and
     * factor; FIRE and FORCED_FIRE differ only in the command byte.
     */
    private void writeFire(byte command, byte ammo, short x, short y, short angle, byte hold, byte release, byte factor) {
        try {
            out.writeByte(command);
            out.writeByte(ammo);
            out.writeShort(x);
            out.writeShort(y);
            out.writeShort(angle);
            out.writeByte(hold);
            out.writeByte(release);
            out.writeByte(factor);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
