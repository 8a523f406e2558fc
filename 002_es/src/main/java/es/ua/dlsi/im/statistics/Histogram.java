package es.ua.dlsi.im.statistics;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Counts of elements (Integer, Long or String keys), kept in the order they were
 * first added.
 */
public class Histogram {
	private LinkedHashMap counts;

	public Histogram() {
		counts = new LinkedHashMap();
	}

	/**
	 * Starts with the given keys counted 0, in that order.
	 */
	public Histogram(String[] keys) {
		this();
		for (int i = 0; i < keys.length; i++) {
			counts.put(keys[i], new Integer(0));
		}
	}

	public void addElement(Object key) {
		addElement(key, 1);
	}

	public void addElement(Object key, int count) {
		counts.put(key, new Integer(getCountOfElement(key) + count));
	}

	public int getCountOfElement(Object key) {
		Integer n = (Integer) counts.get(key);
		return n == null ? 0 : n.intValue();
	}

	/**
	 * Sum of all counts.
	 */
	public int getCountOfElements() {
		int total = 0;
		for (Iterator it = counts.values().iterator(); it.hasNext();) {
			total += ((Integer) it.next()).intValue();
		}
		return total;
	}

	/**
	 * The most frequent element, the first added on a tie; null when empty.
	 */
	public Object getMaxElement() {
		Object max = null;
		int maxCount = -1;
		for (Iterator it = counts.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			int n = getCountOfElement(key);
			if (n > maxCount) {
				max = key;
				maxCount = n;
			}
		}
		return max;
	}

	/**
	 * Number of distinct elements.
	 */
	public int size() {
		return counts.size();
	}

	/**
	 * The counts of the given keys, comma separated.
	 */
	public String toStringWithoutHeader(String[] keys) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < keys.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(getCountOfElement(keys[i]));
		}
		return sb.toString();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (Iterator it = counts.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			sb.append(key);
			sb.append('\t');
			sb.append(getCountOfElement(key));
			sb.append('\n');
		}
		return sb.toString();
	}

	public void printHistogram() {
		System.out.print(toString());
	}
}
