package es.ua.dlsi.im.stochastic;

/**
 * Implementations must keep equals and hashCode consistent, and getEpsilonValue gives the value
 * marking an empty side.
 */
public interface IEditOperation {


    public String toString();

    public boolean equals(Object o);
    public int hashCode();

    /**
     * Returns the value for epsilon in this object
     * @return
     */
    public Object getEpsilonValue();
}
