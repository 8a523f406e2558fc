package es.ua.dlsi.tree;

import java.util.Iterator;

/**
 * interfaz que deben de implantar todos los arboles  
 * 
 */
public interface ITree  {

    /**
     * Devuelve true sii el arbol es vacio
     */
    public boolean isEmpty();

    /**
     * Devuelve true sii es un nodo hoja
     */
    public boolean isLeaf();

    public IKey getKey();

    /**
     * Raw Iterator: callers cast each child element themselves.
     */
    public Iterator getChildrenIterator();

    public int getNumChildren();
}
