package es.ua.dlsi.tree;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An implementation of a suffix tree
 *
 */
public class SuffixTreeUkkonen implements ITree
{
	/**
	 * Suffix link. The root's link is set to the auxiliary node built in insertSequence.
	 */
	private SuffixTreeUkkonen sLink;
	private boolean isLeaf;
	/**
	 * Outgoing edges, keyed by a one-character String holding the edge's first character. Each
	 * value is a _PairStrngST of label range and target node.
	 */
	private Map branches;
	/**
	 * A strng
	 *
	 */
	public class _Strng
	{
		/**
		 * Inclusive start and end indices into the inserted sequence. The range is empty when
		 * right < left.
		 */
		private int left;
		private int right;
		
		/**
		 * Creates a new <code>_Strng</code> structure
		 * @param aleft
		 * @param aright
		 * @throws SuffixTreeException
		 */
		_Strng(int aleft, int aright) throws SuffixTreeException
		{
			if (aleft<0 || aright<0)
				throw new SuffixTreeException("_Strng, the value of aleft or aright is < 0");
			left = aleft;
			right = aright;
		}
		/**
		 * Returns true if this strng is empty
		 * @return a boolean
		 */
		boolean isEmptyStrng()
		{
			if (this.right<this.left)
				return true;
			return false;	
		}
		
	}
	/**
	 * A pair strng-suffix tree 
	 *
	 */
	public class _PairStrngST
	{
		private _Strng fst;
		private SuffixTreeUkkonen snd;
	
		/**
		 * Creates a new <code>_PairStrngST</code> object
		 * @param fst
		 * @param snd
		 */
		_PairStrngST(_Strng fst, SuffixTreeUkkonen snd)
		{
			this.fst = fst;
			this.snd = snd;
		}
	}
	/**
	 * A _PairBoolST object
	 *
	 */
	public class _PairBoolST
	{
		boolean fst;
		SuffixTreeUkkonen snd;
	
		_PairBoolST(boolean fst, SuffixTreeUkkonen snd)
		{
			this.fst = fst;
			this.snd = snd;
		}
	}
	/**
	 * A pair suffix tree integer
	 *
	 */
	public class _PairSTInt
	{
		SuffixTreeUkkonen fst;
		int snd;
	
		_PairSTInt(SuffixTreeUkkonen fst, int snd) throws SuffixTreeException
		{	
			if (snd < 0 )
				throw new SuffixTreeException("The _PairSTInt second param is < 0");
			this.fst = fst;
			this.snd = snd;
		}
	}
	private static final int INFINITY = Integer.MAX_VALUE;

	/**
	 * Creates an instance of <code>SuffixTree</code>
	 *
	 */
	public SuffixTreeUkkonen()
	{
		branches = new Hashtable();
		sLink = null;
		isLeaf = true;
	}
	/**
	 * Sets a branch
	 * @param c the string
	 * @param pair an object of type <code>_PairStrngST</code>
	 */
	private void setBranch(char c, _PairStrngST pair)
	{
		// Both setBranch and getBranch build the same one-character String key, so lookups match
		// insertions.
		char s[] = new char[1];
		s[0] = c;
		branches.put(new String(s), pair);
	}

	/**
	 * Returns information about the branch
	 * @param c the string
	 * @return an object of type <code>_PairStrngST</code>
	 */
	private _PairStrngST getBranch(char c)
	{
		char s[] = new char[1];
		s[0] = c;
		return (_PairStrngST) branches.get(new String(s));
	}	

	private void addTransition(int left, int right, SuffixTreeUkkonen s, String sequence) throws SuffixTreeException
	{
		// The edge is keyed by the character at its left index. Any existing edge starting with
		// the same character is replaced.
		setBranch(sequence.charAt(left), new _PairStrngST(new _Strng(left,right),s));
		isLeaf = false;
	}
	/**
	 * Tests whether the point (s, k..p) can be followed by character t. If it cannot and the point
	 * lies inside an edge, the edge is split and the new middle node is returned with false.
	 */
	private _PairBoolST test_and_split(SuffixTreeUkkonen s, int k, int p, char t, String sequence) throws SuffixTreeException
	{
		SuffixTreeUkkonen r;
		if (k<=p)
		{
			_PairStrngST w1ands1 = s.getBranch(sequence.charAt(k));
			SuffixTreeUkkonen s1 = w1ands1.snd;
			int k1 = w1ands1.fst.left;
			int p1 = w1ands1.fst.right;
			// The character just past the p-k+1 characters already matched on the edge. For edge
			// 3..8 with k=5 and p=6, that is position 5.
			if (t == sequence.charAt(k1+p-k+1))
				return new _PairBoolST(true,s);
			else
			{
				r=new SuffixTreeUkkonen();
				// For edge 3..8 with p-k=1, s now reaches r over 3..4 and r reaches s1 over 5..8.
				// This overwrites the old edge, since it has the same first character.
				s.addTransition(k1,k1+p-k,r,sequence);
				r.addTransition(k1+p-k+1,p1,s1,sequence);
				return new _PairBoolST(false,r);
			}
		}
		else
			return new _PairBoolST(s.getBranch(t)!=null,s);
	}
	/**
	 * Walks down from s while whole edges fit inside k..p, advancing k past each one. Returns the
	 * closest explicit node and the remaining start.
	 */
	private _PairSTInt canonize(SuffixTreeUkkonen s, int k, int p, String sequence) throws SuffixTreeException
	{
		if (p < k)
			return new _PairSTInt(s,k);
		else
		{
			_PairStrngST w1ands1 = s.getBranch(sequence.charAt(k));
			SuffixTreeUkkonen s1 = w1ands1.snd;
			int k1 = w1ands1.fst.left;
			int p1 = w1ands1.fst.right;
			// The edge length p1-k1+1 must not exceed the remaining length p-k+1. For edge 2..4
			// with k=10 and p=14, k becomes 13.
			while (p1-k1<=p-k)
			{
				k = k+p1-k1+1;
				s = s1;
				// Once k passes p, p-k is negative, so the stale edge bounds end the loop.
				if (k<=p)
				{
					w1ands1 = s.getBranch(sequence.charAt(k));
					s1 = w1ands1.snd;
					k1 = w1ands1.fst.left;
					p1 = w1ands1.fst.right;
				}
			}
			return new _PairSTInt(s,k); 
		}
	}
	private _PairSTInt upDate(SuffixTreeUkkonen s, int k, int i, String sequence) throws SuffixTreeException
	{	
		boolean endPoint;
		SuffixTreeUkkonen r;
		// Starting oldr at this means no node is yet waiting for a suffix link. The root is never
		// linked here.
		SuffixTreeUkkonen oldr = this;
		_PairBoolST endAndr = test_and_split(s,k,i-1,sequence.charAt(i), sequence);
		endPoint = endAndr.fst;
		r = endAndr.snd;
		while (!endPoint)
		{	
			r.addTransition(i, sequence.length()-1, new SuffixTreeUkkonen(), sequence);
			if (oldr != this)
				oldr.sLink = r;
			oldr = r;
			// From the root this follows the link to the auxiliary node, whose edges lead back to
			// the root. Canonizing there consumes one character.
			_PairSTInt sAndk = canonize(s.sLink,k,i-1, sequence);
			s = sAndk.fst;
			k = sAndk.snd;
			endAndr = test_and_split(s,k,i-1,sequence.charAt(i), sequence);
			endPoint = endAndr.fst;
			r = endAndr.snd;
		}
		// The last node created in this phase links to the node where the walk stopped.
		if (oldr != this)
			oldr.sLink = s;
		return new _PairSTInt(s,k);
	}
	public void insertSequence(String sequence) throws SuffixTreeException
	{
		int k, i;
		_PairSTInt sAndk;
		SuffixTreeUkkonen s;
		// Auxiliary node with a one-character edge back to this root for every character. Repeated
		// characters overwrite each other but still lead to the root.
		SuffixTreeUkkonen bt = new SuffixTreeUkkonen();
		for (i=0; i<sequence.length(); i++)
			bt.addTransition(i,i, this, sequence);
		this.sLink = bt;
		s=this;
		k=0;
		// An empty sequence skips this loop, leaving only the link to the auxiliary node.
		for (i=0;i<=sequence.length()-1;i++)
		{	
			sAndk = upDate(s,k,i, sequence);
			s = sAndk.fst;
			k = sAndk.snd;
			// Now that character i is part of the point, the point is canonized with p=i.
			sAndk = canonize(s,k,i, sequence);
			s = sAndk.fst;
			k = sAndk.snd;
		}
	}
	/* (non-Javadoc)
	 * @see es.ua.dlsi.tree.ITree#isEmpty()
	 */
	public boolean isEmpty() {
		// Always false, so traversals and exporters descend into every node.
		return false;
	}
	/* (non-Javadoc)
	 * @see es.ua.dlsi.tree.ITree#isLeaf()
	 */
	public boolean isLeaf() {
		// This is decided by the branch map, not by the isLeaf field.
		return branches.isEmpty();
	}
	public IKey getKey() {
		return new IKey()
		{
			public String visit() {
				// Every node's key visits as "A".
				return "A";
			}
			public String getStringLabel() {
				// TODO Arreglar esto
				return null;
			}
		};
	}
	/* (non-Javadoc)
	 * @see es.ua.dlsi.tree.ITree#getChildrenIterator()
	 */
	public Iterator getChildrenIterator() {		
		// The iterator yields the child nodes held in the map's _PairStrngST values.
		List children = new ArrayList();
		Iterator it = branches.values().iterator();
		while (it.hasNext())
			children.add(((_PairStrngST) it.next()).snd);
		return children.iterator();
	}
	/* (non-Javadoc)
	 * @see es.ua.dlsi.tree.ITree#getNumChildren()
	 */
	public int getNumChildren() {
		return branches.size();
	}
	/**
	 * Creates a string representation of the tree<br>
	 * Example: 
	 * <code>st.show(sb,"","",sequence);</code>
	 * @param sb the buffer the representation is appended to
	 * @param prefix
	 * @param label
	 * @param sequence the inserted sequence
	 */
	public void show(StringBuffer sb, String prefix, String label, String sequence)
	{
		if (isLeaf())
			sb.append(prefix+label+"leaf\n");
		else
		{
			int count=0;
			String spaces = "";
			// Pads the label length minus one with spaces, then adds '|'. The label "(3:ab)|"
			// gives six spaces and '|'.
			for (int i=1;i<label.length();i++)
				spaces += " ";
			spaces+='|';
			String childPrefix = prefix+spaces;
			Set entries=branches.entrySet();  
			Iterator iterator=entries.iterator();  
			while(iterator.hasNext())
			{  
				Map.Entry element=(Map.Entry)iterator.next();
				String key = (String) element.getKey();
				_PairStrngST wAndT2 = (_PairStrngST) element.getValue();
				count++;
				_Strng w = wAndT2.fst;
				SuffixTreeUkkonen child = wAndT2.snd;
				// Positions print 1-based. The end is right+1 because right is inclusive.
				String x = "("+(w.left+1)+":"+sequence.substring(w.left,w.right+1)+")|";
				// Before the second child the parent's label line is repeated. Later children get
				// only a connector line. Hashtable order is unspecified.
				if (count>1)
					sb.append((count==2 ? prefix+label : childPrefix) +"\n");
				child.show(sb, childPrefix, x, sequence);
			}
		}
	}

}
