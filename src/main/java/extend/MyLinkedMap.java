/*
 * Extends LinkedHashMap with lookup by position.
 */
package extend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps insertion order and also hands out its entries by position.
 */
public class MyLinkedMap<K, V> extends LinkedHashMap<K, V> {

    /**
     * The entry at the given position in insertion order, or null past the end.
     */
    public Map.Entry<K, V> getEntry(int index) {
        // Walks the entries from the first, so a lookup takes index steps; a negative index never
        // matches and also gives null.
        int i = 0;
        for (Map.Entry<K, V> entry : entrySet()) {
            if (i++ == index) return entry;
        }
        return null;
    }
}
