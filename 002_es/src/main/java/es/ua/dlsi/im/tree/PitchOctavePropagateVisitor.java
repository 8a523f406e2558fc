package es.ua.dlsi.im.tree;

import es.ua.dlsi.im.IMException;

/**
 * Propagation visitor that takes two keys as equal when both hold notes
 * with the same folded pitch and octave
 */
public class PitchOctavePropagateVisitor implements IPropagateVisitor
{
	/**
	 * False when either key is empty or a silence
	 */
	public boolean equalKeys(TreeSongKey k1, TreeSongKey k2) throws IMException
	{
		if (!k1.isNote() || !k2.isNote())
			return false;
		return k1.getNotatedNote().getFoldedPitch()==k2.getNotatedNote().getFoldedPitch()
			&& k1.getNotatedNote().getOctave()==k2.getNotatedNote().getOctave();
	}
}
