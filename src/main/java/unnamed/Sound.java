/*
 * Plays a 100 ms tone at MIDI note 60 + id, volume 50; errors are ignored.
 */
package unnamed;

import javax.microedition.media.Manager;

public class Sound {
    public static void play(int id) {
        try {
            Manager.playTone(60 + id, 100, 50);
        } catch (Exception e) {
            // no sound device
        }
    }
}
