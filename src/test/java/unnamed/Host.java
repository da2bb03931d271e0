/*
 * Builds a MicroEmulator device with no display component, so Canvas and Image work inside plain
 * JUnit, then starts a match and runs 20 ticks. ticks and hold call coreLG.update directly instead
 * of run(), which gives the tests exact control of time. pixel reads one colour back from an
 * image.
 */
package unnamed;

import java.io.InputStream;
import javax.microedition.lcdui.Image;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

// MicroEmulator's device without a window, then a new match started as GameMidlet starts it, its characters landed
public class Host {
    public static coreLG start() {
        // DeviceFactory keeps one device for the whole JVM, so it is built only on the first start
        // and reused across tests.
        if (DeviceFactory.getDevice() == null) {
            setUpDevice();
        }
        // turnEnded is static and would otherwise keep its value from the previous test; it is
        // reset before the new canvas is built.
        GameCharacter.turnEnded = false;
        new coreLG();
        // The 20 ticks let the characters fall onto the ground before any test begins.
        ticks(20);
        return coreLG.instance;
    }

    public static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            coreLG.instance.update();
        }
    }

    // a key held for n ticks, as the key handlers see it, then released
    public static void hold(int keyCode, int n) {
        // Calls the handlers as the platform would. The extra update after the release lets the
        // game see the key go up, so one hold makes n + 1 updates in all.
        coreLG.instance.keyPressed(keyCode);
        ticks(n);
        coreLG.instance.keyReleased(keyCode);
        coreLG.instance.update();
    }

    public static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is masked off, so results compare with plain 0xRRGGBB values.
        return rgb[0] & 0xffffff;
    }

    private static void setUpDevice() {
        // A one-element array lets the anonymous context return the display, which can itself be
        // built only from that context.
        final J2SEDeviceDisplay[] display = new J2SEDeviceDisplay[1];
        final FontManager fonts = new J2SEFontManager();
        final InputMethod input = new J2SEInputMethod();
        EmulatorContext context = new EmulatorContext() {
            public DisplayComponent getDisplayComponent() {
                // A null display component means nothing is shown in a window.
                return null;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return display[0];
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            public InputStream getResourceAsStream(String name) {
                return Host.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                // Refusing every platform request keeps the tests from opening anything outside
                // the JVM.
                return false;
            }
        };
        display[0] = new J2SEDeviceDisplay(context);
        J2SEDevice device = new J2SEDevice();
        device.init(context);
        // The device must be initialised with the context before it is registered.
        DeviceFactory.setDevice(device);
    }
}
