package es.ua.dlsi.tree;

import es.ua.dlsi.im.pr.Prototype;

import java.util.Iterator;
import java.util.Vector;

/**
 * A tree with an <code>IKey</code> in each node and an ordered list of children.
 * Being a <code>Prototype</code>, a tree can be classified by the edit distance learners.
 * @see es.ua.dlsi.tree.ITree
 * @see es.ua.dlsi.tree.IKey
 */
public class Tree extends Prototype implements ITree
{
	private Tree parent;
	private IKey key;
	/**
	 * Children in insertion order
	 */
	private Vector children;
	/**
	 * Number of nodes of this subtree, set by computeSizeAndIndex
	 */
	private int precomputedSize;
	/**
	 * Postorder number of this node (1..size of the tree), set by computeSizeAndIndex
	 */
	private int index;

	/**
	 * Creates an empty tree (no key, no children). The tree is not added to the
	 * children of the parent: the caller does it with addChild
	 * @param aparent the parent tree, null for a root
	 */
	public Tree(Tree aparent)
	{
		parent=aparent;
		key=null;
		children=new Vector();
	}

	/**
	 * A tree is empty when it has no key
	 */
	public boolean isEmpty()
	{
		return key==null;
	}

	public boolean isLeaf()
	{
		return children.isEmpty();
	}

	public boolean isRoot()
	{
		return parent==null;
	}

	public IKey getKey()
	{
		return key;
	}

	public void setKey(IKey akey)
	{
		key=akey;
	}

	public Tree getParent()
	{
		return parent;
	}

	/**
	 * @return the depth of this node: 0 for the root, the parent's level plus 1 otherwise
	 */
	public int getLevel()
	{
		int level=0;
		for (Tree t=parent;t!=null;t=t.parent)
			level++;
		return level;
	}

	public int getNumChildren()
	{
		return children.size();
	}

	public Tree getChild(int i)
	{
		return (Tree) children.get(i);
	}

	public Iterator getChildrenIterator()
	{
		return children.iterator();
	}

	/**
	 * Appends a child and makes this tree its parent
	 * @param child
	 * @throws TreeException if the child is null
	 */
	public void addChild(Tree child) throws TreeException
	{
		if (child==null)
			throw new TreeException("Cannot add a null child");
		child.parent=this;
		children.add(child);
	}

	/**
	 * Removes the i-th child (by position)
	 */
	public void removeChild(int i)
	{
		children.remove(i);
	}

	public void removeChildren()
	{
		children.clear();
	}

	/**
	 * Removes the key and the children
	 */
	public void clear()
	{
		key=null;
		children.clear();
	}

	/**
	 * Label of the root for the edit distances
	 * @param differentiateInnerNodes if true, an inner node is labelled "I" followed by its
	 * level and its number of children (e.g. "I1:3") instead of by its key
	 * @return the label
	 */
	public String getRootLabel(boolean differentiateInnerNodes)
	{
		if (differentiateInnerNodes && !isLeaf())
			return "I"+getLevel()+":"+getNumChildren();
		return key.getStringLabel();
	}

	/**
	 * Numbers the nodes of the tree in postorder from 1 (the root gets the size of the tree)
	 * and stores in each node the size of its subtree
	 */
	public void computeSizeAndIndex()
	{
		computeSizeAndIndex(0);
	}

	/**
	 * @param lastIndex the index given to the last node numbered before this subtree
	 * @return the index of this node, the highest in its subtree
	 */
	private int computeSizeAndIndex(int lastIndex)
	{
		int last=lastIndex;
		for (int i=0;i<getNumChildren();i++)
			last=getChild(i).computeSizeAndIndex(last);
		index=last+1;
		precomputedSize=index-lastIndex;
		return index;
	}

	/**
	 * @return the number of nodes of this subtree computed by the last computeSizeAndIndex
	 */
	public int getPrecomputedSize()
	{
		return precomputedSize;
	}

	/**
	 * @return the index given by the last computeSizeAndIndex
	 */
	public int getIndex()
	{
		return index;
	}

	/**
	 * Parenthesis notation: "(key children)", "()" for an empty tree
	 */
	public String toString()
	{
		StringBuffer sb=new StringBuffer();
		sb.append('(');
		if (!isEmpty())
		{
			sb.append(key.toString());
			for (int i=0;i<getNumChildren();i++)
				sb.append(getChild(i).toString());
		}
		sb.append(')');
		return sb.toString();
	}
}
