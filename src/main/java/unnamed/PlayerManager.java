/*
 * Keeps the characters in an array indexed by owner id, plus the id whose turn it is; getCurrent
 * returns players[currentTurn], so currentTurn must be a valid index.
 */
package unnamed;

// the match's characters by owner id
public class PlayerManager {
    public static GameCharacter[] players;
    public static int currentTurn;

    public static boolean isMyTurn() {
        return currentTurn == GameScreen.myId;
    }

    public static GameCharacter getCurrent() {
        return players[currentTurn];
    }

    public static void notifyLanded(byte id, short x, short y) {
        MessageSender.getInstance().sendMove(x, y);
    }

    public static void relocate(byte id, short x, short y) {
        GameCharacter c = players[id];
        c.posX = x;
        c.posY = y;
        // The spawn point moves with the position.
        c.spawnX = x;
        c.spawnY = y;
    }
}
