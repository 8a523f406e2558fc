package es.ua.dlsi.im.model;

/**
 * Class NoteCalcFields defines a number of fields used for note storage in importers and analyzers.
 * Contains only attributes (no behavior)
 * 
 * 
 */
public class NoteCalcFields {
   /**
    * Constant used to fill the null pitchContour 
    */
   public final static String EMPTY = "";

   /** Constant used for intervals uninitialized */
   public final static int EMPTY_INTERVAL = 0;

   /** Constant used for inter-onset interval not initialized */
   public final static long EMPTY_IOI = 0;
   
   /** Constant used for inter-onset ratio not initialized */ 
   public final static float EMPTY_IOR = 0;
   
   /** Constant used for note contour not initialized */ 
   public final static String EMPTY_CONTOUR ="";
   
   /** Constant for contour going up */ 
   public final static String CONTOUR_UP="+1";

   /** Constant for contour going down */ 
   public final static String CONTOUR_DOWN="-1";

   /** Constant for equal contour */ 
   public final static String CONTOUR_EQUAL="0";
 
   /** Constant for contour going two ups */
   public final static String CONTOUR_DOUBLE_UP="+2";
   
   /** Constant for contour going two downs */ 
   public final static String CONTOUR_DOUBLE_DOWN="-2";
   

   
   /** pitch contour  for this note <br> */
   private String pitchContour;

   /** harmonic contour  for this note <br> */
   private String hdContour;
      
   /** harmonic interval  for this note <br> */
   private int interval;

   /** rhythm contour  for this note <br> */
   private String rhythmContour;
   
   /** inter-onset time of this note (onset to next onset)*/
   private long ioi;
 
   /** inter-onset ratio of this note */
   private float ior;

   /** note rest <br> */
   private long rest;
   
   /** note_begin_phrase<br> */
   private boolean phraseBegin;

   /** 
    * phrase_end<br>
    * Boolean indicating whether the musical event is associated to the end of a phrase 
    */
   private boolean phraseEnd;

   /**
    * Markup (rest, ioi, ior) annotation for the NoteCalcFields
    */
   private String markup;

   
   /**
    * Gets the harmonic contour field
    * @return the harmonic contour field
    */
   public final String getHdContour() {
      // null until set. This class does not apply EMPTY_CONTOUR or the CONTOUR_ constants, and the
      // setter accepts any string.
      return hdContour;
   }

   /**
    * Sets the harmonic contour field 
    * @param hdContour the harmonic contour to set. EMPTY_CONTOUR can be used for undefined interval. Constants CONTOUR_UP, CONTOUR_DOWN, CONTOUR_DOUBLE_UP, CONTOUR_DOUBLE_DOWN, CONTOUR_EQUAL can be used for specific intervals
    */
   public final void setHdContour(String hdContour) {
      this.hdContour = hdContour;
   }

   /**
    * Gets the harmonic interval field
    * @return the harmonic interval field
    */
   public final int getInterval() {
      // Starts at 0, the value of EMPTY_INTERVAL, so a stored interval of 0 cannot be told apart
      // from an undefined one.
      return interval;
   }

   /**
    * Sets the harmonic interval field
    * @param interval the harmonic interval to set. EMPTY_INTERVAL can be used for undefined interval
    */
   public final void setInterval(int interval) {
      this.interval = interval;
   }

   /**
    * Gets the inter-onset interval
    * @return the interonset interval
    */
   public final long getIoi() {
      // Starts at 0, equal to EMPTY_IOI, so a zero gap between onsets reads the same as undefined.
      return ioi;
   }

   /**
    * Sets the inter-onset interval
    * @param ioi the interonset interval to set. EMPTY_IOI can be used for undefined interval
    */
   public final void setIoi(long ioi) {
      this.ioi = ioi;
   }

   
   /**
    * Gets the inter-onset ratio
    * @return the interonset ratio
    */
   public final float getIor() {
      // Starts at 0.0f, equal to EMPTY_IOR.
      return ior;
   }

   /**
    * Sets the inter-onset ratio
    * @param ior the interonset ratio to set. EMPTY_IOR can be used for undefined ratio
    */
   public final void setIor(float ior) {
      this.ior = ior;
   }
   
   /**
    * Gets the pitch contour field
    * @return the pitch contour field
    */
   public final String getPitchContour() {
      // null until set. Contour constants are signed strings: CONTOUR_UP "+1", CONTOUR_DOWN "-1",
      // CONTOUR_EQUAL "0", and the double forms "+2" and "-2". Compare them with equals, not ==.
      return pitchContour;
   }

   /**
    * Sets the pitch contour field 
    * @param pitchContour the pitch contour to set. EMPTY_CONTOUR can be used for undefined interval. Constants CONTOUR_UP, CONTOUR_DOWN, CONTOUR_DOUBLE_UP, CONTOUR_DOUBLE_DOWN, CONTOUR_EQUAL can be used for specific intervals
    */
   public final void setPitchContour(String pitchContour) {
      this.pitchContour = pitchContour;
   }


   /**
    * Gets the rhythm contour field
    * @return the rhythm contour field
    */
   public final String getRhythmContour() {
      // null until set; it uses the same contour constants as the pitch contour.
      return rhythmContour;
   }

   /**
    * Sets the rhythm contour field 
    * @param rhythmContour the rhythm contour to set. EMPTY_CONTOUR can be used for undefined interval. Constants CONTOUR_UP, CONTOUR_DOWN, CONTOUR_DOUBLE_UP, CONTOUR_DOUBLE_DOWN, CONTOUR_EQUAL can be used for specific intervals
    */
   public final void setRhythmContour(String rhythmContour) {
      this.rhythmContour = rhythmContour;
   }

   
   
   /**
    * @return Returns the rest.
    */
   public final long getRest() {
      // Starts at 0; no unit or range is enforced.
      return rest;
   }
   /**
    * @param rest The rest to set.
    */
   public final void setRest(long rest) {
      this.rest = rest;
   }
   /**
    * @return Returns the phraseBegin.
    */
   public final boolean isPhraseBegin() {
      // false until setPhraseBegin(true) is called.
      return phraseBegin;
   }
   /**
    * @return Returns the phraseEnd.
    */
   public final boolean isPhraseEnd() {
      // false until setPhraseEnd(true) is called.
      return phraseEnd;
   }
   /**
    * @param phraseBegin The phraseBegin to set.
    */
   public final void setPhraseBegin(boolean phraseBegin) {
      this.phraseBegin = phraseBegin;
   }
   /**
    * @param phraseEnd indicates if the note is the ending note in its phrase
    */
   public void setPhraseEnd(boolean phraseEnd) {
      // Unlike the other accessors, setPhraseEnd and setMarkup are not final, so subclasses can
      // override them.
      this.phraseEnd = phraseEnd;
   }

   
   /**
    * Sets a markup annotation that join graphical symbols, rest, ior and ioi values
    * @param markup the markup to set
    */
   public void setMarkup(String markup) {
      // Stored as given; no format is checked.
      this.markup = markup;
   }

   /**
    * Gets a markup annotation that join graphical symbols, rest, ior and ioi values
    * @return Returns the markup.
    */
   public final String getMarkup() {
      return markup;
   }
   
}
