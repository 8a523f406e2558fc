/*
 * Couples two prototypes into an ordered pair, x then y. The public constructor rejects a null in
 * either place, but the protected no-argument constructor and the setters leave both members
 * unchecked. toString prints each member's own text in angle brackets, one per line, inside square
 * brackets.
 */
package es.ua.dlsi.im.pr;

public class PrototypePair
{
    protected Prototype x = null;

    protected Prototype y = null;
    
    protected PrototypePair()
    {
    }
    
    public PrototypePair(Prototype x, Prototype y) throws Exception
    {
    	// x is checked first, so when both are null the message names the first param.
    	if(x==null)
    		throw new Exception("The first param is null");
    	else if(y==null)
    		throw new Exception("The second param is null");
    	
    	this.x=x;
    	this.y=y;
    }

	/**
	 * @return Returns the x.
	 */
    public final Prototype getX()
    {
        return x;
    }

	/**
	 * @param x
	 *            The x to set.
	 */
    public final void setX(Prototype x)
    {
        this.x = x;
    }

	/**
	 * @return Returns the y.
	 */
    public final Prototype getY()
    {
        return y;
    }

	/**
	 * @param y
	 *            The y to set.
	 */
    public final void setY(Prototype y)
    {
        this.y = y;
    }
    
    public String toString()
    {
    	StringBuffer sb=new StringBuffer();
    	sb.append('[');
    	sb.append('\n');
    	sb.append('<');
    	// With x or y still null, as after the protected constructor, this call throws a
    	// NullPointerException.
    	sb.append(x.toString());
    	sb.append('>');
    	sb.append('\n');
    	sb.append('<');
    	sb.append(y.toString());
    	sb.append('>');
    	sb.append('\n');
    	sb.append(']');
    	return sb.toString();
    }
}
