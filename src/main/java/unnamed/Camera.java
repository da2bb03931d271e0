package unnamed;

// world = screen + offset
public class Camera {
    public static int offsetX;
    public static int offsetY;
}
