/*
 * Integer trigonometry in fixed point scaled by 1024, plus angle helpers and random numbers.
 */
package unnamed;

import java.util.Random;

public class MathUtil {
    private static Random random = new Random();

    public static int cos(int deg) {
        // Rounds to nearest: cos(60) gives 512 and cos(0) gives 1024.
        return (int) Math.floor(Math.cos(Math.toRadians(deg)) * 1024 + 0.5);
    }

    public static int sin(int deg) {
        return (int) Math.floor(Math.sin(Math.toRadians(deg)) * 1024 + 0.5);
    }

    public static int normalizeAngle(int deg) {
        // The double modulo maps negatives into 0..359, so -90 becomes 270.
        return (deg % 360 + 360) % 360;
    }

    // CLDC 1.1 has no atan: take the first angle whose tangent reaches dy / dx
    public static int angleTo(int dx, int dy) {
        int ax = Math.abs(dx);
        int ay = Math.abs(dy);
        int angle = 0;
        // Examples: dx 10, dy 10 stops at 45; dx 0 with dy > 0 runs to 90; dx 0, dy 0 stays at 0.
        while (angle < 90 && sin(angle) * ax < cos(angle) * ay) {
            angle++;
        }
        if (dx < 0) {
            angle = 180 - angle;
        }
        if (dy < 0) {
            angle = 360 - angle;
        }
        return normalizeAngle(angle);
    }

    public static int random(int n) {
        return random.nextInt(n);
    }

    public static int randomRange(int a, int b) {
        // Both ends are included: (3, 5) yields 3, 4 or 5, and b must be at least a.
        return a + random(b - a + 1);
    }
}
