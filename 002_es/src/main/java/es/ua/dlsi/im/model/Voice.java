/*
 * Holds one voice of a Song as two time-ordered note sequences: the played notes, with pitch and
 * tick durations, and the notated notes, which are split into measures and expressed as figures
 * with dots and ties. constructNotatedVersion quantizes the played notes, fills gaps with rests,
 * cuts notes at bar lines and breaks each piece into figures through createNotatedNotes,
 * registering every Measure with addMeasureAndNotes. constructPlayedVersion goes the other way and
 * merges tied notated pieces back into single played notes. poly2Mono and polyReduction remove
 * overlaps, generateNotesCalculatedFields derives contours, intervals, IOI and IOR for a
 * monophonic voice, and segmentate writes phrase marks into those derived fields. Measure and
 * figure lengths always come from the owning Song, and the notated accessors throw IMException
 * until notatedNotes has been built.
 */
package es.ua.dlsi.im.model;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.NoMeterException;
import es.ua.dlsi.im.segmentation.IMelodySegmenter;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

public class Voice {

      /**
       * Owning song; quantization, notation and every measure-number calculation ask it for
       * measure and figure durations in ticks.
       */
      private Song song;
      /**
       * This is the vector of notes really played in the musical sound.
       */
      private Vector notes;
      /**
       * This is the vector of notes as they are typed and
       * represented in a music score.
       */
      private Vector notatedNotes;
      /**
       * Phrase objects appended by addPhrase; no other method here reads or rebuilds this vector.
       */
      private Vector phrases;
      /**
       * Measures in measure-number order; getMeasure maps number n to index n - 1, and
       * constructNotatedVersion appends one Measure per closed bar.
       */
      private Vector measures;
      /**
       * The metaelements associated to this voice
       */
      private Vector metaelements;
      /**
       * Built lazily on the first poly2Mono call and stored statically, so every Voice shares one
       * instance; it orders the event list L.
       */
      private static Comparator poly2MonoComparatorNotesByTime = null;

      /**
       * Also built lazily and shared; it orders the active-pitch set P so that its first element
       * is the highest sounding pitch.
       */
      private static Comparator poly2MonoComparatorNotesByKey = null;

      /**
       * Shared comparator created on the first orderNotesByTime call.
       */
      private static Comparator comparatorNotesByTime = null;

      private String name = null;

      private String abbreviatedName = null;

      /**
       * Stays -1 until setMidiChannel assigns a channel.
       */
      private int midiChannel = -1;

      public Voice( Song asong ) {
            notes = new Vector();
            phrases = new Vector();
            // Null here means the notated version has not been built; getNumNotatedNotes,
            // getNotatedNote, getNotatedNotes and getFirstMeasureWithNotatedNotes test for this
            // null and throw.
            notatedNotes = null; // we initialize later

            measures = new Vector();
            metaelements = new Vector();
            song = asong;

      }

      /**
       * Use this method only to add notes (not silences)
       *
       * @param note
       * @throws es.ua.dlsi.im.IMException
       */
      public void addNote( Note note ) throws IMException {
            //rests are not allowed in the played notes
            if( note.isSilence() ) {
                  // Played notes carry a real pitch; rests only enter this voice through notated
                  // notes or fillUpWithRests, which bypasses this check.
                  throw new IMException( "Cannot add a rest/silence to the played notes of a voice. Use NotatedNotes instead" );
            }
            // we put the notes ordered in time
            if( notes.size() == 0 ) {
                  notes.add( note );
            } else {
                  // The new note is moved back past notes that start later than it, or at the
                  // same time with a higher pitch. It may be inserted at index 0.
                  int i = notes.size() - 1;
                  // Example: with notes (time 0, pitch 60), (10, 64), (10, 67), adding (10, 65)
                  // starts at index 2, steps past (10, 67) because its pitch is higher, stops at
                  // (10, 64) and inserts at index 2.
                  while( i >= 0 && ( getNote( i ).getTime() > note.getTime() || ( getNote( i ).getTime() == note.getTime() && getNote( i ).getMidiNote() > note.getMidiNote() ) ) ) {
                        i--;
                  }
                  // Insertion goes right after the last note that is not later, so a note equal in
                  // time and pitch to an existing one lands after it and earlier insertions keep
                  // their order.
                  notes.add( i + 1, note );
            }

      }

      /**
       * Replaces any notated notes with an empty vector, so the notated getters stop throwing; the
       * measures vector is left as it is.
       */
      public void createEmptyNotatedNotes() {
            notatedNotes = new Vector();
      }

      /**
       * Creates the vector lazily and keeps it sorted by onset alone; pitch is ignored, so notes
       * with the same time stay in the order they were added.
       */
      public void addNotatedNote( NotatedNote note ) {
            if( notatedNotes == null ) {
                  notatedNotes = new Vector();
            }
            // we put the notatedNotes ordered in time
            if( notatedNotes.size() == 0 ) {
                  notatedNotes.add( note );
            } else {
                  int i = notatedNotes.size() - 1;
                  // Walks back from the end past notated notes that start strictly later, so
                  // appending in time order costs a single comparison.
                  while( i >= 0 && ( (NotatedNote)notatedNotes.get( i )).getTime() > note.getTime() ) {
                        i--;
                  }
                  notatedNotes.add( i + 1, note );
            }
      }

      public int getNumNotes() {
            return notes.size();
      }

      public Note getNote( int i ) {
            return (Note)notes.get( i );
      }

      /**
       * Throws until constructNotatedVersion, createEmptyNotatedNotes or addNotatedNote has
       * created the vector.
       */
      public int getNumNotatedNotes() throws IMException {
            if( notatedNotes == null ) {
                  throw new IMException( "Notated notes is not still constructed, call constructNotatedVersion first" );
            }
            return notatedNotes.size();
      }

      public NotatedNote getNotatedNote( int i ) throws IMException {
            if( notatedNotes == null ) {
                  throw new IMException( "Notated notes is not still constructed, call constructNotatedVersion first" );
            }
            return (NotatedNote)notatedNotes.get( i );
      }

      @Override
      public boolean equals( Object other ) {
            // returns true if all notes in this and other are equal
            // and they are in the same order. Rests are ignored

            if( !( other instanceof Voice ) ) {
                  // A non-Voice argument is reported on standard error and compared as unequal
                  // instead of throwing.
                  System.err.println( "The object to be compared is not a Voice" );
                  return false;
            }
            Voice another = (Voice)other;
            boolean res = true;
            int i = 0, j = 0;
            // Two indices advance independently so that rests in either voice are skipped without
            // being matched; such rests can come from fillUpWithRests.
            while( res && i < notes.size() && j < another.notes.size() ) {
                  if( getNote( i ).isSilence() ) {
                        i++;
                        continue;
                  }
                  if( another.getNote( j ).isSilence() ) {
                        j++;
                        continue;
                  }
                  res = getNote( i ).equals( another.getNote( j ) );
                  i++;
                  j++;
                  if( !res ) {
                        // Both indices have already been incremented, so the printed positions
                        // count from one.
                        System.out.println( "Distinct in this " + i + "th element and the other's " + j + "th element" );
                  }
            }
            if( res ) {
                  // additional check to ensure that there are no more notes after
                  // i and j in their respective vectors
                  while( i < notes.size() && getNote( i ).isSilence() ) {
                        i++;
                  }
                  while( j < another.notes.size() && another.getNote( j ).isSilence() ) {
                        j++;
                  }
                  // After skipping trailing rests, both voices must be exhausted; a voice with
                  // extra real notes after a matching prefix is therefore unequal.
                  res = i == notes.size() && j == another.notes.size();
            }

            return res;
      }

      public Song getSong() {
            return song;
      }

      public void setSong( Song song ) {
            this.song = song;
      }

      /**
       * This method calls quantize and constructs notatedNotes, filling the
       * gaps with rests and splitting the notes at the measure bars.
       *
       * @param meterChanges
       * @param quantizationFigure
       */
      public void constructNotatedVersion( Vector meterChanges, int quantizationFigure ) throws NoMeterException, IMException {
            // An empty voice gets an empty notated vector and no measures, and quantize is never
            // called.
            if( notes.size() == 0 ) {
                  notatedNotes = new Vector();
                  return;
            }
            // Quantizes onsets and ends in place on the played notes, so after this call the
            // played version itself is changed.
            quantize( quantizationFigure, true );
            notatedNotes = new Vector();

            // Ahora construye un vector de notas en las que se han rellenado
            // los huecos por silencios, y se parte en la longitud de compas
            Meter meter = (Meter)meterChanges.get( 0 );
            // Bar length is taken from the song, so the code treats the meter as constant for the
            // whole voice.
            long tPorCompas = getSong().getMeasureDuration();
            // Shortest notatable length; gaps below it are absorbed into the preceding note, and
            // pieces below it are never written as separate figures.
            long minDuration = song.getFigureDuration( quantizationFigure );
            // from now on, we suppose constant meter
            Vector auxNotes = new Vector();

            // Create rests at song's start:
            if( getNote( 0 ).getTime() != 0 ) {
                  // A leading rest covers the time from tick 0 to the first onset, so measure one
                  // starts at zero.
                  auxNotes.add( new Note( this, 0, -1, getNote( 0 ).getTime() ) );
            }

            // now traverse the notes and create rests
            for( int i = 0; i < notes.size() - 1; i++ ) {
                  // Stops one short of the end because each step compares a note with its
                  // successor; the last note is appended after the loop.
                  Note current = getNote( i );
                  Note next = getNote( i + 1 );
                  auxNotes.add( current );

                  // Negative when the notes overlap, in which case no rest is created and the
                  // overlap is left to the splitting loop.
                  long gap = next.getTime() - ( current.getTime() + current.getDuration() );

                  // Example: with minDuration 120, a note at 0 lasting 400 and the next at 450
                  // gives gap 50, so the note grows to 450; if the next note were at 700 the gap
                  // of 300 would become a rest at 400 lasting 300.
                  if( gap > 0 ) {  //there is a rest
                        if( gap < minDuration ) {  //but too small
                              //extend the current note duration until the next note and drop the rest
                              current.setDuration( current.getDuration() + gap );
                        } else {
                              //add the rest and continue, the rests are cut in the next loop if necessary
                              auxNotes.add( new Note( this, current.getTime() + current.getDuration(), -1, gap ) );
                        }
                  }
            }

            // and add the last note:
            Note last = getNote( notes.size() - 1 );
            // The final note never gets a trailing rest here; the last measure is padded after the
            // splitting loop.
            auxNotes.add( last );

            // and now we cut long notes on the measure bar.
            Vector measureNotes = new Vector();
            // tAbsoluto is the absolute start of the next notated piece, ncompas the measure
            // number being filled starting at one, and tRelativo the offset inside that measure.
            int tAbsoluto = 0;
            int ncompas = 1;
            int tRelativo = 0;
            for( int i = 0; i < auxNotes.size(); i++ ) {
                  Note n = (Note)auxNotes.get( i );
                  // Every note and rest must last at least one minimum figure before being split,
                  // otherwise an IMException stops the construction.
                  checkNoteDuration( n.getDuration(), minDuration );
                  long dur = n.getDuration();
                  while( dur > 0 ) {
                        // True when the remaining duration reaches or crosses the next bar line.
                        // Example: bar 1920, tRelativo 1440, dur 960 gives 960 - 480 >= 0, so 480
                        // ticks close this measure and 480 carry into the next.
                        if( dur - ( tPorCompas - tRelativo ) >= 0 ) {
                              long duration = tPorCompas - tRelativo;

                              // round up to the minimum duration
                              if( duration < minDuration ) {
                                    // A bar remainder shorter than one minimum figure is stretched
                                    // to that figure so that createNotatedNotes still emits a
                                    // piece.
                                    duration = minDuration;
                              }
                              // Notated times come from tAbsoluto, not from the played note, so
                              // they follow the rests and splits made above.
                              createNotatedNotes( n, duration, measureNotes, minDuration, tAbsoluto );

                              tRelativo += duration;
                              tAbsoluto += duration;
                              dur -= duration;
                              // The measure receives an array copy of the pieces gathered so far,
                              // and addMeasureAndNotes also merges those pieces into notatedNotes.
                              addMeasureAndNotes(
                                  new Measure( ncompas, tPorCompas, (NotatedNote[])measureNotes.toArray( new NotatedNote[0] ) ) );
                              ncompas++;
                              // The last piece of the closed measure is tied only when at least
                              // one minimum figure of the note remains. This overrides the tie
                              // flag set while splitting.
                              NotatedNote notatedNote = (NotatedNote)measureNotes.get( measureNotes.size() - 1 );
                              if( dur >= minDuration ) {
                                    notatedNote.setStartsTie( true );
                              } else {
                                    notatedNote.setStartsTie( false );
                              }
                              // Cleared only after its contents were copied into the Measure and
                              // its last element was retied.
                              measureNotes.clear();
                              tRelativo = 0;
                        } else {
                              // The rest of the note fits inside the current measure, so it is
                              // notated whole and the bar stays open.
                              createNotatedNotes( n, dur, measureNotes, minDuration, tAbsoluto );
                              tAbsoluto += dur;
                              tRelativo += dur;
                              dur = 0;
                        }
                  }
            }
            // A partly filled last measure is padded with a rest so its length equals a full bar.
            // Example: bar 1920 and tRelativo 600 gives a 1320-tick rest placed at tAbsoluto.
            if( tRelativo != 0 && tRelativo < tPorCompas ) {
                  //Rests to complete the last measure with (to avoid validation problems):
                  Note n = new Note( this, tRelativo, -1, tPorCompas - tRelativo );
                  createNotatedNotes( n, n.getDuration(), measureNotes, minDuration, tAbsoluto );
                  addMeasureAndNotes(
                      new Measure( ncompas, tPorCompas, (NotatedNote[])measureNotes.toArray( new NotatedNote[0] ) ) );
                  measureNotes.clear();
            }
      }

      /**
       * Breaks one duration into a sequence of dotted figures and appends them to measureNotes
       * starting at the given time. The scans treat IMConstants.FIGURES as ordered from longest to
       * shortest figure duration. Every piece except the last is marked as starting a tie.
       */
      private void createNotatedNotes( Note n, long duration, Vector measureNotes, long minDuration,
          long time ) throws NoMeterException, IMException {
            // loop while the remaining duration can still be notated
            long measureDuration = getSong().getMeasureDuration();
            // A remainder shorter than minDuration ends the loop and is dropped without being
            // notated.
            while( duration >= minDuration ) {
                  // Callers split at bar lines first, so a single piece can never exceed one bar
                  // here.
                  if( duration > measureDuration ) {
                        // if it happens, it is an error in this algorithm
                        throw new IMException( "The duration of the note (" + duration + ") is greater than the measure duration (" + measureDuration + ")" );
                  }
                  // Keeps the duration before this piece is taken so the time can be advanced by
                  // exactly the amount consumed.
                  long pieceStart = duration;
                  int i = 0;
                  int figure;
                  long figureDuration = 0;
                  // Skips figures longer than the remaining duration, landing on the longest
                  // figure that fits.
                  while( i < IMConstants.FIGURES.length && duration < getSong().getFigureDuration( IMConstants.FIGURES[ i ] ) ) {
                        i++;
                  }
                  // No figure fits, meaning the duration is shorter than the shortest entry of
                  // FIGURES.
                  if( i == IMConstants.FIGURES.length ) {
                        throw new IMException( "The figure is too short: " + duration + ". "
                            + "The minimum is " + getSong().getFigureDuration( IMConstants.FIGURES[ IMConstants.FIGURES.length - 1 ] ) );
                  } else {
                        figure = IMConstants.FIGURES[ i ];
                        duration -= getSong().getFigureDuration( IMConstants.FIGURES[ i ] );
                        // create note and add it to measureNotes vector, but 
                        // care about dotted figures, we have to fit the dotted figures
                  }
                  int dots = 0;
                  // Each following shorter figure that still fits adds a dot. Example: with figure
                  // lengths 480, 240 and 120, a duration of 840 takes 480, then dots for 240 and
                  // 120, giving a double-dotted figure with nothing left.
                  i++;
                  while( i < IMConstants.FIGURES.length && duration >= getSong().getFigureDuration( IMConstants.FIGURES[ i ] ) ) {
                        dots++;
                        duration -= getSong().getFigureDuration( IMConstants.FIGURES[ i ] );
                        i++;
                  }
                  NotatedNote notatedNote = new NotatedNote( n, figure, dots );
                  notatedNote.setTime( time );
                  // Moves the start of the next piece past the figure and its dots.
                  time += pieceStart - duration;
                  // A tie is set when more duration remains for another piece; for the last piece
                  // of a closed measure the caller overwrites this flag.
                  if( duration > 0 ) {
                        notatedNote.setStartsTie( true );
                  }
                  measureNotes.add( notatedNote );
            }
      }

      /**
       * Rebuilds the played notes from the notated ones, merging each chain of tied pieces into
       * one Note and linking every notated piece to that Note.
       */
      public void constructPlayedVersion() throws IMException {
            // With no notated notes the existing played notes are kept untouched.
            if( notatedNotes.size() == 0 ) {
                  return;
            }
            // Starts from an empty vector, so played notes not reflected in the notated version
            // are discarded.
            notes = new Vector();
            boolean previousTie = false;
            Note currentNote = null;
            for( Iterator iter = notatedNotes.iterator(); iter.hasNext(); ) {
                  NotatedNote element = (NotatedNote)iter.next();
                  if( !element.isSilence() ) {
                        // Twelve semitones per octave turn the folded pitch and octave into a MIDI
                        // note number.
                        int midiNote = element.getFoldedPitch() + element.getOctave() * 12;

                        // A previous piece started a tie, so this piece must continue the same
                        // pitch and only lengthens the current played note.
                        if( previousTie ) {
                              //verify
                              if( currentNote.getMidiNote() != midiNote ) {
                                    throw new IMException(
                                        "The midi note " + midiNote + " is not the same as previous tied note: " + currentNote.getMidiNote() );
                              }
                              if( currentNote.getTime() >= element.getTime() ) {
                                    throw new IMException(
                                        "The time of previous tied note (" + currentNote.getTime() + ") is >= current (" + element.getTime() + ")" );
                              }
                              // Example: a 480-tick piece tied to a 240-tick piece of the same
                              // pitch yields one played note of 720 ticks.
                              currentNote.setDuration( currentNote.getDuration() + element.getDuration() );
                        } else {
                              currentNote = new Note( this );
                              currentNote.setMidiNote( midiNote );
                              currentNote.setTime( element.getTime() );
                              currentNote.setDuration( element.getDuration() );
                              // addNote keeps the rebuilt notes ordered by onset and then pitch.
                              addNote( currentNote );
                        }
                        // Tied pieces all point to the same merged played note.
                        element.setPlayedNote( currentNote );
                        // The tie flag of this piece decides whether the next non-rest piece
                        // extends currentNote.
                        previousTie = element.isStartingTie();
                  } else {
                        if( previousTie ) {
                              // A tie may not end on a rest; the rest itself resets the tie state.
                              throw new IMException( "A note is tied to a silence" );
                        }
                        previousTie = false;
                  }
            }
      }

      @Override
      public String toString() {
            StringBuffer buffer = new StringBuffer();

            buffer.append( "Voice[" );
            buffer.append( "  notes = " );
            if( notes != null ) {
                  for( int i = 0; i < notes.size(); i++ ) {
                        // Entries are numbered from one inside the brackets.
                        buffer.append( '[' ).append( i + 1 ).append( notes.get( i ) ).append( ']' );
                  }
            }
            // The notated part is printed only once the notated version exists.
            if( notatedNotes != null ) {
                  buffer.append( ", notatedNotes = " );
                  for( int i = 0; i < notatedNotes.size(); i++ ) {
                        buffer.append( '[' ).append( i + 1 ).append( notatedNotes.get( i ) ).append( ']' );
                  }
            }

            buffer.append( "]" );
            return buffer.toString();
      }

      public void addPhrase( Phrase phrase ) {
            phrases.add( phrase );
      }

      /**
       * Returns the live vector held by this voice, so changes made by the caller change the
       * voice.
       */
      public Vector getNotatedNotes() throws IMException {
            if( notatedNotes == null ) {
                  throw new IMException( "The notated notes vector is null" );
            }
            return notatedNotes;
      }

      public void addMeasure( Measure measure ) {
            measures.add( measure );
      }

      /**
       * Besides storing the measure, inserts each of its notated notes through addNotatedNote so
       * the voice-level list stays sorted by time.
       */
      public void addMeasureAndNotes( Measure measure ) throws IMException {
            measures.add( measure );
            for( int i = 0; i < measure.getNumNotatedNotes(); i++ ) {
                  addNotatedNote( measure.getNotatedNote( i ) );
            }
      }

      public Vector getNotes() {
            return notes;
      }

      /**
       * Counts stored Measure objects, independent of the played notes.
       */
      public int getNumNotatedMeasures() {
            return ( measures == null ? 0 : measures.size() );
      }

      public int getNumMeasures() throws NoMeterException, IMException {
            int n = getNumNotes();
            if( n == 0 ) {
                  // no played notes: count the measures added with their notated notes
                  return getNumNotatedMeasures();
            }
            long time = getNote( n - 1 ).getEndTime() - 1;// minus one so that a note ending on a bar line does not count the next measure
            // Example: bar 1920 and last note ending at 3840 gives 3839 / 1920 = 1, so two
            // measures.
            return ( (int)( time / song.getMeasureDuration() ) ) + 1;
      }

      public void poly2Mono()
          throws IMException {
            /*
             Converts the voice into a voice with only one note at every
             time except rests, keeping the highest sounding pitch.
             L holds the NoteON / NoteOFF events ordered by time,
             P holds the currently active pitches and CN is the current note.
             rule0: CN == NIL && e.type == ON -> create CN
             rule1: e.type == ON && e.m > getPitch(CN) -> close CN, create CN with e.m
             rule2: e.type == OFF && e.m == getPitch(CN) -> close CN,
                    create CN with the highest pitch of P or NIL if P is empty
             Finally the last CN is closed at the last NoteOFF.
             */

            if( notes == null || notes.isEmpty() ) {
                  // A voice with only notated notes is refused; an entirely empty voice returns
                  // with nothing to do.
                  if( notatedNotes != null ) {
                        throw new IMException( "Cannot convert into mono a NotatedNotes version of a Voice" );
                  }
                  return;
            }

            // One NoteOn or NoteOff event of a played note, with the tick at which it happens.
            class _NoteEvent {

                  boolean isNoteOn;

                  long tick;

                  Note note;

                  public _NoteEvent( boolean isNoteOn, long tick, Note note ) {
                        this.isNoteOn = isNoteOn;
                        this.tick = tick;
                        this.note = note;
                  }

                  @Override
                  public String toString() {
                        StringBuffer sb = new StringBuffer();
                        if( isNoteOn ) {
                              sb.append( '+' );
                        } else {
                              sb.append( '-' );
                        }
                        sb.append( note.getMidiNote() );

                        return sb.toString();
                  }

            }
            // The comparator casts to the local event type and is kept in a static field, so it is
            // built only on the first call.
            if( poly2MonoComparatorNotesByTime == null ) {
                  poly2MonoComparatorNotesByTime = new Comparator() {
                        public int compare( Object arg0, Object arg1 ) {
                              if( !( arg0 instanceof _NoteEvent ) ) {
                                    System.err.println( "The first parameter is not a _NoteEvent" );
                                    return 0;
                              }
                              if( !( arg1 instanceof _NoteEvent ) ) {
                                    System.err.println( "The second parameter is not a _NoteEvent" );
                                    return 0;
                              }
                              _NoteEvent n0 = (_NoteEvent)arg0;
                              _NoteEvent n1 = (_NoteEvent)arg1;
                              // Events are ordered by tick first, so L is walked in time order.
                              if( n0.tick < n1.tick ) {
                                    return -1;
                              }
                              if( n0.tick > n1.tick ) {
                                    return +1;
                              }

                              // At equal ticks a NoteOn sorts before a NoteOff, so a note starting
                              // exactly where another ends enters P before the old one leaves.
                              if( n0.isNoteOn && !n1.isNoteOn ) {
                                    return -1; // first the NoteON
                              }
                              if( !n0.isNoteOn && n1.isNoteOn ) {
                                    return +1; // and NoteOFF after
                              }

                              if( n0.note == null ) {
                                    System.err.println( "The first _NoteEvent has not a note object" );
                                    return 0;
                              }
                              if( n1.note == null ) {
                                    System.err.println( "The second _NoteEvent has not a note object" );
                                    return 0;
                              }

                              // Same tick and same kind: higher pitch first, and identity hash
                              // codes separate equal pitches so the TreeSet does not treat two
                              // events as duplicates.
                              int result = n1.note.getMidiNote() - n0.note.getMidiNote();
                              if( result == 0 ) {
                                    return ( n1.hashCode() - n0.hashCode() );
                              } else {
                                    return result; // lowest pitch after highest pitch
                              }
                        }

                        @Override
                        public boolean equals( Object arg0 ) {
                              return true;
                        }
                  };
            }

            if( poly2MonoComparatorNotesByKey == null ) {
                  poly2MonoComparatorNotesByKey = new Comparator() {
                        public int compare( Object arg0, Object arg1 ) {
                              if( !( arg0 instanceof _NoteEvent ) ) {
                                    System.err.println( "The first parameter is not a _NoteEvent" );
                                    return 0;
                              }
                              if( !( arg1 instanceof _NoteEvent ) ) {
                                    System.err.println( "The second parameter is not a _NoteEvent" );
                                    return 0;
                              }
                              _NoteEvent n0 = (_NoteEvent)arg0;
                              _NoteEvent n1 = (_NoteEvent)arg1;

                              if( n0.note == null ) {
                                    System.err.println( "The first _NoteEvent has not a note object" );
                                    return 0;
                              }
                              if( n1.note == null ) {
                                    System.err.println( "The second _NoteEvent has not a note object" );
                                    return 0;
                              }
                              int res;

                              // highest pitch first, then by time
                              res = n1.note.getMidiNote() - n0.note.getMidiNote();
                              if( res == 0 ) {
                                    res = (int)( n0.tick - n1.tick );
                                    if( res == 0 ) {
                                          res = n0.hashCode() - n1.hashCode();
                                    }
                              }
                              return res;
                        }

                        @Override
                        public boolean equals( Object arg0 ) {
                              return true;
                        }
                  };
            }

            // Tick of the latest NoteOff seen, used to close the note still open when the events
            // run out.
            long lastNoteOff = -1;
            // Holds two events per played note, on at its onset and off at onset plus duration.
            TreeSet L = new TreeSet( poly2MonoComparatorNotesByTime );
            _NoteEvent nON, nOFF;
            for( Iterator iter = notes.iterator(); iter.hasNext(); ) {
                  Note element = (Note)iter.next();
                  nON = new _NoteEvent( true, element.getTime(), element );
                  nOFF = new _NoteEvent( false, element.getTime() + element.getDuration(), element );
                  L.add( nON );
                  L.add( nOFF );
            }
            Vector notesMono = new Vector();
            TreeSet P = new TreeSet( poly2MonoComparatorNotesByKey );
            _NoteEvent e;
            Note CN = null;
            for( Iterator iter1 = L.iterator(); iter1.hasNext(); ) {
                  e = (_NoteEvent)iter1.next();

                  // P is the set of active pitches (and time of ignition)
                  if( e.isNoteOn ) {
                        // Each NoteOn joins the set of sounding pitches before the rules decide
                        // whether it becomes the current note.
                        P.add( e );
                  } else {
                        lastNoteOff = e.tick;
                        boolean found = false;
                        // Removes the first active event with the NoteOff's pitch; P is sorted by
                        // pitch and then onset, so that is the earliest-started sounding note of
                        // that pitch.
                        for( Iterator iterator2 = P.iterator(); !found && iterator2.hasNext(); ) {
                              _NoteEvent element2 = (_NoteEvent)iterator2.next();
                              if( element2.note.getMidiNote() == e.note.getMidiNote() ) {
                                    iterator2.remove();
                                    found = true;
                              }
                        }

                        if( !found ) {
                              // Every NoteOff must match an active pitch; a miss means the events
                              // are inconsistent.
                              throw new IMException( "Cannot find note to remove: " + e.note.getMidiNote() );
                        }
                  }

                  // No note is sounding in the output, so only a NoteOn may follow.
                  if( CN == null ) {
                        if( e.isNoteOn ) {
                              //rule0:
                              CN = new Note( this, e.tick, e.note.getMidiNote(), 0 );
                              continue;
                        } else {
                              throw new IMException( "The next _NoteEvent after a silence (or first note) is a Note OFF" );
                        }
                  }
                  if( e.isNoteOn ) {
                        //rule1:
                        if( CN.getMidiNote() < e.note.getMidiNote() ) {
                              if( e.tick - CN.getTime() > 0 ) {
                                    // Example: current note 60 started at 0 and a NoteOn of 64
                                    // arrives at 240, so 60 is stored with duration 240 and 64
                                    // becomes current from 240.
                                    CN.setDuration( e.tick - CN.getTime() );
                                    notesMono.add( CN );
                                    CN = new Note( this, e.tick, e.note.getMidiNote(), 0 );
                              } else {
                                    //there was a note shorter than GRID limit just before the note-on we are processing
                                    CN = null;
                              }
                        }
                        // else there was a high pitch still ringing, so we must ignore the played note
                  } else {
                        //rule2:
                        //verify that is the same pitch this note-off is switching off
                        if( e.note.getMidiNote() == CN.getMidiNote() ) {
                              // Only an off for the current pitch ends the output note; a
                              // zero-length note is dropped instead of stored.
                              if( e.tick - CN.getTime() > 0 ) {
                                    CN.setDuration( e.tick - CN.getTime() );
                                    notesMono.add( CN );
                              }

                              //verify that there was any pitch still ringing while this was played
                              if( P.isEmpty() ) {
                                    CN = null;
                              } else {
                                    // Resumes the highest pitch still sounding. Example: 64 ends
                                    // at 480 while 60 is still held, so a new 60 starts at 480.
                                    _NoteEvent pitch = (_NoteEvent)P.first();
                                    //create a new note event at current time with the right pitch
                                    CN = new Note( this, e.tick, pitch.note.getMidiNote(), 0 );
                              }
                        }
                        // else ignore this note-off, the right note is still playing.
                  }
            }
            // close the last note at the last note-off
            if( CN != null && lastNoteOff - CN.getTime() > 0 ) {
                  // The last open note ends at the final NoteOff tick, and is dropped if that
                  // would give it no length.
                  CN.setDuration( lastNoteOff - CN.getTime() );
                  notesMono.add( CN );
            }
            // notesMono was filled in event order, so the replacement vector is ordered by onset.
            notes = notesMono;
      }

      /**
       * Quantize the notes by a fine quantization factor. The factor is a
       * figure number and it is the max resolution allowed in the song.
       * Later methods must be very careful to quantize to less accurate
       * units than 'figure'.
       *
       * @param figure
       * @param quantizeDuration a boolean value. If it is TRUE the end of the
       * notes is quantized too. Else, only the onset is quantized.
       */
      public void quantize( int figure, boolean quantizeDuration ) throws NoMeterException, IMException {
            // Grid length in ticks for the given figure; all onsets and, optionally, ends are
            // snapped relative to the start of each note's measure.
            long gridDuration = song.getFigureDuration( figure );
            long measureDuration = song.getMeasureDuration();
            // Half a grid step, the threshold for rounding a position up rather than down.
            long gridCenter = gridDuration / 2;
            if( gridDuration == 0 ) {
                  throw new IMException( "The gridDuration = 0" );
            }
            Note note;
            long on, off;
            long relativeOn, relativeOff;
            long measureStart;

            for( Iterator iter = notes.iterator(); iter.hasNext(); ) {
                  note = (Note)iter.next();
                  on = note.getTime();
                  off = note.getTime() + note.getDuration();
                  // The quotient is taken with long division, so measureStart is the start of the
                  // measure that holds the onset.
                  measureStart = (long)( Math.round( on / measureDuration ) ) * measureDuration;
                  relativeOn = on - measureStart;
                  relativeOff = relativeOn + note.getDuration();
                  // Onsets already on the grid keep their time; only the duration step below may
                  // change such a note.
                  if( relativeOn % gridDuration != 0 ) {
                        // quantizing the time
                        // if is it upper half, we round to upper standard note value
                        if( relativeOn % gridDuration > gridCenter &&
                            relativeOff -
                            ( ( relativeOn - relativeOn % gridDuration + gridDuration )
                            ) >= gridDuration ) {
                              // Rounds up only when past half a step and the note would still last
                              // at least one grid step afterwards. Example: grid 120, onset 190
                              // and end 500 round to 240; with end 300 the onset rounds down to
                              // 120.
                              relativeOn -= relativeOn % gridDuration;
                              relativeOn += gridDuration;
                        } //if it is lower half, we round to lower standard note value
                        else {
                              relativeOn -= ( relativeOn % gridDuration );
                        }

                        // A note shortened to less than one step by the move is extended to
                        // exactly one grid step.
                        if( relativeOff - relativeOn < gridDuration ) {
                              relativeOff = relativeOn + gridDuration;
                        }

                        //Modifying the note
                        note.setTime( relativeOn + measureStart );
                        note.setDuration( relativeOff - relativeOn );
                        // Guarantees the onset step never leaves a note shorter than the grid.
                        checkNoteDuration( note.getDuration(), gridDuration );
                  }
                  if( quantizeDuration ) {
                        // Uses the onset and end as possibly updated above; a zero length is
                        // treated like an off-grid end so it gets extended.
                        if( relativeOff % gridDuration != 0 || ( relativeOff - relativeOn == 0 ) ) {
                              // Rounds the end down only when within half a step and the note is
                              // longer than one step. Example: grid 120, onset 240, end 500 gives
                              // 480; end 300 is only 60 long and goes up to 360.
                              if( relativeOff % gridDuration <= gridCenter &&
                                  relativeOff - relativeOn > gridDuration ) {
                                    relativeOff -= ( relativeOff % gridDuration );
                              } else {
                                    relativeOff -= ( relativeOff % gridDuration );
                                    relativeOff += gridDuration;
                              }
                              // If the end landed on the onset, the onset moves back one step so
                              // the note keeps one grid of length.
                              if( relativeOff - relativeOn == 0 ) {
                                    relativeOn -= gridDuration;
                                    note.setTime( relativeOn + measureStart );
                              }
                              note.setDuration( relativeOff - relativeOn );
                              checkNoteDuration( note.getDuration(), gridDuration );
                              if( relativeOff - relativeOn == 0 ) {
                                    throw new IMException( "Quantization error with a duration = 0, on note " + note.toString() );
                              }
                        }
                  }
            }
      }

      /**
       * If a note has a duration lower than the minimum allowed, it throws an exception
       *
       * @param duration
       * @param gridDuration
       */
      private void checkNoteDuration( long duration, long gridDuration ) throws IMException {
            // Lengths equal to the grid are accepted; anything shorter stops the caller with an
            // IMException.
            if( duration < gridDuration ) {
                  throw new IMException( "The note duration (" + duration + ") is lower than the minimum quantized grid duration (" + gridDuration + ")" );
            }
      }

      /**
       * Returns the first measure (counting starts at one) where a non-silence
       * note is notated in this voice. Hence notatedNotes must be previously
       * constructed.
       * @return The number of measure (counting starts at one)
       * @throws es.ua.dlsi.im.IMException If the voice has not any note
       */
      public int getFirstMeasureWithNotatedNotes() throws IMException {
            int i = 0;
            if( notatedNotes == null ) {
                  throw new IMException( "The notated notes is not constructed yet" );
            }
            // Skips leading rests to find the first notated note with a pitch.
            while( i < notatedNotes.size() && getNotatedNote( i ).isSilence() ) {
                  i++;
            }
            if( i == notatedNotes.size() ) {
                  throw new IMException( "The voice has not any note different of silence" );
            }

            if( getNotatedNote( i ) == null ) {
                  throw new IMException( "The note number " + i + " is null in getFirstMeasureWithNotes" );
            }
            if( getNotatedNote( i ).getMeasure() == null ) {
                  throw new IMException( "The note number " + i + " has a null measure in getFirstMeasureWithNotes" );
            }

            // The measure number is read from the Measure attached to the notated note, not
            // computed from its time.
            return getNotatedNote( i ).getMeasure().getNumber();
      }

      /**
       * Returns the number of measure of the first PLAYED note (not the first NOTATED note)
       *
       * @return The number of measure
       * @throws NoMeterException
       * @throws IMException
       */
      public int getFirstMeasureWithNotes() throws NoMeterException, IMException {
            int i = 0;
            long firstTime = Long.MAX_VALUE;
            if( getNumNotes() == 0 ) {
                  throw new IMException( "Cannot calculate the first measure with notes because the song has no note" );
            }
            long time = -1;
            // The loop stops as soon as a non-rest onset has been stored in time, leaving earlier
            // rests ignored.
            for( i = 0; time == -1 && i < notes.size(); i++ ) {
                  if( !getNote( i ).isSilence() ) {
                        time = getNote( i ).getTime();
                  }
            }
            if( time == -1 ) {
                  throw new IMException( "Cannot find any non silence in voice" );
            }
            long measureDuration = song.getMeasureDuration();

            // Measures count from one. Example: onset 4000 with bar 1920 gives 4000 / 1920 = 2, so
            // measure 3.
            return ( (int)( time / measureDuration ) ) + 1; // the first measure is number 1
      }

      public Measure getMeasure( int i ) throws IMException {
            if( i < 1 || i > measures.size() ) {
                  throw new IMException( "Cannot getMeasure with number " + i + ", it must be between 1 and " + measures.size() );
            }
            // Measure numbers start at one, so number n is stored at index n - 1.
            return (Measure)measures.get( i - 1 );
      }

      public boolean isMonophonic() {
            // Compares every pair of notes, so the cost grows with the square of the note count.
            for( int n = 0; n < getNumNotes(); n++ ) {
                  Note note = getNote( n );
                  for( int n2 = n + 1; n2 < getNumNotes(); n2++ ) {
                        Note note2 = getNote( n2 );
                        // do they overlap?
                        long nON = Math.max( note.getTime(), note2.getTime() );
                        long nOFF = Math.min( note.getTime() + note.getDuration(),
                            note2.getTime() + note2.getDuration() );
                        // Intervals are half open: notes at [0, 480) and [480, 960) give nON 480
                        // and nOFF 480, which is not counted as overlap.
                        boolean noPolyphony = nON >= nOFF;

                        if( !noPolyphony ) {
                              return false;
                        }
                  }
            }
            return true;
      }

      public void generateNotesCalculatedFields() throws IMException {

            // The derived fields compare each note with its predecessor, which needs a single line
            // of notes without overlap.
            if( !isMonophonic() ) {
                  throw new IMException( "The voice from which the contours, ioi, etc.. must be extracted is not monophonic" );
            }

            int lastMidiNote = -1;
            long lastDuration = -1;
            for( int i = 0; i < notes.size(); i++ ) {
                  Note note = (Note)notes.get( i );
                  // Each note gets a fresh NoteCalcFields object, replacing any fields and phrase
                  // marks it had before.
                  NoteCalcFields calc = new NoteCalcFields();
                  note.setNoteCalcFields( calc );
                  // The first note has no predecessor, so it receives empty contours and zero
                  // interval, IOI and rest.
                  if( i == 0 ) {
                        calc.setHdContour( "" );
                        calc.setPitchContour( "" );
                        calc.setInterval( 0 );
                        calc.setIoi( 0 );
                        calc.setRhythmContour( "" );
                        calc.setRest( 0 );
                        lastMidiNote = note.getMidiNote();
                        lastDuration = note.getDuration();
                  } else {
                        // contours
                        int midiNote = note.getMidiNote();
                        if( lastMidiNote < midiNote ) {
                              calc.setPitchContour( "+1" );
                        } else if( lastMidiNote == midiNote ) {
                              calc.setPitchContour( "0" );
                        } else {
                              calc.setPitchContour( "-1" );
                        }

                        // contour distinguishing leaps of more than 4 semitones
                        if( lastMidiNote < midiNote - 4 ) {
                              calc.setHdContour( "+2" );
                        } else if( lastMidiNote < midiNote ) {
                              calc.setHdContour( "+1" );
                        } else if( lastMidiNote == midiNote ) {
                              calc.setHdContour( "0" );
                        } else if( lastMidiNote > midiNote + 4 ) {
                              calc.setHdContour( "-2" );
                        } else {
                              calc.setHdContour( "-1" );
                        }
                        // intervals, limited to two octaves
                        int diff = midiNote - lastMidiNote;
                        // The interval is clamped to two octaves. Example: a jump of 30 semitones
                        // is stored as 24.
                        if( diff < -24 ) {
                              diff = -24;
                        } else if( diff > 24 ) {
                              diff = 24;
                        }

                        calc.setInterval( diff );
                        lastMidiNote = midiNote;

                        // rhythm contours
                        long duration = note.getDuration();
                        if( lastDuration < duration ) {
                              calc.setRhythmContour( "+1" );
                        } else if( lastDuration == duration ) {
                              calc.setRhythmContour( "0" );
                        } else {
                              calc.setRhythmContour( "-1" );
                        }
                        lastDuration = duration;

                        Note previousNote = (Note)notes.get( i - 1 );
                        // IOI is the onset distance to the previous note and rest the time between
                        // its end and this onset.
                        calc.setIoi( note.getTime() - previousNote.getTime() );
                        calc.setRest( note.getTime() - previousNote.getEndTime() );
                  }
            }
            int lastInd = notes.size() - 1;
            // The last note has no following onset, so its IOR is zero.
            if( lastInd >= 0 ) {
                  ( (Note)notes.get( lastInd ) ).getNoteCalcFields().setIor( 0.0f );

                  // Calculate IOR:
                  for( int i = 0; i < notes.size() - 1; i++ ) {
                        Note note = (Note)notes.get( i );
                        Note nextNote = (Note)notes.get( i + 1 );
                        if( i > 0 ) {
                              // IOR is the next note's IOI divided by this note's IOI. Example:
                              // onsets 0, 480 and 720 give the note at 480 an IOR of 240 / 480 =
                              // 0.5; the first note gets 0.
                              note.getNoteCalcFields().setIor( (float)nextNote.getNoteCalcFields().getIoi() / note.getNoteCalcFields().getIoi() );
                        } else {
                              note.getNoteCalcFields().setIor( 0.0f );
                        }
                  }

            }
      }

      public final String getName() {
            return name;
      }

      public final void setName( String name ) {
            this.name = name;
      }

      public void segmentate( IMelodySegmenter segmenter ) throws IMException {
            // The segmenter returns the notes that begin phrases; marking them needs
            // NoteCalcFields on those notes, as created by generateNotesCalculatedFields.
            Note[] segmentationPoints = segmenter.segmentate( this );
            if( segmentationPoints != null && segmentationPoints.length > 0 ) {
                  for( int i = 0; i < segmentationPoints.length; i++ ) {
                        // the note before each segmentation point ends a phrase
                        if( i > 0 ) {
                              // The note just before this point is marked as a phrase end.
                              getNote( notes.indexOf( segmentationPoints[ i ] ) - 1 ).getNoteCalcFields().setPhraseEnd( true );
                        }
                        // Every returned note is marked as a phrase start, including the first.
                        segmentationPoints[ i ].getNoteCalcFields().setPhraseBegin( true );
                  }
            }
      }

      public void deleteNote( int i ) {
            notes.remove( i );
      }

      /**
       * Empties played notes, notated notes and measures; phrases, metaelements, names and channel
       * are kept.
       */
      public void clear() {
            if( notes != null ) {
                  notes.clear();
            }
            if( notatedNotes != null ) {
                  notatedNotes.clear();
            }
            if( measures != null ) {
                  measures.clear();
            }
      }

      /**
       * Only played notes count; a voice with notated notes but no played notes reports empty.
       */
      public boolean isEmpty() {
            if( getNumNotes() == 0 ) {
                  return true;
            }
            return false;
      }

      public void checkNotesAreOrderedInTime() throws IMException {
            // Equal onsets are allowed; only a strictly decreasing onset throws.
            long lastTime = -1;
            for( int i = 0; i < notes.size(); i++ ) {
                  Note note = (Note)notes.get( i );
                  long time = note.getTime();
                  if( time < lastTime ) {
                        throw new IMException( "The notes in voice " + getName() + " are not ordered in time" );
                  }
                  lastTime = time;
            }
      }

      public long getDuration() {
            if( notes.size() == 0 ) {
                  return 0;
            }
            // The latest end of any note in the voice.
            long max = 0;
            // Scans every note because an earlier note can end after a later one.
            for( int i = 0; i < notes.size(); i++ ) {
                  max = Math.max( max, getNote( i ).getEndTime() );
            }
            return max;
      }

      public Note getLastNote() {
            // Returns the last note in vector order, which is not necessarily the one that ends
            // latest.
            return (Note)notes.get( notes.size() - 1 );
      }

      public void orderNotesByTime() {
            // Sorts by onset, then end, then pitch; Collections.sort is stable, so notes equal in
            // all three keep their order.
            if( comparatorNotesByTime == null ) {
                  comparatorNotesByTime = new Comparator() {
                        public int compare( Object arg0, Object arg1 ) {
                              if( !( arg0 instanceof Note ) ) {
                                    System.err.println( "The first parameter is not a Note" );
                                    return 0;
                              }
                              if( !( arg1 instanceof Note ) ) {
                                    System.err.println( "The second parameter is not a _NoteEvent" );
                                    return 0;
                              }
                              Note n0 = (Note)arg0;
                              Note n1 = (Note)arg1;
                              // by onset, then by end time, then by pitch
                              if( n0.getTime() < n1.getTime() ) {
                                    return -1;
                              }
                              if( n0.getTime() > n1.getTime() ) {
                                    return 1;
                              }
                              if( n0.getEndTime() < n1.getEndTime() ) {
                                    return -1;
                              }
                              if( n0.getEndTime() > n1.getEndTime() ) {
                                    return 1;
                              }
                              if( n0.getMidiNote() < n1.getMidiNote() ) {
                                    return -1;
                              }
                              if( n0.getMidiNote() > n1.getMidiNote() ) {
                                    return 1;
                              }
                              return 0;
                        }

                        @Override
                        public boolean equals( Object arg0 ) {
                              return true;
                        }
                  };
            }
            Collections.sort( notes, comparatorNotesByTime );
      }

      public final int getMidiChannel() {
            return midiChannel;
      }

      public final void setMidiChannel( int midiChannel ) {
            this.midiChannel = midiChannel;
      }

      public final Vector getMetaelements() {
            return metaelements;
      }

      public final void setMetaelements( Vector metaelements ) {
            this.metaelements = metaelements;
      }

      public void addMetaevent( Metaelement metaevent ) {
            metaelements.add( metaevent );
      }

      public int getNumMetaevents() {
            return metaelements.size();
      }

      public Metaelement getMetaevent( int i ) {
            return (Metaelement)metaelements.get( i );
      }

      public void deleteMetaevent( int i ) {
            metaelements.remove( i );
      }

      @Override
      public Object clone() {
            // The copy shares the same song and the same Note objects, because Vector.clone copies
            // only references; measures, metaelements and the abbreviated name are not copied.
            Voice voice = new Voice( song );
            if( notes != null ) {
                  voice.notes = (Vector)notes.clone();
            }
            if( notatedNotes != null ) {
                  voice.notatedNotes = (Vector)notatedNotes.clone();
            }
            if( name != null ) {
                  voice.name = name.substring( 0 );
            }
            voice.midiChannel = midiChannel;
            return voice;
      }

      /**
       * Reduces the polyphony of the voice by trimming or removing the notes
       * that overlap in time.
       *
       * @param poption 1 or 3 order the overlapping notes by descending pitch,
       * 2 by ascending pitch; 3 only reduces the notes between the outer ones
       */
      public void polyReduction( int poption ) throws IMException {
            int highPitch = 0;
            int lowPitch = 129;
            // Sorts only when the onsets are out of order, because the scans below rely on notes
            // being ordered by onset.
            try {
                  checkNotesAreOrderedInTime();
            } catch( IMException e ) {
                  orderNotesByTime();
            }
            // For each note, collects the notes starting before it ends into inter, ranked by
            // pitch, and lets higher-ranked notes trim or remove overlapping lower-ranked ones.
            for( int iter = 0; iter < notes.size(); iter++ ) {
                  Note ntG = (Note)notes.get( iter );
                  // notes sounding while ntG sounds, ordered by pitch
                  Vector inter = new Vector();
                  inter.add( ntG );
                  for( int iterAux = iter + 1; iterAux < notes.size(); iterAux++ ) {
                        Note auxNt = (Note)notes.get( iterAux );
                        long maxTime = ntG.getEndTime();
                        long time = auxNt.getTime();
                        // Notes are ordered by onset, so the first one starting at or after this
                        // note's end ends the scan.
                        if( time >= maxTime ) {
                              break;
                        }
                        int ex = 0;
                        int it;
                        // Options 1 and 3 place a note before the first lower pitch, option 2
                        // before the first higher pitch, and any other value appends at the end;
                        // the decrement undoes the loop increment so the index points at the found
                        // note.
                        for( it = 0; it < inter.size() && ex != 1; it++ ) {
                              Note nt2 = (Note)inter.get( it );
                              if( poption != 1 && poption != 3 ) {
                                    if( poption == 2 && nt2.getMidiNote() > auxNt.getMidiNote() ) {
                                          it--;
                                          ex = 1;
                                    }
                              } else if( nt2.getMidiNote() < auxNt.getMidiNote() ) {
                                    it--;
                                    ex = 1;
                              }
                        }
                        inter.insertElementAt( auxNt, it );
                  }
                  // Every note in inter, in rank order, trims the lower-ranked notes that overlap
                  // it.
                  if( inter.size() > 1 && poption != 3 ) {
                        for( int it = 0; it < inter.size(); it++ ) {
                              Note nt = (Note)inter.get( it );
                              long Tinic = nt.getTime();
                              long Tend = nt.getEndTime();
                              inter.trimToSize();
                              for( int it2 = inter.size() - 1; it2 > it; it2-- ) {
                                    nt = (Note)inter.get( it2 );
                                    long TinicL = nt.getTime();
                                    long TendL = nt.getEndTime();
                                    // A lower-ranked note that started earlier is cut to end at
                                    // the higher note's onset.
                                    if( TinicL < Tinic ) {
                                          if( TendL > Tinic ) {
                                                nt.setDuration( nt.getDuration() - ( TendL - Tinic ) );
                                          }
                                    } else if( TendL > Tend ) {
                                          if( TinicL < Tend ) {
                                                // Overlap of at most ten percent of its length only
                                                // moves its start. Example: higher note ends at 480
                                                // and another spans [460, 700) for 240 ticks;
                                                // overlap 20 is under 24, so it starts at 480
                                                // lasting 220.
                                                if( Tend - TinicL <= nt.getDuration() * 0.1 ) {
                                                      nt.setTime( Tend );
                                                      nt.setDuration( nt.getDuration() - ( Tend - TinicL ) );
                                                } else {
                                                      // Removing the note at the outer index shifts the
                                                      // next note into that slot, so the index is stepped
                                                      // back to visit it.
                                                      if( notes.indexOf( nt ) == iter ) {
                                                            iter--;
                                                      }
                                                      inter.remove( nt );
                                                      notes.remove( nt );
                                                }
                                          }
                                    } else {
                                          // A lower-ranked note lying within the higher note's
                                          // span is removed completely.
                                          if( notes.indexOf( nt ) == iter ) {
                                                iter--;
                                          }
                                          inter.remove( nt );
                                          notes.remove( nt );
                                    }
                              }
                        }
                  } else if( inter.size() > 2 && poption == 3 ) {
                        for( int maxit = 0; maxit < inter.size() - 1; maxit++ ) {
                              Note nt = (Note)inter.get( maxit );
                              long TinicM = nt.getTime();
                              long TendM = nt.getEndTime();
                              for( int minit = inter.size() - 1; minit > maxit + 1; minit-- ) {
                                    nt = (Note)inter.get( minit );
                                    long Tinic;
                                    // The shared span of the two outer notes runs from the later
                                    // onset to the earlier end.
                                    if( nt.getTime() > TinicM ) {
                                          Tinic = nt.getTime();
                                    } else {
                                          Tinic = TinicM;
                                    }
                                    long endT = nt.getEndTime();
                                    long Tend;
                                    if( endT < TendM ) {
                                          Tend = endT;
                                    } else {
                                          Tend = TendM;
                                    }
                                    if( Tinic < Tend ) {
                                          // At least two notes are always left in inter.
                                          for( int actit = maxit + 1; inter.size() > 2 && actit < minit; actit++ ) {
                                                Note ntact = (Note)inter.get( actit );
                                                long TinicL = ntact.getTime();
                                                long TendL = ntact.getEndTime();
                                                if( TinicL < Tinic ) {
                                                      if( TendL > Tinic ) {
                                                            ntact.setDuration( ntact.getDuration() - ( TendL - Tinic ) );
                                                      }
                                                } else if( TendL > Tend ) {
                                                      if( TinicL < Tend ) {
                                                            if( Tend - TinicL <= ntact.getDuration() * 0.1 ) {
                                                                  ntact.setTime( Tend );
                                                                  ntact.setDuration( ntact.getDuration() - ( Tend - TinicL ) );
                                                            } else {
                                                                  if( notes.indexOf( ntact ) == iter ) {
                                                                        iter--;
                                                                  }
                                                                  inter.remove( ntact );
                                                                  notes.remove( ntact );
                                                                  // Removal shifts later elements left, so both the
                                                                  // inner and the lower bound index move back by one.
                                                                  actit--;
                                                                  minit--;
                                                            }
                                                      }
                                                } else {
                                                      if( notes.indexOf( ntact ) == iter ) {
                                                            iter--;
                                                      }
                                                      inter.remove( ntact );
                                                      notes.remove( ntact );
                                                      actit--;
                                                      minit--;
                                                }
                                          }
                                    }
                              }
                        }
                  }
            }
      }

      public void fillUpWithRests() {
            // Inserts a rest Note into each gap between consecutive notes and before a first note
            // that starts after tick 0.
            for( int i = 0; i < notes.size(); i++ ) {
                  Note notei = (Note)notes.get( i );
                  long endTime;
                  if( i == 0 ) {
                        endTime = 0;
                  } else {
                        Note notei_1 = (Note)notes.get( i - 1 );
                        endTime = notei_1.getEndTime();
                  }
                  // Overlapping notes give a negative gap and no rest. Example: notes at [0, 480)
                  // and from 960 get a rest spanning [480, 960).
                  long gap = notei.getTime() - endTime;
                  if( gap > 0 ) {
                        Note rest = new Note( this, endTime, -1, gap, 0 );
                        // The rest takes index i, and the original note, now at i + 1, is checked
                        // next with a gap of zero, so no second rest is added.
                        notes.insertElementAt( rest, i );
                  }
            }
      }

      public void cleanPhraseMarks() {
            int n = getNumNotes();
            for( int i = 0; i < n; i++ ) {
                  Note note = getNote( i );
                  NoteCalcFields ncf = note.getNoteCalcFields();
                  // Notes without derived fields are skipped instead of receiving new ones.
                  if( ncf != null ) {
                        ncf.setPhraseBegin( false );
                        ncf.setPhraseEnd( false );
                  }
            }
      }

      public final String getAbbreviatedName() {
            return abbreviatedName;
      }

      public final void setAbbreviatedName( String abbreviatedName ) {
            this.abbreviatedName = abbreviatedName;
      }

      public Note getFirstNote() throws IMException {
            // Unlike getLastNote, an empty voice produces an IMException here instead of an index
            // error.
            if( notes.isEmpty() ) {
                  throw new IMException( "There are no notes in this voice" );
            }
            return getNote( 0 );
      }
}
