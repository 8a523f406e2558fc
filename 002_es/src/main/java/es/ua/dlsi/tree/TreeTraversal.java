package es.ua.dlsi.tree;

import java.util.Iterator;

/**
 * A static utility class to traverse trees using 
 * a iterator and a visitor
 * @see es.ua.dlsi.tree.ITree
 * @see es.ua.dlsi.tree.ITraversalVisitor
 *
 */
public final class TreeTraversal
{
	/**
	 * Traverses the tree using pre-order criterion
	 * @param tree
	 * @param visitor
	 */
	public static void preorderTraversal(ITree tree, ITraversalVisitor visitor) throws TreeException
	{
		// An empty tree produces no visitor calls, not even startTree or endTree.
		if (!tree.isEmpty())
		{
			visitor.startTree();
			// The key is visited before the children here, and after them in postorderTraversal.
			visitor.visitKey(tree.getKey());
			Iterator iter = tree.getChildrenIterator();
			while(iter.hasNext())
			{
				ITree element = (ITree)iter.next();
				preorderTraversal(element, visitor);
			}
			visitor.endTree();
		}
	}

	/**
	 * Traverses the tree using the post-order criterion
	 * @param tree
	 * @param visitor
	 */
	public static void postorderTraversal(ITree tree, ITraversalVisitor visitor) throws TreeException
	{
		if (!tree.isEmpty())
		{
			visitor.startTree();
		 	Iterator iter = tree.getChildrenIterator();
			while(iter.hasNext())
			{
				ITree element = (ITree)iter.next();
				postorderTraversal(element, visitor);
			}
			visitor.visitKey(tree.getKey());
			visitor.endTree();
		}
	}
	/**
	 * Visits only the keys of nodes with no children. It makes no startTree or endTree calls.
	 */
	public static void leavesTraversal(ITree tree, ITraversalVisitor visitor) throws TreeException
	{
		if (!tree.isEmpty())
		{
			if (tree.getNumChildren()==0)
				visitor.visitKey(tree.getKey());
			else
			{
				Iterator iter = tree.getChildrenIterator();
				while(iter.hasNext())
				{
					ITree element = (ITree)iter.next();
					leavesTraversal(element, visitor);
				}
			}
		}
	}
}
