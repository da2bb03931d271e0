/*
 * A single static flag, false until some code sets it.
 */
package unnamed;

public class Replay {
    public static boolean playing;
}
