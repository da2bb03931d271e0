/*
 * Keeps one Item per id; getItem creates a zero-count Item on first request and returns that same
 * object afterwards, so it never returns null.
 */
package unnamed;

import java.util.Hashtable;

// the player's items by id
public class Inventory {
    private static Hashtable items = new Hashtable();

    public static class Item {
        public int count;
    }

    public static Item getItem(int id) {
        Item item = (Item) items.get(new Integer(id));
        if (item == null) {
            item = new Item();
            items.put(new Integer(id), item);
        }
        return item;
    }
}
