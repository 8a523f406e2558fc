package es.ua.dlsi.im.tree;

/**
 * Marker interface for polyphonic key decorators
 */
public interface IPolyphonicKeyDecorator 
{
}
