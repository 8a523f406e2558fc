package es.ua.dlsi.im.tree;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.model.KeyChange;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Keeps one weight per KeyChange in a map ordered by KeyChange. A lower weight means a better key.
 */
public class TonalityTreeKey implements IPolyphonicKeyDecorator {

    private TreeMap keys;

    //Comparator used for ranking
	private static Comparator rankingComparator=null;

    public TonalityTreeKey() {
		rankingComparator=new Comparator() {

			// Sorts by ascending weight and breaks ties by KeyChange order, so rank() always finds
			// equal weights next to each other.
			public int compare(Object firstO, Object secondO) {
				Map.Entry first=(Map.Entry)firstO;
				Map.Entry second=(Map.Entry)secondO;
				float fvalue=((Float)first.getValue()).floatValue();
				float svalue=((Float)second.getValue()).floatValue();
				
				//this is the real comparisson
				if (fvalue<svalue) {
					return -1;
				} 
				if (fvalue>svalue) {
					return 1;
				}
				//both wheight are equal. Order by key
				KeyChange fkey=(KeyChange)first.getKey();
				KeyChange skey=(KeyChange)second.getKey();
				return fkey.compareTo(skey);
			}
			
			public boolean equals(Object o) {
				return false;
			}
		};
        
        keys=new TreeMap();
    }

    /**
     * Adding the same key again replaces its weight.
     */
    public void addTonality(KeyChange key, float wheight) {
        keys.put(key, new Float(wheight));
    }

	/**
	 * A key that was never added gets Float.MAX_VALUE, the worst possible weight.
	 */
	public float getTonalityWheight(KeyChange key) {
		Object value=keys.get(key);
		if (value==null) {
			return Float.MAX_VALUE;
		}
		return ((Float)value).floatValue();
	}

    public String toString() {
        StringBuffer sb=new StringBuffer();
        sb.append('(');
        for(Iterator iter=keys.entrySet().iterator();iter.hasNext();) {
            Map.Entry entry=(Map.Entry)iter.next();
            sb.append(entry.getKey());
            sb.append('=');
            sb.append(entry.getValue());
            if (iter.hasNext()) {
                sb.append(',');
            }
        }
        sb.append(')');
        return sb.toString();
    }

    /**
     * Returns every key sharing the lowest weight, in KeyChange order. With no keys the array is
     * empty. After rank() this gives every key of rank 1.
     */
    public KeyChange[] bestWheight() {
        float best=Float.MAX_VALUE;
        Vector bestKey=null;
        for(Iterator iter=keys.entrySet().iterator();iter.hasNext();) {
            Map.Entry entry=(Map.Entry)iter.next();
            //See if the value of the current key is best than the current stored value
            float fvalue=((Float)entry.getValue()).floatValue();
            if (bestKey!=null && fvalue==best) {
                //if best add to the vector, the new possible tonality/
                bestKey.add((KeyChange)entry.getKey());
            } else if (bestKey==null || fvalue<best) {
                best=fvalue;
                bestKey=new Vector();
                bestKey.add((KeyChange)entry.getKey());
            }
        }
        if (bestKey==null) {
            return new KeyChange[]{};
        }
        KeyChange[] result=new KeyChange[bestKey.size()];
        for(int i=0;i<bestKey.size();i++) {
            result[i]=(KeyChange)bestKey.get(i);
        }
        return result;
    }

	/**
	 * This methods modity the weights in such a way they become their equivalent rankings.
	 * Keys with the same weight will share the same ranking (this may impact later the 
	 * diatonic interval propagation rules that in case of keys with same ranking will do pitch
	 * propagation). Lower rankings are achieved by keys with lower weights. The maximum 
	 * ranking is 8. Each distinct weight gets the next ranking, e.g. the following set of
	 * weights sorted in ascending order:
	 * 2,4,4,7,7,8,9
	 * Their ranking would be:
	 * 1,2,2,3,3,4,5
	 * @throws IMException if the weights are not properly sorted
	 */
	public void rank() throws IMException {
		//An array is created to sort the elements (Entry class)
		Vector v=new Vector();
		for(Iterator iter=keys.entrySet().iterator();iter.hasNext();) {
			Map.Entry entry=(Map.Entry)iter.next();
			// The entries belong to the map itself, so setValue below overwrites the weights in
			// place and the original weights are lost.
			v.add(entry);
		}
		//Sort the elements
		Collections.sort(v, rankingComparator);
		//Modify the values
		float lastValue=-Float.MAX_VALUE;
		// lastValue starts below any ordinary weight, so the first entry always opens rank 1.
		int rank=0;
		for(int i=0;i<v.size();i++) {
			Map.Entry entry=(Map.Entry)v.get(i);
			float fvalue=((Float)entry.getValue()).floatValue();
			//Change the ranking if needed
			if (fvalue>lastValue) {
				//fvalue is greater than the last. Get the next ranking, with cap in 8
				if (rank<8) {
					rank++;
				}
				lastValue=fvalue;
			} else if (fvalue<lastValue) {
				//This should never happen
				throw new IMException("The sorting previous to the ranking has not worked");
			}
			//UPDATE the new weight (ranking)
			entry.setValue(new Float(rank));
		}
	}

}
