/*
 * Sets the game up only while coreLG.instance is null: it connects to the address in the server
 * property or a local default, shows a new coreLG and runs coreLG.instance on a new thread.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
    protected void startApp() {
        if (coreLG.instance == null) {
            String address = System.getProperty("server");
            MessageSender.getInstance().connect(address != null ? address : "socket://localhost:5555");
            Display.getDisplay(this).setCurrent(new coreLG());
            new Thread(coreLG.instance).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
