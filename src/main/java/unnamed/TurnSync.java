/*
 * A single shared object for threads to synchronize on.
 */
package unnamed;

public class TurnSync {
    public static final Object lock = new Object();
}
