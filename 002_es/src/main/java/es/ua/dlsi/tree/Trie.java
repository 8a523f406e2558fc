package es.ua.dlsi.tree;

import es.ua.dlsi.im.pr.Sequence;
import es.ua.dlsi.tree.im.suffixtree.SuffixTrie;
import es.ua.dlsi.tree.im.suffixtree.TrieKey;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A trie storing strings
 * @see es.ua.dlsi.im.pr.Sequence
 *
 */
public class Trie extends Tree
{
	/**
	 * Children indexed by their label's toString. Labels with equal strings share one child.
	 */
	protected Hashtable mappedChildren;
	/**
	 * Creates an instance of an empty trie using a 
	 * parent tree
	 * @param aparent the parent tree
	 */
	public Trie(Tree aparent)
	{
		super(aparent);
		mappedChildren = new Hashtable();
	}
	/**
	 * Creates an instance of an empty trie
	 */
	public Trie()
	{
		super(null);
		// The root's label is null, so path collection adds nothing for it.
		setKey(new TrieKey(null));
		mappedChildren = new Hashtable();
	}
	/**
	 * Inserts a sequence into the trie with a limit of levels
	 * @param maxDepth maximum number of levels to insert
	 * @param sequence a sequence of objects
	 * @param from start position of the sequence
	 * @throws TreeException
	 * @see es.ua.dlsi.im.pr.Sequence#get(int)
	 */
	protected void insert(int maxDepth, Sequence sequence, int from) throws TreeException
	{
		insert(maxDepth, sequence, from, 0);
	}	
	public void insert(Sequence sequence) throws TreeException
	{
		// Stores the whole sequence from position 0, one level per element.
		insert(sequence.length(), sequence, 0);

	}
	/**
	 * Inserts a sequence into the trie (recursive version)
	 * @param maxDepth maximum number of levels to insert
	 * @param sequence a sequence of objects
	 * @param from start position of the sequence
	 * @param currentLevel the number of the current level
	 * @throws TreeException
	 * @see es.ua.dlsi.im.pr.Sequence#get(int)
	 */
	public void insert(int maxDepth, Sequence sequence, int from, int currentLevel) throws TreeException
	{
		// Insertion stops after maxDepth levels counted from currentLevel, or at the end of the
		// sequence.
		if (currentLevel < maxDepth && from < sequence.length())
		{
			Trie child;
			// A leaf has no children, so the lookup is skipped. Only an existing child's counter
			// is incremented.
			if (isLeaf())
				child = addChild(new TrieKey(sequence.get(from)));
			else
			{
				child = getChild(sequence.get(from));
				if (child == null)
					child = addChild(new TrieKey(sequence.get(from)));
				else
					((TrieKey)child.getKey()).incCounter();
			}
			child.insert(maxDepth, sequence, from+1, currentLevel+1);
		}
	}
	public void insertInverted(Sequence sequence) throws TreeException
	{
		// Walks from the last element to the first, so root-to-leaf paths read the sequence
		// reversed. An empty sequence inserts nothing.
		insertInverted(sequence, sequence.length()-1);
	}
	public void insertInverted(Sequence sequence, int to) throws TreeException
	{
		if (to >= 0)
		{
			Trie child;
			if (isLeaf())
				child = addChild(new TrieKey(sequence.get(to)));
			else
			{
				child = getChild(sequence.get(to));
				if (child == null) 
					child = addChild(new TrieKey(sequence.get(to)));
				else
					((TrieKey)child.getKey()).incCounter();
			}
			child.insertInverted(sequence, to-1);
		}
	}
	/**
	 * Returns the child for an element
	 * @param element
	 * @return the trie
	 */
	private Trie getChild(Object element)
	{
		// Must use the same toString key that addChild stores.
		return (Trie) mappedChildren.get(element.toString());		
	}
	/**
	 * Adds a child to a trie from a key
	 * @param key the key of the new child
	 * @return a new trie
	 * @throws TreeException
	 */
	protected Trie addChild(TrieKey key) throws TreeException
	{
		Trie st = new Trie(this);
		st.setKey(key);
		addChild(st);
		// The label must be non-null. Both children structures must stay in step.
		mappedChildren.put(key.getLabel().toString(), st);
		return st;
	}
	/**
	 * Returns a vector of paths (vectors of objects) where 
	 * the counter of each key in each branch is > min param
	 * @param min minimum value the counter has to have
	 * @return a vector of paths
	 */
	public Vector getPathsVisitedMoreThan(int min)
	{
		Vector paths = new Vector();
		getPathsVisitedMoreThan(paths, new Vector(), min);
		return paths;
	}
	/**
	 * Returns a vector of paths (vectors of objects) , without checking
	 * the counter; that means to return all the possible paths
	 * @return a vector of paths
	 */
	public Vector getPaths()
	{
		Vector paths = new Vector();
		// -1 lets through every node whose counter is non-negative.
		getPathsVisitedMoreThan(paths, new Vector(), -1);
		return paths;
	}
	/**
	 * Returns a vector of paths (vectors of objects) where 
	 * the counter of each key in each branch is > min param
	 * @param paths the vector of paths to be returned
	 * @param currentPath the path from the root to the current node
	 * @param min the minimum counter to be visited
	 * @return true if the subtree has been visited (the path's added)
	 */
	private boolean getPathsVisitedMoreThan(Vector paths, Vector currentPath, int min)
	{
		boolean result = false;
		boolean pathAdded = false;
		// The root always passes, whatever its counter.
		if (isRoot() || ((TrieKey)getKey()).getCounter() > min)
		{
			// Each child gets its own copy, so siblings never see each other's labels.
			Vector path = (Vector) currentPath.clone();
			result = true;
			if (((TrieKey)getKey()).getLabel() != null)
				path.add(((TrieKey)getKey()).getLabel());
			int numChildren = getNumChildren();
			for (int i=0;i<numChildren;i++)
			{
				Trie child = (Trie) getChild(i);
				boolean thisPathAdded = child.getPathsVisitedMoreThan(paths, path, min);
				pathAdded = pathAdded || thisPathAdded;
			}
			//no child added a longer path
			if (!pathAdded)
				//the path must be added into the paths vector
				paths.add(path);
		}
		return result;
	}
	/**
	 * Removes all the trees that have been visited less than 
	 * "min" times
	 * @param min
	 */
	public void removeTreesVisitedLessThan(int min)
	{
		//foreach child
		for (int i=getNumChildren()-1; i>=0; i--)
		{
			// Every child is a Trie, as created by addChild.
			Trie child = (Trie) getChild(i);
			TrieKey sfk = (TrieKey) child.getKey();
			// A counter equal to min is kept.
			if (sfk.getCounter() < min) //if child tree has less than min
			{
				// The child is removed from the label map and the child list together so both stay
				// consistent.
				mappedChildren.remove(sfk.getLabel().toString());
				removeChild(i);				
			} //end child visited less than
			else //otherwise prune the child's subtrees
			{
				child.removeTreesVisitedLessThan(min);
			}
		}
	}
}
