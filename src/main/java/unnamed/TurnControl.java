package unnamed;

// the guided turn: while lockedMode only walking is taken, with hints to the left and right
public class TurnControl {
    public static boolean lockedMode;
    public static boolean showLeftHint;
    public static boolean showRightHint;
    public static int buttonHeight = 20;

    public static void onShot() {
        lockedMode = false;
        showLeftHint = false;
        showRightHint = false;
    }
}
