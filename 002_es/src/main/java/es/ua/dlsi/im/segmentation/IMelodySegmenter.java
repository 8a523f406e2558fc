package es.ua.dlsi.im.segmentation;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Voice;

/**
 * It finds the segmentation points (phrase beginnings) of a melody.
 */
public interface IMelodySegmenter {
    /**
     * Returns the notes that begin a segment.
     */
    Note[] segmentate(Voice voice) throws IMException;
}
