/*
 * Loads one image on first use of the class; null if loading fails.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ExtraImages {
    public static Image floatingImage = Shared.loadImage("/floating.png");
}
