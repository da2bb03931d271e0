package unnamed;

public class Weapons {
    // the bullet each gun type fires
    private static final byte[] ammo = {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26
    };
    // bullets that take the second (release) gauge
    private static final byte[] chargeable = {4, 7};

    public static byte ammoFor(byte gunType) {
        return ammo[gunType];
    }

    public static boolean isChargeable(byte ammoType) {
        for (int i = 0; i < chargeable.length; i++) {
            if (chargeable[i] == ammoType) {
                return true;
            }
        }
        return false;
    }
}
