package es.ua.dlsi.im.tree;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.model.IMConstants;
import es.ua.dlsi.im.model.Measure;
import es.ua.dlsi.im.model.NotatedNote;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.util.Vector;

/**
 * Converts a Tree Song into a new Voice of a Song, one measure per child of the root.
 */
public class TreeSong2Song {
    private long time;
    
    public TreeSong2Song() {
    }
    
    /**
     * Appends a new voice to the song, one measure per root child, numbered from 1. A root with no
     * children still adds an empty voice. Every child must be a TreeSong or the cast fails.
     */
    public Voice convertTree2Voice(TreeSong treeSong, Song song) throws IMException, NoMeterException {
        Voice voice = song.addVoice();
        // Reset per call only, not per measure, so note onsets run on across measure boundaries.
        time = 0l;
        
        for (int i = 0; i < treeSong.getNumChildren(); i++) {
            // traverse the tree to add notes to current measure
            Vector v = new Vector();
            traverseTree((TreeSong) treeSong.getChild(i), v, voice);

            long suma = 0;
	    NotatedNote[] nn = new NotatedNote[v.size()];
	    for (int j = 0; j < nn.length; j++) {
	        nn[j] = (NotatedNote) v.get(j);
		suma += nn[j].getDuration();
            }            


            // create Measure
            voice.addMeasureAndNotes(new Measure(i+1, song.getMeasureDuration(), nn));                
        }

        return voice;
    }

    /**
     * Appends leaves left to right into v, each starting where the previous one ended. Empty
     * subtrees add neither notes nor time.
     */
    private void traverseTree(TreeSong tree, Vector v, Voice voice) throws IMException {
        if (tree.isEmpty()) {
            // do nothing.
        }
        else if (tree.isLeaf() && !tree.isRoot()) {
            // create a notatednote whose figure is given by the leaf level
            TreeSongKey key = (TreeSongKey) tree.getKey();
            // The figure comes from the leaf depth: index is level minus one, so a leaf at level 1
            // takes FIGURES[0].
            NotatedNote note =
            new NotatedNote(
                voice, 
                time, 
                key.getNotatedNote().getOctave(), 
                key.getNotatedNote().getFoldedPitch(), 
                IMConstants.FIGURES[tree.getLevel()-1], 
                0);
            v.add(note);
            // Advance only after the note is built, so it starts at the old time.
            time += note.getDuration();
        }
        else {
            // traverse the children
            int nchildren = tree.getNumChildren();
            for (int i = 0; i < nchildren; i++) traverseTree((TreeSong) tree.getChild(i), v, voice);
        }
    }
}
