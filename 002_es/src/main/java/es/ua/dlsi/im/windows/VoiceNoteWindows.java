package es.ua.dlsi.im.windows;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;

import java.util.Vector;

/**
 * Esta clase está asociada a una voz de una canción y contiene las ventanas que representan
 * también dicha voz
 * 
 */
public class VoiceNoteWindows  {

	
	private Vector windows= new Vector();
	private SlidingWindow currentSlidingWindow;	
	private Voice ParentVoice;


	public VoiceNoteWindows() {
		super();
		currentSlidingWindow=new SlidingWindow();				
		ParentVoice=null;		
	}
	
	public VoiceNoteWindows(SlidingWindow sw) {
		super();
		currentSlidingWindow=sw;				
		ParentVoice=null;		
	}
	
	public VoiceNoteWindows(SlidingWindow sw,Voice voice) {
		super();
		currentSlidingWindow=sw;				
		ParentVoice=voice;		
		extractWindows();
	}
		
	public void extractWindows(Voice voice) {
		ParentVoice=voice;	
		extractWindows();
	}
	
	/**
	 * Needs ParentVoice to be set. Each call appends to the existing windows list rather than
	 * replacing it.
	 */
	private void extractWindows()
	{
	
		Note lastNote;
		Note actNote;
		int numNotes=ParentVoice.getNumNotes();
		
		// debe de estar ordenado!
		try {
			// Window count comes from the note at the last index, so notes are put in time order
			// first.
			ParentVoice.checkNotesAreOrderedInTime();
		}
		catch(IMException e){
			ParentVoice.orderNotesByTime();
		}
		int cont=0;		
		int prevWindow;
		// crear todas las ventanas hasta el final de la ultima nota
		if(numNotes>0){
			lastNote=ParentVoice.getNote(numNotes-1);
			
			// Window starts are spaced getD() apart, up to and including the last note's end.
			// Example: time 10, duration 4, D=5 gives starts 0, 5, 10.
			for(int j=0;j<=lastNote.getTime()+lastNote.getDuration();j+=currentSlidingWindow.getD()){
				NoteWindow currWin=new NoteWindow(currentSlidingWindow,j,ParentVoice);
				windows.add(currWin);
				cont++;
				
			}
		}
		// calcular cada nota cuantas ventanas afecta y annadir en cada una de ellas
		for(int i=0;i< numNotes;i++){
			actNote=ParentVoice.getNote(i);
			// Index of the latest window starting at or before the note. Example: time 12, D=5
			// gives window 2. This only works while list index equals start/D.
			prevWindow=new Long(actNote.getTime()/currentSlidingWindow.getD()).intValue(); 
			// seguro que cae en esta?
			if(actNote.getTime()<(prevWindow*currentSlidingWindow.getD()+currentSlidingWindow.getW())){
				NoteWindow win=null;
				win=(NoteWindow)windows.get(prevWindow);
				win.setSize(win.getSize()+1);
				
				win.setDuration(win.getDuration()+actNote.getDuration());								
				
				// -1 means no note yet. Notes are visited in index order, so the smallest index is
				// kept.
				if(win.getFirstNote()==-1)
					win.setFirstNote(i);
				// seguro que cae en alguna anterior tambien
				boolean dentro=true;
				// Earlier windows end earlier, so the walk stops at the first one the note misses.
				for(int j=prevWindow-1;j>=0 && dentro ;j--){
				
					if(actNote.getTime()<(j*currentSlidingWindow.getD()+currentSlidingWindow.getW())){
						win=(NoteWindow)windows.get(j);
						win.setSize(win.getSize()+1);
						win.setDuration(win.getDuration()+actNote.getDuration());
						if(win.getFirstNote()==-1)
							win.setFirstNote(i);
					}
					else{
						dentro=false;
					}
				
				}	
				
			}		
			else
			{
				
				System.out.println("prevWindow="+Integer.toString(prevWindow));
				System.out.println("ERROR: nota fuera de todas las ventanas");
			
			}
							
		}
				
	}
	
	public NoteWindow  getWindow(int pos)
	{
		return (NoteWindow)windows.get(pos);
	}

	/**
	 * Elimina las ventanas que tengan un tamaño menor al dado ATENCION:cuidado con
	 * la indexacion de vectores y las ventanas que se quedan en la jerarquia
	 */
	public int removeUselessWindows(int minSize){
		int removed=0;
		System.out.println("hay "+windows.size()+" ventanas");
		for(int i=0;i<windows.size();i++) {
			System.out.println("ventana "+i);
			NoteWindow win=((NoteWindow)windows.get(i));
			if(win.getSize()<minSize) {
				System.out.println("borrar ventana "+i+" con "+win.getSize()+" elementos");
				// remove() shifts later windows down, so i is stepped back to recheck the same
				// index. After this, index no longer equals start/D.
				windows.remove(i);
				i--;
				removed++;
			}
		}
		return removed;
	}
	
	public void calcDescriptors(DescriptorsParam dp, Song parentSong){
		for(int i=0;i<windows.size();i++) {
			NoteWindow win=((NoteWindow)windows.get(i));
			win.calcDescriptors(dp,parentSong);
		}
	}
		
	public Vector getResults() {
		Vector resultsWindows=new Vector();
		for(int i=0;i<windows.size();i++){
			NoteWindow win=(NoteWindow)windows.get(i);
			// Windows with no notes are left out of the results.
			if(win.getSize()>0)
			{
				resultsWindows.add(win.getResults());
			}
		}
		return resultsWindows;
					
	}
	
	public int size() {
		return windows.size();
	}

}
