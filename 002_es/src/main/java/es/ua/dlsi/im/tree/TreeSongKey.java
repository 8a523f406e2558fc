package es.ua.dlsi.im.tree;

import es.ua.dlsi.im.model.NotatedNote;
import es.ua.dlsi.tree.IKey;

/**
 * Keys of an implicit tree Song
 *
 */
public class TreeSongKey implements IKey {
    /**
     * Twelve chromatic labels, index 0 is C and each next index is a semitone up.
     */
    public static final String [] NOTE_LABELS = {"C" ,"Cs" ,"D" ,"Ds" ,"E" ,"F" ,"Fs" ,"G" ,"Gs" ,"A" ,"As" ,"B"};

    private NotatedNote notatedNote;
    /**
     * Stays null until a propagation rule sets it.
     */
    private String propagationRuleApplied=null;

    public TreeSongKey() {
        notatedNote=null;
    }

    public TreeSongKey(NotatedNote anote) {
        notatedNote=anote;
    }

    public NotatedNote getNotatedNote() {
        return notatedNote;
    }

    
    public void setNotatedNote(NotatedNote note) {
        this.notatedNote = note;
    }

    /** 
     *A key is empty if there is not a notatedNote
     */
    public boolean isEmpty() {
        // Only a null note counts as empty.
        if (notatedNote == null) {
            return true;
        }
        else return false;
    }

    /**
     * A key refers to a note if notatedNote is not null and is not a silence
     */
    public boolean isNote() {
        // A silence key is neither empty nor a note.
        if (notatedNote!=null && !notatedNote.isSilence()) {
            return true;
        }
        return false;
    }

    public final String getPropagationRuleApplied() {
        return propagationRuleApplied;
    }

    public final void setPropagationRuleApplied(String propagationRuleApplied) {
        this.propagationRuleApplied = propagationRuleApplied;
    }

    public String getStringLabel() {
        // This class does not override toString, so the label is Object's default form.
        return toString();
    }

}
