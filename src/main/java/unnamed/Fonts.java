/*
 * Text drawers that each paint in one fixed colour; drawString anchors text at its bottom, centred
 * for align 2 or 3 and left-aligned for anything else.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Fonts {
    public static Fonts teamFont = new Fonts(0x0000ff);
    public static Fonts enemyFont = new Fonts(0xff0000);
    public static Fonts damageFont = new Fonts(0xff0000);
    public static Fonts expFont = new Fonts(0xffff00);
    private int color;

    public Fonts(int color) {
        this.color = color;
    }

    public void drawString(Graphics g, String text, int x, int y, int align) {
        g.setColor(color);
        g.drawString(text, x, y, Graphics.BOTTOM | (align == 2 || align == 3 ? Graphics.HCENTER : Graphics.LEFT));
    }
}
