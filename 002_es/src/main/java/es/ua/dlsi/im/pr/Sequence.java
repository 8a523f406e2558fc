/*
 * Holds a fixed-length array of elements with an optional Vector of notes, as a Prototype compared
 * element by element. Constructors fill the array from a given array, from a Vector, or from the
 * front of an array cut to a maximum size. get, length and getStringArray read that array. equals
 * compares lengths and then each pair of elements by their own equals, and invert reverses both
 * elements and notes by building new containers.
 */
package es.ua.dlsi.im.pr;

import java.util.Iterator;
import java.util.Vector;

/**
 * Represents a sequence of objects
 * 
 */
public class Sequence extends Prototype
{
    protected Vector notes;

    /**
     * Fixed in size once built; invert replaces it with a new array rather than reordering it in
     * place.
     */
    private Object[] elements;

    public Sequence(Vector notes, Object[] elements)
    {
        // The given array is stored as it is, so later changes to it show through this sequence.
        this.elements = elements;
        this.notes = notes;
    }

    public Sequence(Vector notes, Vector v)
    {
        this.notes = notes;
        this.elements = new Object[v.size()];
        int i = 0;
        for (Iterator iter = v.iterator(); iter.hasNext();)
        {
            this.elements[i] = iter.next();
            i++;
        }
    }

    /**
     * Crea una <code>Sequence</code> partiendo de <code>representation</code>
     * y limitando el tamaño a <code>max</code>.
     */
    public Sequence(Vector notes, Object[] representation, int max)
    {
        this.notes = notes;
        // Keeps at most max elements from the front: with max 3 and a representation of 5,
        // elements holds the first 3, while a max above the length keeps all of them.
        this.elements = new Object[Math.min(max, representation.length)];

        for (int i = 0; i < this.elements.length; i++)
            this.elements[i] = representation[i];
    }

    public Object get(int i)
    {
        return this.elements[i];
    }

    public int length()
    {
        return this.elements.length;
    }

    public boolean equals(Object arg)
    {
        if (!(arg instanceof Sequence))
        {
            System.err.println("The other object is not a Sequence in equals");
            return false;
        }

        Sequence other = (Sequence) arg;

        if (this.elements.length != other.length())
            return false;

        // Comprobamos uno a uno que son iguales
        for (int i = 0; i < this.elements.length; i++)
            if (!this.elements[i].equals(other.elements[i]))
                return false;

        return true;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < this.elements.length; i++)
        {
            if (i > 0)
                sb.append(',');

            sb.append(this.elements[i].toString());
        }
        return sb.toString();
    }

    /**
     * @return Returns the elements.
     */
    public Object[] getObjects()
    {
        return elements;
    }

    /**
     * @return Returns the notes.
     */
    public Vector getNotes()
    {
        return notes;
    }

    /**
     * Intercambia los elementos del principio por los del final (también en las notas, si las hay)
     */
    public void invert()
    {
        Object[] reversed = new Object[this.elements.length];

        // i walks forward while j walks back: for length 4, element 0 goes to slot 3 and element 3
        // to slot 0.
        for (int i = 0, j = reversed.length - 1; i < reversed.length; i++, j--)
            reversed[j] = this.elements[i];

        this.elements = reversed;

        // Notes are optional; when they are null, only the elements are reversed.
        if (this.notes != null)
        {                               
            Vector reversedNotes = new Vector();

            for (int i = this.notes.size() - 1; i >= 0; i--)
                reversedNotes.add(this.notes.get(i));

            this.notes = reversedNotes;
        }
    }

    public String[] getStringArray()
    {
        String[] result = new String[this.elements.length];
        for (int i = 0; i < result.length; i++)
            result[i] = this.elements[i].toString();

        return result;
    }
}
