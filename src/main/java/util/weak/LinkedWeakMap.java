/*
 * Keeps key-value entries in insertion order in a doubly linked list, finding keys by a linear
 * scan. Every iterator it hands out is stored as a key in a WeakHashMap, so iterators that are no
 * longer reachable drop out by themselves. Before it unlinks a node, remove notifies every live
 * iterator so each can step past the removed entry. Ascending and descending iterators stop at the
 * end node captured when they were created, while the forward iterator follows links lazily and
 * also sees entries appended later.
 */
package util.weak;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Simple unsynchronized doubly linked list of key-value entries. Live iterators are tracked
 * weakly so that removals can update them.
 *
 */
public class LinkedWeakMap implements Iterable {
	/**
	 * Called while the removed node is still linked, so implementations can read its neighbours.
	 */
	static interface NodeRemovalListener {
		void onNodeRemoved(Node node);
	}

	/**
	 * Immutable entry whose equality compares key and value with equals, so a null key or value
	 * throws when compared.
	 */
	static class Node implements Map.Entry {
		final Object key;
		final Object value;
		Node next;
		Node prev;

		Node(Object key, Object value) {
			this.key = key;
			this.value = value;
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (!(o instanceof Node)) {
				return false;
			}
			final Node other = (Node) o;
			return key.equals(other.key) && value.equals(other.value);
		}

		@Override
		public Object getKey() {
			return key;
		}

		@Override
		public Object getValue() {
			return value;
		}

		@Override
		public Object setValue(Object value) {
			throw new UnsupportedOperationException("An entry modification is not supported");
		}

		@Override
		public String toString() {
			return key + "=" + value;
		}

	}

	static class AscendingIterator extends LinkedIterator {
		AscendingIterator(Node head, Node tail) {
			super(head, tail);
		}

		@Override
		Node nextOf(Node node) {
			return node.next;
		}

		@Override
		Node previousOf(Node node) {
			return node.prev;
		}

	}

	private static class DescendingIterator extends LinkedIterator {

		DescendingIterator(Node head, Node tail) {
			super(head, tail);
		}

		@Override
		Node nextOf(Node node) {
			return node.prev;
		}

		@Override
		Node previousOf(Node node) {
			return node.next;
		}
	}

	/**
	 * end is the last node to return and nextNode the next one; advanceNode yields null once
	 * nextNode has reached end, which ends iteration.
	 */
	private static abstract class LinkedIterator implements Iterator, NodeRemovalListener {
		Node end;
		Node nextNode;

		LinkedIterator(Node head, Node tail) {
			this.end = tail;
			this.nextNode = head;
		}

		private Node advanceNode() {
			return nextNode != end && end != null ? nextOf(nextNode) : null;
		}

		abstract Node nextOf(Node node);

		/**
		 * When the removed node is both next and end, iteration ends. Otherwise a removed end
		 * moves back one step and a removed next moves forward, using links that are still intact.
		 */
		@Override
		public void onNodeRemoved(Node node) {
			if (end == node && node == nextNode) {
				nextNode = end = null;
			}
			if (end == node) {
				end = previousOf(end);
			}
			if (nextNode == node) {
				nextNode = advanceNode();
			}
		}

		@Override
		public Map.Entry next() {
			final Node nn = nextNode;
			nextNode = advanceNode();
			return nn;
		}

		@Override
		public boolean hasNext() {
			return nextNode != null;
		}

		abstract Node previousOf(Node node);

	}

	/**
	 * started means the next call reads head, and it is set again when the current node was head
	 * and gets removed. Example: at B in A,B,C, removing B moves current to A, and next then
	 * returns A.next, which is now C.
	 */
	private class ForwardIterator implements Iterator, NodeRemovalListener {
		private Node current;
		private boolean started = true;

		@Override
		public void onNodeRemoved(Node node) {
			if (node == current) {
				current = current.prev;
				started = current == null;
			}
		}

		@Override
		public Map.Entry next() {
			if (started) {
				current = head;
				started = false;
			} else {
				current = current != null ? current.next : null;
			}
			return current;
		}

		@Override
		public boolean hasNext() {
			return started ? head != null : current != null && current.next != null;
		}
	}

	private Node head;

	private WeakHashMap iterators = new WeakHashMap();
	private Node tail;

	private int size = 0;

	public Map.Entry getFirst() {
		return head;
	}

	/**
	 * Scans from head; stored keys must be non-null because equals is called on each of them.
	 */
	protected Node findNode(Object key) {
		Node n = head;
		while (n != null) {
			if (n.key.equals(key)) {
				return n;
			}
			n = n.next;
		}
		return null;
	}

	public Iterator newIterator() {
		ForwardIterator iter = new ForwardIterator();
		iterators.put(iter, Boolean.FALSE);
		return iter;
	}

	public Iterator descendingIterator() {
		// Passes tail as the start and head as the end, so iteration walks prev links back to
		// head.
		Iterator descIter = new DescendingIterator(tail, head);
		iterators.put(descIter, Boolean.FALSE);
		return descIter;
	}

	public Map.Entry getLast() {
		return tail;
	}

	/**
	 * Equal when the sizes match and the entries compare equal pair by pair in list order.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof LinkedWeakMap)) {
			return false;
		}
		final LinkedWeakMap other = (LinkedWeakMap) o;
		if (size() != other.size()) {
			return false;
		}
		final Iterator<Map.Entry> iter = iterator();
		final Iterator<Map.Entry> otherIter = other.iterator();
		while (iter.hasNext() && otherIter.hasNext()) {
			final Map.Entry entry = iter.next();
			final Object otherEntry = otherIter.next();
			if (entry == null && otherEntry != null || entry != null && !entry.equals(otherEntry)) {
				return false;
			}
		}
		return !iter.hasNext() && !otherIter.hasNext();
	}

	/**
	 * Appends without checking for an existing key; getOrAdd is the method that checks for
	 * duplicates.
	 */
	protected Node addLast(Object key, Object value) {
		Node node = new Node(key, value);
		++size;
		if (tail == null) {
			tail = head = node;
			return node;
		}
		tail.next = node;
		node.prev = tail;
		tail = node;
		return node;
	}

	/**
	 * Adds the node as the tail of the list if not found.
	 *
	 * @param key
	 *            key to look for.
	 * @param value
	 *            value to set as tail.
	 * @return value of a found key, null if a new entry added.
	 */
	public Object getOrAdd(Object key, Object value) {
		Node n = findNode(key);
		if (n != null) {
			return n.value;
		}
		addLast(key, value);
		return null;
	}

	public Object remove(Object key) {
		Node keyNode = findNode(key);
		if (keyNode == null) {
			return null;
		}
		--size;
		// Listeners run before unlinking, so they can still follow the removed node's next and
		// prev links.
		if (!iterators.isEmpty()) {
			for (Iterator<NodeRemovalListener> iter = iterators.keySet().iterator(); iter.hasNext();) {
				iter.next().onNodeRemoved(keyNode);
			}
		}
		Node prev = keyNode.prev;
		if (prev != null) {
			prev.next = keyNode.next;
		} else {
			head = keyNode.next;
		}
		Node next = keyNode.next;
		if (next != null) {
			next.prev = prev;
		} else {
			tail = prev;
		}
		keyNode.next = keyNode.prev = null;
		return keyNode.value;
	}

	@Override
	public Iterator iterator() {
		// Captures the current head and tail, so nodes appended later are not visited; an empty
		// list yields no elements.
		Iterator iter = new AscendingIterator(head, tail);
		iterators.put(iter, Boolean.FALSE);
		return iter;
	}

	public int size() {
		return size;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("[");
		for (Iterator iter = iterator(); iter.hasNext();) {
			buf.append(iter.next().toString());
			if (iter.hasNext()) {
				buf.append(", ");
			}
		}
		buf.append("]");
		return buf.toString();
	}
}
