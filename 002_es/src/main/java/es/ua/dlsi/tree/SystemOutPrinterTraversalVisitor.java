package es.ua.dlsi.tree;

/**
 * Implementation of a visitor that prints the contents of the tree on the screen
 * @see es.ua.dlsi.tree.ITraversalVisitor
 * @see es.ua.dlsi.tree.IKey#toString()
 *
 */
public class SystemOutPrinterTraversalVisitor implements ITraversalVisitor 
{

	/* (non-Javadoc)
	 * @see es.ua.dlsi.tree.ITraversalVisitor#startTree()
	 */
	public void startTree() {
		// println(char) prints the parenthesis alone on its own line.
		System.out.println(	'(');
	}

	/* (non-Javadoc)
	 * @see es.ua.dlsi.tree.ITraversalVisitor#visitKey(es.ua.dlsi.tree.IKey)
	 */
	public void visitKey(IKey key) {
		// The output depends entirely on the key's toString.
		System.out.println(key.toString());
	}

	/* (non-Javadoc)
	 * @see es.ua.dlsi.tree.ITraversalVisitor#endTree()
	 */
	public void endTree() {
		System.out.println(')');
	}

	/* (non-Javadoc)
	 * @see es.ua.dlsi.tree.ITraversalVisitor#getCollectedData()
	 */
	public Object getCollectedData() {
		// This visitor collects nothing.
		return null;
	}

}
