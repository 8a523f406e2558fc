package es.ua.dlsi.tree;

/**
 * A key holding a string
 */
public class StringKey implements IKey
{
	private String string;

	public StringKey(String astring)
	{
		string=astring;
	}

	public String getStringLabel()
	{
		return string;
	}

	public String toString()
	{
		return string;
	}

	/**
	 * Two StringKeys are equal when their strings are
	 */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof StringKey))
			return false;
		return string.equals(((StringKey)obj).string);
	}

	public int hashCode()
	{
		return string.hashCode();
	}
}
