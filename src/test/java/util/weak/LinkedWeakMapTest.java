/*
 * Tests check LinkedWeakMap as a map kept in insertion order: getOrAdd adds at the tail or returns
 * the value already there, remove unlinks an entry at the head, in the middle or at the tail, and
 * three iterators walk it. of builds a map whose values are the upper-cased keys, and keys joins
 * the keys an iterator yields, so each order can be compared as one string. The last test removes
 * entries while iterators are open, to show each one goes on over what is left.
 */
package util.weak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

public class LinkedWeakMapTest {

    static LinkedWeakMap of(String... keys) {
        LinkedWeakMap map = new LinkedWeakMap();
        for (String key : keys) {
            map.getOrAdd(key, key.toUpperCase());
        }
        return map;
    }

    static String keys(Iterator iterator) {
        StringBuilder keys = new StringBuilder();
        while (iterator.hasNext()) {
            keys.append(((Map.Entry) iterator.next()).getKey());
        }
        return keys.toString();
    }

    @Test
    public void getOrAddAddsAtTailOrReturnsExistingValue() {
        LinkedWeakMap map = of("a", "b");
        // An existing key keeps its value B, and the offered value is dropped.
        assertEquals("B", map.getOrAdd("b", "other"));
        // A new key returns null and is added at the tail.
        assertNull(map.getOrAdd("c", "C"));
        assertEquals(3, map.size());
        assertEquals("a", map.getFirst().getKey());
        assertEquals("C", map.getLast().getValue());
        assertEquals("[a=A, b=B, c=C]", map.toString());
    }

    @Test
    public void removeUnlinksHeadMiddleAndTail() {
        LinkedWeakMap map = of("a", "b", "c", "d");
        assertEquals("B", map.remove("b"));
        assertNull(map.remove("b"));
        map.remove("a");
        map.remove("d");
        assertEquals(1, map.size());
        assertEquals("c", map.getFirst().getKey());
        assertEquals("c", map.getLast().getKey());
        // Equality goes by content: a map newly built with just c equals the trimmed one.
        assertEquals(of("c"), map);
    }

    @Test
    public void iteratesAscendingDescendingAndForward() {
        LinkedWeakMap map = of("a", "b", "c");
        assertEquals("abc", keys(map.iterator()));
        assertEquals("cba", keys(map.descendingIterator()));
        assertEquals("abc", keys(map.newIterator()));
        assertFalse(new LinkedWeakMap().iterator().hasNext());
        Iterator none = new LinkedWeakMap().newIterator();
        assertFalse(none.hasNext());
    }

    @Test
    public void iteratorsStayValidWhenTheirEntryIsRemoved() {
        LinkedWeakMap map = of("a", "b", "c", "d");
        Iterator ascending = map.iterator();
        Iterator descending = map.descendingIterator();
        Iterator forward = map.newIterator();
        ascending.next();
        descending.next();
        forward.next();
        forward.next();
        // By now ascending has taken a, descending has taken d, and forward has taken a and b.
        // Removing b and d, including the entries that descending and forward stand on, still lets
        // them go on: ascending yields c, descending yields c then a, and forward yields c.
        map.remove("b");
        map.remove("d");
        assertEquals("c", keys(ascending));
        assertEquals("ca", keys(descending));
        assertEquals("c", keys(forward));
    }
}
