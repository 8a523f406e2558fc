package es.ua.dlsi.tree;

/**
 * Interfaz que deben de implementar los Keys del ITree
 *
 */
public interface IKey {

    /**
     * Key as a text label.
     */
    public String getStringLabel();
}
