package es.ua.dlsi.tree;

/**
 * Implementación del patron Visitor para recorrer un ITree
 * 
 */
public interface ITraversalVisitor {

	public void startTree();
	
	public void visitKey(IKey key) throws TreeException;
	
	public void endTree();
	
	/**
	 * Typed as Object, so each visitor chooses its own result type.
	 */
	public Object getCollectedData();
	
}
