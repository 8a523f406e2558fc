package es.ua.dlsi.im.pr;

public class Prototype
{
	private String className=null;
	private String prototypeName=null;
	private boolean isMainPrototype=false;
		
	/**
	 * @return Returns the className.
	 */
	public final String getClassName()
	{
		return className;
	}
	/**
	 * @param className The className to set.
	 */
	public final void setClassName(String className)
	{
		this.className=className;
	}
	/**
	 * @return Returns the prototypeName.
	 */
	public final String getPrototypeName()
	{
		return prototypeName;
	}
	/**
	 * @param prototypeName The prototypeName to set.
	 */
	public final void setPrototypeName(String prototypeName)
	{
		this.prototypeName=prototypeName;
	}
	
    /**
     * Two Prototypes are equal when their toString text matches. Subclasses such as Sequence
     * define that text; otherwise Object's identity-based text applies. A warning is printed on
     * every call.
     */
    public boolean equals(Object arg)
    {
    	System.err.println("#Using the equals of Prototype instead of the descendant classes");
    	
    	if(!(arg instanceof Prototype))
    	{
    		System.err.println("The other object is not a Prototype in equals");
    		return false;
    	}
    	
		Prototype other=(Prototype) arg;
		return(this.toString().equals(other.toString()));
    }
	/**
	 * @return Returns the isMainPrototype.
	 */
	public final boolean isMainPrototype()
	{
		return isMainPrototype;
	}
	/**
	 * @param isMainPrototype The isMainPrototype to set.
	 */
	public final void setMainPrototype(boolean isMainPrototype)
	{
		this.isMainPrototype=isMainPrototype;
	}
}
