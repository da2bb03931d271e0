/*
 * Sets up and holds the match state in static fields. start loads the map, builds two characters,
 * registers them with PlayerManager and places the on-screen buttons, and the other fields hold
 * the shared effects, bullets and power bar.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Image;

// the match: its map, characters, bullets and effects
public class GameScreen {
    public static Image aimImage = Shared.loadImage("/aim.png");
    public static GameMap terrain;
    public static Effects effects = new Effects();
    public static HitFlash hitEffects = new HitFlash();
    public static BulletManager bulletManager = new BulletManager();
    public static PowerBar powerBar = new PowerBar();
    public static byte myId;
    public static String overlayText = "";
    public static Vector pendingEvents = new Vector();
    public static boolean forcedTurn;
    public static boolean showHats = true;
    public static int fireButtonX;
    public static int fireButtonY;
    public static int leftButtonX;
    public static int leftButtonY;
    public static int rightButtonX;
    public static int rightButtonY;

    public static void start(int width, int height) {
        terrain = new GameMap(Shared.loadImage("/map.png"));
        GameCharacter.angleDefaults = new short[27];
        GameCharacter.angleLimits = new short[27];

        GameCharacter player = new GameCharacter(0, (byte) 0, 90, 100, false, 2, (byte) 0, null, 100);
        CharacterRenderer.Part[] parts = {new CharacterRenderer.Part(new SpriteSheet(GameCharacter.sprites[2], 24, 24), 2)};
        GameCharacter rival = new GameCharacter(1, (byte) 1, 160, 100, true, 0, (byte) 2, new CharacterRenderer(parts), 100);
        player.nameLabel = "Player";
        rival.nameLabel = "Rival";
        rival.iconIndex = 1;
        // Array index equals owner id here (player 0, rival 1), which PlayerManager relies on,
        // since getCurrent and relocate index players by id.
        PlayerManager.players = new GameCharacter[] {player, rival};
        myId = 0;
        // The first turn is the local player's.
        PlayerManager.currentTurn = myId;
        player.autoAim = true;

        leftButtonX = 10;
        // Buttons sit 30 px above the bottom; on a 240 px wide screen, right is at x 210 and fire
        // at x 110.
        rightButtonX = width - 30;
        fireButtonX = width / 2 - 10;
        leftButtonY = height - 30;
        rightButtonY = height - 30;
        fireButtonY = height - 30;
    }

    public static void refresh() {
        // Only flags a redraw, so coreLG.instance must exist before this is called.
        coreLG.instance.needsRedraw = true;
    }
}
