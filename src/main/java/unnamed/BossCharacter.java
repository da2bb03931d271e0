/*
 * A GameCharacter subclass adding two static ints shared by every instance; its constructor passes
 * all arguments straight to GameCharacter.
 */
package unnamed;

public class BossCharacter extends GameCharacter {
    public static int walkPhase;
    public static int landingX;

    public BossCharacter(int id, byte ownerId, int x, int y, boolean controlled, int direction, byte gunType, CharacterRenderer renderer, int maxHealth) {
        super(id, ownerId, x, y, controlled, direction, gunType, renderer, maxHealth);
    }
}
