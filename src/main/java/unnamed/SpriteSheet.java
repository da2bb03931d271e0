package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// frames of one size, stacked from the top of the image
public class SpriteSheet {
    private Image image;
    private int frameW;
    private int frameH;

    public SpriteSheet(Image image, int frameW, int frameH) {
        this.image = image;
        this.frameW = frameW;
        this.frameH = frameH;
    }

    public void paint(int frame, int x, int y, int transform, int anchor, Graphics g) {
        g.drawRegion(image, 0, frame * frameH, frameW, frameH, transform, x, y, anchor);
    }
}
