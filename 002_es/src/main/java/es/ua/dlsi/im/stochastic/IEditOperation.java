package es.ua.dlsi.im.stochastic;

import java.io.Serializable;

/**
 * Implementations must keep equals and hashCode consistent, and getEpsilonValue gives the value
 * marking an empty side. They are Serializable so that a model file can hold them.
 */
public interface IEditOperation extends Serializable {


    public String toString();

    public boolean equals(Object o);
    public int hashCode();

    /**
     * Returns the value for epsilon in this object
     * @return
     */
    public Object getEpsilonValue();
}
