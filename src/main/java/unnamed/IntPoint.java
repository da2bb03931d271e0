/*
 * A mutable pair of int coordinates, x and y, both public.
 */
package unnamed;

public class IntPoint {
    public int x;
    public int y;

    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
