/*
 * Draws a character by painting every part's sheet at the same frame, position and transform, each
 * anchored at its bottom centre, in array order so later parts cover earlier ones.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// a character drawn from its equipment, one sheet of frames a part
public class CharacterRenderer {
    public Part[] parts;

    public static class Part {
        public SpriteSheet sheet;
        public int bulletId;

        public Part(SpriteSheet sheet, int bulletId) {
            this.sheet = sheet;
            this.bulletId = bulletId;
        }
    }

    public CharacterRenderer(Part[] parts) {
        this.parts = parts;
    }

    public void paint(Graphics g, int transform, int frame, int x, int y) {
        for (int i = 0; i < parts.length; i++) {
            parts[i].sheet.paint(frame, x, y, transform, Graphics.BOTTOM | Graphics.HCENTER, g);
        }
    }
}
