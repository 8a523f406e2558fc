package es.ua.dlsi.im.weka;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.model.Note;
import es.ua.dlsi.im.model.Song;
import es.ua.dlsi.im.model.Voice;
import es.ua.dlsi.im.pr.StringDistance;
import es.ua.dlsi.im.statistics.Histogram;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * <p>Clase para la extracción de características estadísticas de canciones MIDI.</p>
 * 
 * <p>Calcula las siguientes características:</p>
 * 
 * <ul>
 *
 *	<li>highestPitch: indica la nota más alta del estándar midi.
 *	
 *  <li>lowestPitch: indica la nota más baja del estándar midi.
 *  
 *  <li>avgPitch: indica el promedio de notas de una canción midi.
 *  
 *  <li>highestNormalizedPitch: indica la nota más alta del estándar midi normalizada con respecto al resto 
 *      de pistas de la canción. Es un valor real entre 0.0 y 1.0.
 * 
 *  <li>lowestNormalizedPitch: indica la nota más baja del estándar midi normalizada con respecto al resto de 
 *      pistas de la canción. Es un valor real entre 0.0 y 1.0.
 *   
 *  <li>avgNormalizedPitch: indica el promedio de notas de una canción midi normalizado con respecto al resto 
 *      de pistas de la canción. Es un valor real entre 0.0 y 1.0.
 *  
 *  <li>typicalDesviationPitch: indica la desviación estándar de las notas de una canción midi.
 *  
 *  <li>normalizedTypicalDesviationPitch: indica la desviación estándar de las notas midi de una canción con respecto al 
 *      resto de pistas de la canción. Es un valor real entre 0.0 y 1.0.
 *  
 *  <li>highestDuration:  la mayor duración de las notas de una canción midi.
 * 
 *  <li>lowestDuration: la menor duración de las notas de una canción midi.
 *   
 *  <li>avgDuration: indica la duración media de las notas de una canción midi.
 *   
 *  <li>highestNormalizedDuration: la mayor duración normalizada de las notas de una canción midi con respecto al resto
 *      de pistas de la canción.  Un valor real entre 0.0 y 1.0.
 * 
 *  <li>lowestNormalizedDuration: la menor duración normalizada de las notas de una canción midi con respecto al resto 
 *      de pistas de la canción. Un valor real entre 0.0 y 1.0.
 *  
 *  <li>avgNormalizedDuration: la duración media normalizada de las notas de una canción midi con respecto al resto 
 *      de pistas de la canción. Un valor real entre 0.0 y 1.0.
 *   
 *  <li>typicalDesviationDuration: desviación estándard de duración de las notas de una canción midi.
 *   
 * normalizedTypicalDesviationDuration: desviación estándar normalizada de la duración de las notas de una canción midi con respecto 
 *      al resto de pistas de la canción. Un valor real entre 0.0 y 1.0.
 *    	lowestAbsInterval : el menor intervalo absoluto melodico.
 *    	highestAbsInterval : el mayor intevalor absoluto melodico.
 *  	avgAbsInterval: el intervalo absoluto medio de una canción midi.
 *  	lowestNormalizedAbsInterval: el menor intervalo absoluto melodico de una canción normalizado con respecto al resto 
 *      de pistas de la canción. Un valor real entre 0.0 y 1.0.
 *    	highestNormalizedAbsInterval: el mayor intevalor absoluto melodico de una canción normalizado con respecto al resto 
 *      de pistas de la canción. Un valor real entre 0.0 y 1.0.
 *  	avgNormalizedAbsInterval: el intervalo absoluto medio de una canción midi normalizado con respecto al resto de pistas 
 *      de la canción. Un valor real entre 0.0 y 1.0.
 *    	typicalDesviationAbsInterval : desviación estándard de los intervalos absolutos melodicos.
 *    	polyphonyRate : proporción del tiempo total de la voz durante el que suenan dos o más notas simultáneamente.
 *    	isPolyphonicRate: verdadero si la voz es polifónica (si polyphonyRate > 0).
 *    	voiceOccupationRate: proporción del tiempo total de la voz ocupado por notas.
 *    	mostRepeatedInterval: el intervalo melodico absoluto más repetido.
 *    	normalizedMostRepeatedInterval: el intervalo melodico absoluto más repetido normalizado con respecto al resto 
 *      de pistas de la canción. Un valor real entre 0.0 y 1.0.
 *    	distinctIntervals: el número de intervalos absolutos melódicos distintos. 
 *    	normalizedDistinctIntervals: el minumero de intervalos absolutos melódicos distintos normalizado con respecto al resto 
 *      de pistas de la canción. Un valor real entre 0.0 y 1.0.
 *
 * </ul>
 * 
 */
public class MidiCharacteristicsExtractor {
	 /**
	  * Every per-voice array is indexed by voice number 0..numVoices−1. An index outside that
	  * range makes the getters throw ArrayIndexOutOfBoundsException.
	  */
	 long songDuration;
	 int []highestPitch;
	 int []lowestPitch;
	 float []avgPitch;
	 float []highestNormalizedPitch;
	 float []lowestNormalizedPitch;
	 float []avgNormalizedPitch;
	 float []avgRelativePitch;
	 float []typicalDesviationPitch;
	 float []normalizedTypicalDesviationPitch;
	 float []highestDuration;
	 float []lowestDuration;
	 float []avgDuration;
	 float []highestNormalizedDuration;
	 float []lowestNormalizedDuration;
	 float []avgNormalizedDuration;
	 float []avgRelativeDuration;
	 float []typicalDesviationDuration;
	 float []normalizedTypicalDesviationDuration;
	 int []voiceNumSignificantSilences;  //Número de silencios significativos (>= umbral de silencio)
	 int []voiceNumNonSignificantSilences;  //Número de silencios despreciables (< umbral de silencio)
	 float []largestSilenceDuration;
	 float []shortestSilenceDuration;
	 float []avgSilenceDuration;
	 float []largestNormalizedSilenceDuration;
	 float []shortestNormalizedSilenceDuration;
	 float []avgNormalizedSilenceDuration;
	 float []avgRelativeSilenceDuration;
	 float []typicalDesviationSilenceDuration;
	 float []normalizedTypicalDesviationSilenceDuration;
	 int []voiceNumIOI;  //Número de intervalos entre onsets (Inter-Onset Interval)
	 float []largestIOI;
	 float []shortestIOI;
	 float []avgIOI;
	 float []largestNormalizedIOI;
	 float []shortestNormalizedIOI;
	 float []avgNormalizedIOI;
	 float []avgRelativeIOI;
	 float []typicalDesviationIOI;
	 float []normalizedTypicalDesviationIOI;
	 int []highestAbsInterval;
	 int []lowestAbsInterval;
	 float []avgAbsInterval;
	 float []highestNormalizedAbsInterval;
	 float []lowestNormalizedAbsInterval;
	 float []avgNormalizedAbsInterval;
	 float []avgRelativeAbsInterval;
	 float []typicalDesviationAbsInterval;
	 float []mostRepeatedInterval;
	 float []normalizedMostRepeatedInterval;
	 float []distinctIntervals;
	 float []normalizedDistinctIntervals;
	 int []voiceNumNonDiatonicNotes;
	 float []highestNonDiatonicNote;
	 float []lowestNonDiatonicNote;
	 float []avgNonDiatonicNote;
	 float []highestNormalizedNonDiatonicNote;
	 float []lowestNormalizedNonDiatonicNote;
	 float []avgNormalizedNonDiatonicNote;
	 float []avgRelativeNonDiatonicNote;
	 float []typicalDesviationNonDiatonicNotes;
	 float []normalizedTypicalDesviationNonDiatonicNote;
	 
	 
	 float []polyphonyRate;
	 boolean []isPolyphonicRate;
	
	 float []voiceOccupationRate;
	 
	 int []voiceNumNotes;
	 float []voiceDuration;
	 float []voiceNormalizedDuration;
	 /**
	  * Marker for "no value". It is stored in the fields of empty voices and also used as the "no
	  * previous note" sentinel for lastOnset and lastPitch.
	  */
	 static final int EMPTY=-1;
	 int melodyTrack = -1;

	private int numVoices;

	private int []voicesMidiChannels;

	private int []syncopations;

	private float []normalizedSyncopation;
	
	private boolean []voiceEmpty;

	private double []voiceEntropy;
	private static final double LOG2 = Math.log (2.0);		//Logaritmo natural de dos
	/**
	 * This must equal the number of KIDX_ constants, because those constants index fT, fD and
	 * fxord_aux.
	 */
	private static final int KNUM_DESCNORM = 6;  //Número de descriptores evaluados para su normalidad
	double []normalityNoteDistribution;
	double []normalityDurationDistribution;
	double []normalityIOIDistribution;
	double []normalitySilenceDurationDistribution;
	double []normalityIntervalDistribution;
	double []normalityNonDiatonicDistribution;
	

	static final int TICKS_BAR = 480;
	static final int QDEST = 2;
	static final int NUMCOMPASES = 8;
	static final int QSINCPDEF = 0;
	static final int KMIN_N_PARA_NORM = 2;  
	int qsincp;
	boolean normalizar;	
	
	boolean purgar;
	int purgarNotas;
	int purgarSilencios;
	int dsil=16;
	boolean trueND;
	int umbralSilencios;
	
	/**
	 * These positions select the descriptor in fxord_aux, fT and fD, and they drive the switch in
	 * the normality loop.
	 */
	private static final int KIDX_NOTNORM = 0;
	private static final int KIDX_DURNORM = 1;
	private static final int KIDX_DURSILNORM = 2;
	private static final int KIDX_IOINORM = 3;
	private static final int KIDX_ITVNORM = 4;
	private static final int KIDX_NDNORM = 5;
	
    
	/**
	 * Este constructor crea un extractor de características estadísticas para la <code>Song</code> que se le indique.
	 */
	public  MidiCharacteristicsExtractor(Song song) throws IMException {
		 // se extraen las características musicales de la canción
		 songDuration=song.getSongDuration();
	
		 // All features are computed eagerly here. The getters only read the resulting arrays.
		 this.precalcValues(song);
	}
	
	private void precalcValues(Song song) throws IMException {
    	Note note;
        int pitch, lastPitch;
        long sumCuadradoAbsInterval;
        double[] fT = new double[KNUM_DESCNORM];  //Suma de los valores ordenados ponderados por su rango, centrada
        double[] fD = new double[KNUM_DESCNORM];  //Índice de normalidad de cada descriptor

        
        // se usan histogramas como estructuras auxiliares para calcular estadísticas sobre enteros. Crearemos 
        // primero un histograma de todos los intervalos de cada voz para obtener el valor más repetido y el 
        // número de intervalos distintos
        Histogram intervalHistogram; 
        // valores de máximo y mínimo que posteriormente servirán para realizar las normalizaciones
        int minSongPitch;
        float sumNonDiatonic;
        float sumCuadradoNonDiatonic;
		float sumSilenceDuration;
		float sumCuadradoSilenceDuration;
		float sumDur;
		float sumCuadradoDur;
        float sumIOI;
        float sumCuadradoIOI;
        float minSongDuration;
        int maxSongPitch;
        float minSongIOI;
        float maxSongIOI;
        float minSongNonDiatonicNote;
        float maxSongNonDiatonicNote;
        int minSongAbsInterval, maxSongAbsInterval;
        float maxSongDuration; 

		// umbralSilencios stays in ticks. It is compared against tick gaps before those gaps are
		// converted by the song resolution.
		umbralSilencios = song.getFigureDuration(dsil);

        double suma;
        double sumaCuadrados;
		
        // A histogram is created here and recreated for each voice inside the loop.
        intervalHistogram = new Histogram();
        minSongPitch = Integer.MAX_VALUE;
        minSongDuration = Integer.MAX_VALUE;
        minSongAbsInterval = Integer.MAX_VALUE;
        maxSongPitch = 0;
        maxSongDuration = 0;
        maxSongAbsInterval = 0;
        minSongIOI = Float.MAX_VALUE;
        maxSongIOI = 0;
        minSongNonDiatonicNote = Float.MAX_VALUE;
        maxSongNonDiatonicNote = 0;
                
        numVoices=song.getNumVoices();
        float maxVoiceDuration=0, minVoiceDuration=Float.MAX_VALUE;
        float maxStdDeviationPitch=0;
        float minStdDeviationPitch=Float.MAX_VALUE;
        float maxStdDeviationDuration=0;
        float minStdDeviationDuration=Float.MAX_VALUE;
        float maxDistinctIntervals=0;
        float minDistinctIntervals=Float.MAX_VALUE;
        float maxMostRepeatedInterval=0;
        float minMostRepeatedInterval=Float.MAX_VALUE;
        float maxSyncopations=0;
        float minSyncopations=Float.MAX_VALUE;
        
        
        this.voiceNumNotes=new int[numVoices];
        this.voicesMidiChannels=new int[numVoices];
        this.voiceDuration=new float[numVoices];
        this.voiceNormalizedDuration=new float[numVoices];
        
        this.lowestPitch=new int[numVoices];
        this.highestPitch=new int[numVoices];
        this.avgPitch=new float[numVoices];
        this.lowestNormalizedPitch=new float[numVoices];
        this.highestNormalizedPitch=new float[numVoices];
        this.avgNormalizedPitch=new float[numVoices];
        this.typicalDesviationPitch=new float[numVoices];
        this.normalizedTypicalDesviationPitch=new float[numVoices];
        this.lowestDuration=new float[numVoices];
        this.highestDuration=new float[numVoices];
        this.avgDuration=new float[numVoices];
        this.lowestNormalizedDuration=new float[numVoices];
        this.highestNormalizedDuration=new float[numVoices];
        this.avgNormalizedDuration=new float[numVoices];
        this.typicalDesviationDuration=new float[numVoices];
        this.normalizedTypicalDesviationDuration=new float[numVoices];
        this.lowestAbsInterval=new int[numVoices];
        this.highestAbsInterval=new int[numVoices];
        this.avgAbsInterval=new float[numVoices];
        this.lowestNormalizedAbsInterval=new float[numVoices];
        this.highestNormalizedAbsInterval=new float[numVoices];
        this.avgNormalizedAbsInterval=new float[numVoices];
        this.typicalDesviationAbsInterval=new float[numVoices];
        this.polyphonyRate=new float[numVoices];
        this.isPolyphonicRate=new boolean[numVoices];
        this.voiceOccupationRate=new float[numVoices];
        this.mostRepeatedInterval=new float[numVoices];
        this.normalizedMostRepeatedInterval=new float[numVoices];
        this.distinctIntervals=new float[numVoices];
        this.normalizedDistinctIntervals=new float[numVoices];
        this.syncopations=new int[numVoices];
        this.normalizedSyncopation=new float[numVoices];
        this.voiceEmpty=new boolean[numVoices];
        
        this.voiceEntropy=new double[numVoices];
        
        this.avgIOI = new float[numVoices];
        this.avgNonDiatonicNote = new float[numVoices];
        this.avgNormalizedIOI = new float[numVoices];
        this.avgNormalizedNonDiatonicNote = new float[numVoices];
        this.avgNormalizedSilenceDuration = new float[numVoices];
        this.avgRelativeAbsInterval = new float[numVoices];
        this.avgRelativeDuration = new float[numVoices];
        this.avgRelativeIOI = new float[numVoices];
        this.avgRelativeNonDiatonicNote = new float[numVoices];
        this.avgRelativePitch = new float[numVoices];
        this.avgRelativeSilenceDuration = new float[numVoices];
        this.avgSilenceDuration = new float[numVoices];
        this.highestNonDiatonicNote = new float[numVoices];
        this.highestNormalizedNonDiatonicNote = new float[numVoices];
        this.largestIOI = new float[numVoices];
        this.largestNormalizedIOI = new float[numVoices];
        this.largestNormalizedSilenceDuration = new float[numVoices];
        this.largestSilenceDuration = new float[numVoices];
        this.lowestNonDiatonicNote = new float[numVoices];
        this.lowestNormalizedNonDiatonicNote = new float[numVoices];
        
        this.normalityDurationDistribution = new double[numVoices];
        this.normalityIntervalDistribution = new double[numVoices];
        this.normalityIOIDistribution = new double[numVoices];
        this.normalityNonDiatonicDistribution = new double[numVoices];
        this.normalityNoteDistribution = new double[numVoices];
        this.normalitySilenceDurationDistribution = new double[numVoices];
        
        this.normalizedTypicalDesviationNonDiatonicNote = new float[numVoices];
        this.normalizedTypicalDesviationSilenceDuration = new float[numVoices];
        this.normalizedTypicalDesviationIOI = new float[numVoices];
        this.shortestIOI = new float[numVoices];
        this.shortestNormalizedIOI = new float[numVoices];
        this.shortestNormalizedSilenceDuration = new float[numVoices];
        this.shortestSilenceDuration = new float[numVoices];
        this.typicalDesviationIOI = new float[numVoices];
        this.typicalDesviationNonDiatonicNotes = new float[numVoices];
        this.typicalDesviationSilenceDuration = new float[numVoices];
        this.voiceNumNonDiatonicNotes = new int[numVoices];
        this.voiceNumNonSignificantSilences = new int[numVoices];
        this.voiceNumSignificantSilences = new int[numVoices];
        this.voiceNumIOI = new int[numVoices];
            		
        int minVoicePitch, maxVoicePitch, minVoiceNonDiatonicNote, maxVoiceNonDiatonicNote;
        int minVoiceAbsInterval, maxVoiceAbsInterval;
        float maxVoiceSilenceDuration, minVoiceSilenceDuration;
        float ioi;
		int numIOI;
        float minVoiceIOI;
        float maxVoiceIOI;
        float silDuration;
        
        
        Voice voice; 
        
        // This runs once for the whole song, before the per-voice loop reads isDiatonic and
        // getNonDiatonicIndex.
        song.calculateNotesIntervalFromKey();
        
        Vector[] fxord_aux;
        
        // Se procede a la extracción de las características para cada pista de la canción
        for (int iv=0; iv<song.getNumVoices();iv++)
        {
        	int minPitch, maxPitch;
            long sumCuadradoPitch;
            long sumPitch;
            int maxAbsInterval, minAbsInterval;
            long sumAbsInterval;
            int absInterval;
            long onset;
            int numNotes, i;
            float shortDur, longDur;
            float duration;
            
            // se calculan los máximos y mínimos antes de realizar la normalización
        	voice=song.getVoice(iv);
        	// Everything below relies on time order: silences, IOIs and intervals compare each
        	// note with the one before it. calcPolyphonyRate and calcVoiceOccupationRate also walk
        	// the notes assuming ascending onsets.
        	voice.orderNotesByTime();
        		// 129 is above every MIDI note number (0–127), so the first pitch or interval
        		// always replaces it.
        		minPitch=129;maxPitch=0;sumPitch=0;sumCuadradoPitch=0;
        		shortDur=Float.MAX_VALUE;longDur=0;sumDur=0;sumCuadradoDur=0;
        		minAbsInterval=129;maxAbsInterval=0;sumAbsInterval=0;sumCuadradoAbsInterval=0;
        		numIOI=0;sumIOI=0;sumCuadradoIOI=0;
        		intervalHistogram = new Histogram();
        		sumSilenceDuration=0;sumCuadradoSilenceDuration=0;
        		sumNonDiatonic = 0; sumCuadradoNonDiatonic = 0;
        		minVoicePitch=Integer.MAX_VALUE;minVoiceAbsInterval=Integer.MAX_VALUE;
        		minVoiceNonDiatonicNote=Integer.MAX_VALUE;
        		maxVoicePitch=0;maxVoiceAbsInterval=0;
        		// Starting at −1 lets the first non-diatonic index replace it, as long as that
        		// index is not negative.
        		maxVoiceNonDiatonicNote=-1;maxVoiceSilenceDuration=0;minVoiceSilenceDuration=Float.MAX_VALUE;
        		maxVoiceIOI = 0; minVoiceIOI = Float.MAX_VALUE;

        		//Vectores para calcular índice de normalidad
        		fxord_aux = new Vector[KNUM_DESCNORM];
				for (i=0; i<KNUM_DESCNORM; i++) {
					fxord_aux[i] = new Vector();
				}
    	
        	numNotes = voice.getNumNotes();        	
        	this.voiceNumNotes[iv]=numNotes;   
        	this.voicesMidiChannels[iv]=voice.getMidiChannel();
        	// This is recorded for every voice, empty or not, before the empty check.
        	this.voiceDuration[iv]=(float)voice.getDuration()/(float)song.getResolution();
        	if (this.voiceDuration[iv]<minVoiceDuration) minVoiceDuration=this.voiceDuration[iv];
        	if (this.voiceDuration[iv]>maxVoiceDuration) maxVoiceDuration=this.voiceDuration[iv];
        
    		// An empty voice gets EMPTY (−1) only in the fields listed here. Every other per-voice
    		// field keeps its array default of 0, and the voice is left out of all song-wide
    		// minimums and maximums.
    		if (numNotes == 0) {  // si la voz está vacía
    			voiceEmpty[iv] = true;  
    			this.lowestPitch[iv] = EMPTY;
    			this.highestPitch[iv] = EMPTY;
    			this.avgPitch[iv] = EMPTY;
    			this.voiceNumNonDiatonicNotes[iv] = EMPTY;
    			this.voiceNumSignificantSilences[iv] = EMPTY;
    			this.voiceNumIOI[iv] = EMPTY;
    			
    		}
    		else {  // si la voz no está vacía
    			voiceEmpty[iv] = false;
//		Se calcula el índice de normalidad y se acumulan los valores del resto de descriptores para calcular estadísticas
    			long lastOnset=EMPTY;
    			long lastDuration=0;
    			lastPitch=EMPTY;

    			for (i=0; i<numNotes; i++)
    			{
    				
    				note = voice.getNote(i);
    			
					pitch = note.getMidiNote();
					sumPitch=sumPitch+pitch;
					// The cast keeps the product and the running sum in long arithmetic.
					sumCuadradoPitch=sumCuadradoPitch+(long)pitch*pitch;
					if (pitch<minPitch) minPitch=pitch;
					if (pitch>maxPitch) maxPitch=pitch; 
					fxord_aux[KIDX_NOTNORM].add(new Integer(pitch));
					if (!note.isDiatonic()) {
						this.voiceNumNonDiatonicNotes[iv]++;
						int nonDiatonic= note.getNonDiatonicIndex();
						sumNonDiatonic = sumNonDiatonic+nonDiatonic;
						sumCuadradoNonDiatonic = sumCuadradoNonDiatonic+(float)nonDiatonic*nonDiatonic;
						if (nonDiatonic<minVoiceNonDiatonicNote) minVoiceNonDiatonicNote=nonDiatonic;
						if (nonDiatonic>maxVoiceNonDiatonicNote) maxVoiceNonDiatonicNote=nonDiatonic; 
						fxord_aux[KIDX_NDNORM].add(new Integer(nonDiatonic));
						}
					duration=(float)note.getDuration()/(float)song.getResolution();
					
					sumDur=sumDur+duration;
					sumCuadradoDur=sumCuadradoDur+duration*duration;
					
					if (duration<shortDur) shortDur=duration;
					if (duration>longDur) longDur=duration;
					fxord_aux[KIDX_DURNORM].add(new Float(duration));

					onset=note.getTime();
					// silencio entre el final de la nota anterior y el inicio de la actual
					if (lastOnset==EMPTY) silDuration  =((float)(onset-lastDuration));
					else silDuration = ((float)(onset-(lastOnset+lastDuration)));
					
					// The threshold is compared against the raw tick gap, before the division by
					// the resolution on the next line. Gaps at or above the threshold are
					// significant. Positive gaps below it are only counted. Zero or negative gaps,
					// where a note starts before the previous one has ended, fall into neither
					// group.
					if (silDuration >= this.umbralSilencios) {  //Si el silencio es mayor o igual al umbral
						silDuration/=(float)song.getResolution();
						this.voiceNumSignificantSilences[iv]++;
						sumSilenceDuration=sumSilenceDuration+silDuration;
						sumCuadradoSilenceDuration=sumCuadradoSilenceDuration+silDuration*silDuration;
						if (silDuration<minVoiceSilenceDuration) minVoiceSilenceDuration=silDuration;
						if (silDuration>maxVoiceSilenceDuration) maxVoiceSilenceDuration=silDuration; 
						fxord_aux[KIDX_DURSILNORM].add(new Float(silDuration));
					} else if (silDuration > 0) {
						this.voiceNumNonSignificantSilences[iv]++;
					}
					// lastDuration must be updated only after the gap has been computed, because
					// the gap uses the end of the previous note.
					lastDuration=note.getDuration();
					// Notes that share the previous onset, as in a chord, add no IOI. numIOI can
					// therefore be lower than numNotes − 1.
					if ((lastOnset != EMPTY) && (onset - lastOnset != 0)) {  //Si ya se vio alguna nota y no está alineada con la anterior
						numIOI++;
						ioi = Math.abs(onset-lastOnset);
						ioi/=(float)song.getResolution();
						sumIOI += ioi;
						sumCuadradoIOI += ioi*ioi;
						if (ioi<minVoiceIOI) minVoiceIOI=ioi;
						if (ioi>maxVoiceIOI) maxVoiceIOI=ioi; 
						fxord_aux[KIDX_IOINORM].add(new Float(ioi));
					}
					lastOnset=onset;
    				// The interval is taken between consecutive notes in time order, which
    				// includes notes of the same chord. lastPitch is EMPTY only before the first
    				// note, so a voice with n notes yields n − 1 intervals.
    				if (lastPitch!=EMPTY) {  //Cálculo de estadísticas de intervalos
    					absInterval= Math.abs(pitch-lastPitch);
    					sumAbsInterval=sumAbsInterval+(long)absInterval;
    					sumCuadradoAbsInterval=sumCuadradoAbsInterval+(long)absInterval*absInterval;
    					if (absInterval<minAbsInterval) minAbsInterval=absInterval;
    					if (absInterval>maxAbsInterval) maxAbsInterval=absInterval; 
    					// se añade el intervalo al histograma para poder obtener el intervalo más repetido 
    					// y el número de intervalos distintos
    					intervalHistogram.addElement(new Integer(absInterval));
    					fxord_aux[KIDX_ITVNORM].add(new Integer(absInterval));
    					}
    				lastPitch=pitch;
    			}
    			this.lowestPitch[iv]=minPitch;
    			this.highestPitch[iv]=maxPitch;
    			this.avgPitch[iv]= (float)sumPitch/(float)numNotes;
    			// The relative average for pitch is a difference from the lowest value. For
    			// durations, IOIs and silences it is a ratio to the shortest value instead.
    			this.avgRelativePitch[iv] = this.avgPitch[iv] - this.lowestPitch[iv];
    			// Population standard deviation computed as sqrt(E[x²] − mean²). Example with
    			// pitches 60 and 64: 7696/2 − 62² = 3848 − 3844 = 4, so the deviation is 2.
    			this.typicalDesviationPitch[iv]= (float)Math.sqrt( ((float)sumCuadradoPitch /
    					(float)voiceNumNotes[iv]) - (avgPitch[iv]*avgPitch[iv])); 
    			this.lowestNonDiatonicNote[iv] = minVoiceNonDiatonicNote;
    			this.highestNonDiatonicNote[iv] = maxVoiceNonDiatonicNote;
    			this.avgNonDiatonicNote[iv] = sumNonDiatonic/(float)voiceNumNonDiatonicNotes[iv];
    			this.avgRelativeNonDiatonicNote[iv] = this.avgNonDiatonicNote[iv] - minVoiceNonDiatonicNote;
    			this.typicalDesviationNonDiatonicNotes[iv] = (float)Math.sqrt( (sumCuadradoNonDiatonic /
    					(float)voiceNumNonDiatonicNotes[iv]) - (avgNonDiatonicNote[iv]*avgNonDiatonicNote[iv])); 
    			this.lowestAbsInterval[iv]=minAbsInterval;
    			this.highestAbsInterval[iv]=maxAbsInterval;
    			// The divisor is numNotes − 1 because intervals exist only between consecutive
    			// pairs of notes.
    			this.avgAbsInterval[iv]= (float)sumAbsInterval/(float)(numNotes-1);
    			this.avgRelativeAbsInterval[iv] = this.avgAbsInterval[iv] - this.lowestAbsInterval[iv];
    			this.typicalDesviationAbsInterval[iv]= (float)Math.sqrt( ((float)sumCuadradoAbsInterval /
    					(float)(voiceNumNotes[iv]-1)) - (avgAbsInterval[iv]*avgAbsInterval[iv])); 
    			
    			this.lowestDuration[iv]=shortDur;
    			this.highestDuration[iv]=longDur;
    			this.avgDuration[iv] = sumDur/(float)numNotes;
    			// This is a ratio. An average of 1.5 with a shortest duration of 0.5 gives 3.
    			this.avgRelativeDuration[iv] = this.avgDuration[iv] / this.lowestDuration[iv];
    			this.typicalDesviationDuration[iv] = (float)Math.sqrt( (sumCuadradoDur /
    					(float)voiceNumNotes[iv]) - (avgDuration[iv]*avgDuration[iv])); 
    			this.mostRepeatedInterval[iv]=((Integer)intervalHistogram.getMaxElement()).intValue();
    			this.avgNonDiatonicNote[iv] = sumNonDiatonic/(float)voiceNumNonDiatonicNotes[iv];
    			this.avgRelativeNonDiatonicNote[iv] = this.avgNonDiatonicNote[iv] - this.lowestNonDiatonicNote[iv];
    			this.typicalDesviationNonDiatonicNotes[iv] = (float)Math.sqrt( (sumCuadradoNonDiatonic /
    					(float)voiceNumNonDiatonicNotes[iv]) - (avgNonDiatonicNote[iv]*avgNonDiatonicNote[iv]));

    			this.voiceNumIOI[iv] =numIOI;
    			this.shortestIOI[iv]= minVoiceIOI;
    			this.largestIOI[iv]=maxVoiceIOI;
    			this.avgIOI[iv] = sumIOI  /(float)this.voiceNumIOI[iv];
    			this.avgRelativeIOI[iv] = this.avgIOI[iv] /this.shortestIOI[iv];
    			this.typicalDesviationIOI[iv] = (float)Math.sqrt( (sumCuadradoIOI /
    					(float)this.voiceNumIOI[iv]) - (avgIOI[iv]*avgIOI[iv])); 
    			this.shortestSilenceDuration[iv]= minVoiceSilenceDuration;
    			this.largestSilenceDuration[iv]=maxVoiceSilenceDuration;
    			this.avgSilenceDuration[iv] = sumSilenceDuration  
    				/(float)voiceNumSignificantSilences[iv];
    			this.avgRelativeSilenceDuration[iv] = this.avgSilenceDuration[iv] /this.shortestSilenceDuration[iv];
    			this.typicalDesviationSilenceDuration[iv] = (float)Math.sqrt( (sumCuadradoSilenceDuration /
    					(float)voiceNumSignificantSilences[iv]) - (avgSilenceDuration[iv]*avgSilenceDuration[iv])); 

				//Normalidad
				
				for (i=0; i<KNUM_DESCNORM; i++) {
					// Ranks are assigned by position, so each vector must be in ascending order
					// before weighting. Each vector holds only Integer or only Float values, which
					// is what lets Collections.sort compare them with their natural ordering.
					Collections.sort(fxord_aux[i]);
					switch(i) {
					// The sum and sum of squares must come from exactly the same values that were
					// added to fxord_aux[i]. Otherwise the centering and the denominator no longer
					// match the ranked data.
					case KIDX_NOTNORM: suma=sumPitch; sumaCuadrados=sumCuadradoPitch; break;
					case KIDX_DURNORM: suma=sumDur; sumaCuadrados=sumCuadradoDur; break;
					case KIDX_DURSILNORM: suma=sumSilenceDuration; sumaCuadrados=sumCuadradoSilenceDuration; break;
					case KIDX_IOINORM: suma=sumIOI; sumaCuadrados=sumCuadradoIOI; break;
					case KIDX_ITVNORM: suma=sumAbsInterval; sumaCuadrados=sumCuadradoAbsInterval; break;
					case KIDX_NDNORM: suma=sumNonDiatonic; sumaCuadrados=sumCuadradoNonDiatonic; break;
					default: suma=0; sumaCuadrados=0; break;
					}
					// fT and fD are reused from voice to voice, so the accumulator is reset here
					// for each descriptor.
					fT[i]=0;
			        // Ranks start at 1, not 0, to match the (size+1)/2 mean rank subtracted below.
			        int nx=1;
			        int size = fxord_aux[i].size();
			        Iterator ik = fxord_aux[i].iterator();
			        while (ik.hasNext()) {
			        	Number x= (Number) ik.next();
			        	fT[i] += nx++ * x.doubleValue();
			        }
			        // Subtracting ((n+1)/2)·sum turns Σ rank·x into Σ (rank − mean rank)·x. The
			        // weights then add up to zero, and a constant shift of every value leaves fT
			        // unchanged.
			        fT[i] -= ((size+1)/2.0)*suma;
			        // Normality index of the descriptor: the centered rank-weighted sum divided by
			        // n·sqrt(n·Σ(x−mean)²), because sumaCuadrados − suma²/n equals Σ(x−mean)².
			        // Example with sorted values 1, 2, 3: fT = 1·1 + 2·2 + 3·3 − 2·6 = 2, and
			        // Σ(x−mean)² = 14 − 36/3 = 2, so fD = 2 / (3·sqrt(3·2)) ≈ 0.272.
			        fD[i] = fT[i]/(size*Math.sqrt(size*(sumaCuadrados-(suma*suma)/size)));

				}
				
				this.normalityNoteDistribution[iv]=fD[KIDX_NOTNORM];
				this.normalityDurationDistribution[iv]=fD[KIDX_DURNORM];
				this.normalityIOIDistribution[iv]=fD[KIDX_IOINORM];
				this.normalitySilenceDurationDistribution[iv]=fD[KIDX_DURSILNORM];
				this.normalityIntervalDistribution[iv]=fD[KIDX_ITVNORM];
				this.normalityNonDiatonicDistribution[iv]=fD[KIDX_NDNORM];

				
				//Estadísticas
				// se evalúan ahora los máximos y mínimos de todo el conjunto de pistas
				if (this.mostRepeatedInterval[iv]<minMostRepeatedInterval) minMostRepeatedInterval=this.mostRepeatedInterval[iv];
				if (this.mostRepeatedInterval[iv]>maxMostRepeatedInterval) maxMostRepeatedInterval=this.mostRepeatedInterval[iv];
    			this.distinctIntervals[iv]=intervalHistogram.size();
    			if (this.distinctIntervals[iv]<minDistinctIntervals) minDistinctIntervals=this.distinctIntervals[iv];
    			if (this.distinctIntervals[iv]>maxDistinctIntervals) maxDistinctIntervals=this.distinctIntervals[iv];
    			if (this.typicalDesviationPitch[iv]<minStdDeviationPitch) minStdDeviationPitch=this.typicalDesviationPitch[iv];
    			if (this.typicalDesviationPitch[iv]>maxStdDeviationPitch) maxStdDeviationPitch=this.typicalDesviationPitch[iv];
    			if (this.typicalDesviationDuration[iv]<minStdDeviationDuration) minStdDeviationDuration=this.typicalDesviationDuration[iv];
    			if (this.typicalDesviationDuration[iv]>maxStdDeviationDuration) maxStdDeviationDuration=this.typicalDesviationDuration[iv];
    			// These helpers run only for non-empty voices. calcPolyphonyRate reads note 0
    			// unconditionally.
    			this.polyphonyRate[iv]=calcPolyphonyRate(voice);
    			this.voiceOccupationRate[iv]= calcVoiceOccupationRate(voice);
    			this.syncopations[iv]= calcSyncopations(voice);

    			if (this.syncopations[iv]<minSyncopations) minSyncopations=this.syncopations[iv];
    			if (this.syncopations[iv]>maxSyncopations) maxSyncopations=this.syncopations[iv];

    			// se evalua el máximo y mínimo de todo el conjunto de pistas
    			if (this.lowestPitch[iv]<minSongPitch) minSongPitch=this.lowestPitch[iv];
    			if (this.lowestDuration[iv]<minSongDuration) minSongDuration=this.lowestDuration[iv];
    			if (this.lowestAbsInterval[iv]<minSongAbsInterval) minSongAbsInterval=this.lowestAbsInterval[iv];
    			if (this.highestPitch[iv]>maxSongPitch) maxSongPitch=this.highestPitch[iv];
    			if (this.highestDuration[iv]>maxSongDuration) maxSongDuration=this.highestDuration[iv];
    			if (this.highestAbsInterval[iv]>maxSongAbsInterval) maxSongAbsInterval=this.highestAbsInterval[iv];
    			
    			}			        
        }
         
        // Se vuelven a recorrer todas las pistas para realizar las normalizaciones 
        // y demás cálculos que exigen valores globales de toda la canción 
        
        float intervalRange, mostRepeatedIntervalRange, distinctIntervalsRange;
		float syncopationsRange;
		float voiceDurationRange;
		float stdDeviationPitchRange;
		float stdDeviationDurationRange;
		float durationRange;
		float pitchRange;        

		// Pitch uses a fixed span of 128 MIDI note numbers, not the song's own pitch range. With a
		// song minimum of 40 and a voice maximum of 72, the normalized highest pitch is (72 −
		// 40)/128 = 0.25.
		pitchRange=(128);
        durationRange=(maxSongDuration-minSongDuration);
        intervalRange=(maxSongAbsInterval-minSongAbsInterval);
        voiceDurationRange=(maxVoiceDuration-minVoiceDuration);
        stdDeviationPitchRange=(maxStdDeviationPitch-minStdDeviationPitch);
        stdDeviationDurationRange=(maxStdDeviationDuration-minStdDeviationDuration);
    	mostRepeatedIntervalRange=(maxMostRepeatedInterval-minMostRepeatedInterval);
    	distinctIntervalsRange=(maxDistinctIntervals-minDistinctIntervals); 
    	syncopationsRange=(maxSyncopations-minSyncopations); 

        // This second pass needs the song-wide minimums and maximums that are only complete after
        // the first loop, so the two loops cannot be merged.
        for (int iv=0; iv<song.getNumVoices();iv++)
        {
        // Empty voices are skipped. Their normalized fields keep the array default of 0.
        if (!voiceEmpty[iv]) { // se procede solo si la pista no está vacía
        // se normalizan todos los valores calculados con respecto al contexto de toda la canción
        	this.lowestNormalizedPitch[iv]=(float)(lowestPitch[iv]-minSongPitch)/pitchRange;
        	this.highestNormalizedPitch[iv]=(float)(highestPitch[iv]-minSongPitch)/pitchRange;
        	this.avgNormalizedPitch[iv]=(avgPitch[iv]-minSongPitch)/pitchRange;
        	this.normalizedTypicalDesviationPitch[iv]=
    			(typicalDesviationPitch[iv]-minStdDeviationPitch)/stdDeviationPitchRange;
        	
        	// Min-max normalization against the extremes found across the non-empty voices of the
        	// song. The voice holding the song minimum maps to 0, and the one holding the maximum
        	// maps to 1.
        	this.lowestNormalizedDuration[iv]=(lowestDuration[iv]-minSongDuration)/durationRange;
        	this.highestNormalizedDuration[iv]=(highestDuration[iv]-minSongDuration)/durationRange;
        	this.avgNormalizedDuration[iv]=(avgDuration[iv]-minSongDuration)/durationRange;
        	this.normalizedTypicalDesviationDuration[iv]=
				(typicalDesviationDuration[iv]-minStdDeviationDuration)/stdDeviationDurationRange;
    		
            this.lowestNormalizedAbsInterval[iv]=(float)(this.lowestAbsInterval[iv]-minSongAbsInterval)/intervalRange;
            this.highestNormalizedAbsInterval[iv]=(float)(this.highestAbsInterval[iv]-minSongAbsInterval)/intervalRange;
            this.avgNormalizedAbsInterval[iv]= (this.avgAbsInterval[iv]-minSongAbsInterval)/intervalRange;
            this.normalizedMostRepeatedInterval[iv]= 
    			(this.mostRepeatedInterval[iv]-minMostRepeatedInterval)/mostRepeatedIntervalRange;
            this.normalizedDistinctIntervals[iv]= 
    			(this.distinctIntervals[iv]-minDistinctIntervals)/distinctIntervalsRange;
            // voiceDuration extremes are gathered before the empty-voice check, so empty voices
            // also take part in this range.
            this.voiceNormalizedDuration[iv]= 
    			(this.voiceDuration[iv]-minVoiceDuration)/voiceDurationRange;
            this.normalizedSyncopation[iv]= 
    			(this.syncopations[iv]-minSyncopations)/syncopationsRange;
        }
        }
	}
	
	/**
	 * Counts only the notes flagged by isSyncopation. The result is 0 for a voice without notes.
	 */
	private int calcSyncopations(Voice voice) {
		Note note;
		int count=0;
    	for (int i=0; i<voice.getNumNotes();i++) {
    		note=voice.getNote(i);
       		if (note.isSyncopation()) count++;
    	}
    	return count;
	}

	/**
	 * Devuelve la tasa de polifonía en la voz indicada.
	 * tasa de polifonía: proporción del tiempo total de la voz durante el que suenan dos o más notas simultáneamente
	 */
	private float calcPolyphonyRate(Voice voice) {
	    int numnotas=voice.getNumNotes();
		Note note;
	    long t_acumulado=0;
	    int i=0;
	    note=voice.getNote(i);
	    long inicio_polifonia=note.getTime();
	    long fin_polifonia=note.getTime()+note.getDuration();         
	    while (i<numnotas-1) {
	            i++;
	        note=voice.getNote(i);
	        // A note starting at or after fin_polifonia overlaps nothing, so the window restarts
	        // at that note.
	        if (note.getTime()<fin_polifonia)
	            if (note.getTime()+note.getDuration()<fin_polifonia) {
	                if (note.getTime()<inicio_polifonia) t_acumulado += note.getTime()+note.getDuration()-inicio_polifonia;
	                else t_acumulado += note.getDuration();
	                inicio_polifonia=note.getTime()+note.getDuration();
	                fin_polifonia=Math.max(fin_polifonia, note.getTime()+note.getDuration());
	            }
	            else {
	                // A note that runs past the window adds the overlap up to fin_polifonia. The
	                // window then moves to [old end, new note end).
	                if (note.getTime()<inicio_polifonia) t_acumulado += fin_polifonia-inicio_polifonia;
	                else t_acumulado += fin_polifonia-note.getTime();
	                inicio_polifonia=fin_polifonia;
	                fin_polifonia=note.getTime()+note.getDuration();                     
	            }
	        else {
	            inicio_polifonia=note.getTime();
	            fin_polifonia=note.getTime()+note.getDuration();
	        }
	    }
	    // Overlap time divided by voice.getDuration(), both in the same units as note times.
	    return (((float)t_acumulado)/voice.getDuration());
	}

	public int getVoiceNumNotes(int ivoice) throws IMException {
		return this.voiceNumNotes[ivoice];
	}

	public float getVoiceDuration(int ivoice) throws IMException {
		return this.voiceDuration[ivoice];
	}

	/**
	 * Devuelve la tasa de ocupación de la voz indicada.
	 * tasa de ocupación: proporción del tiempo total de la voz ocupado por notas
	 */
	private float calcVoiceOccupationRate(Voice voice) throws IMException {
		if (voice.getNumNotes()==0) return 0;
		int numnotas=voice.getNumNotes();
		Note note;
		long duracion;
		long t_acumulado;
		int i;
		
	    note=voice.getNote(0);
		long fin=note.getTime()+note.getDuration();
	    // Time before the first note counts as unoccupied.
	    t_acumulado=note.getTime();
	    i=1;
	    while (i<numnotas) {
	        note=voice.getNote(i);
	        if (note.getTime()>fin) t_acumulado=t_acumulado+note.getTime()-fin;
	        // fin is the latest end seen so far. Overlapping notes therefore merge into one
	        // occupied span, and only real gaps are added.
	        if (note.getTime()+note.getDuration()>fin) 
	        	fin=note.getTime()+note.getDuration();
	        i++;
	    }
	    duracion=voice.getDuration();
	    // A tail after the last note, up to the voice duration, also counts as unoccupied.
	    if (fin<duracion) t_acumulado=t_acumulado+duracion-fin;
		return (((float)(duracion-t_acumulado))/((float)duracion));
	}
	
	
	/**
	 * Compares the measures of the voice with each other as sequences of folded pitches and
	 * returns 1 minus the fraction of measure pairs that are nearly identical. Any failure,
	 * including a note whose measure index is at or above getNumMeasures(), surfaces as an
	 * IMException built from the throwable's toString.
	 */
	private double calcVoiceEntropy(Voice sourceVoice) throws IMException
	{
		double ac;
		Voice voice;
		Note n;
		int count;
		int nmeasures, numNotes, numPlayedNotes, j2;
		long time, measureStartTime, measureEndTime;
		int measure, i;
		double []p;
		float [][] dists;
		String [][]strings;
		Vector []measuresNotes;
		Vector averageDurationCalculatedNotes;
		
		try
		{
			nmeasures = sourceVoice.getNumMeasures();
			p= new double[nmeasures];
			strings = new String[nmeasures][];
			// poly2Mono and generateNotesCalculatedFields are applied to the result of clone(),
			// not to sourceVoice itself.
			voice = (Voice) sourceVoice.clone();
			voice.poly2Mono();
			voice.generateNotesCalculatedFields();
			long meterDuration=voice.getSong().getMeasureDuration();
			numNotes=voice.getNumNotes();
			int currentMeasure = 0;
			measureStartTime = 0;
			measureEndTime = measureStartTime+meterDuration-1;
			measuresNotes = new Vector[nmeasures];
			for (i=0; i<nmeasures; i++)
			{
				measuresNotes[i] = new Vector();
			}

			averageDurationCalculatedNotes = new Vector();
			
			for (i=0; i<numNotes; i++)
			{
				n=voice.getNote(i);
				time = n.getTime();
				// Integer division maps each onset to its measure. For example, with a measure of
				// 1920 ticks, time 3840 falls in measure 2.
				measure = (int)(time/meterDuration);
				measuresNotes[measure].add(n);
			}
			for (i=0; i<nmeasures; i++)
			{
				Vector notes = measuresNotes[i];
				numPlayedNotes=0;
				for (int j=0; j<notes.size(); j++)
				{
					n = (Note) notes.get(j);
					// Only notes with calculated fields become tokens. Counting them first sizes
					// each measure's token array exactly.
					if (n != null && n.getNoteCalcFields() != null)
						numPlayedNotes++;
				}
				strings[i] = new String[numPlayedNotes];
				j2=0;
				for (int j=0; j<notes.size(); j++)
				{
					n = (Note) notes.get(j);
					if (n != null && n.getNoteCalcFields() != null)
					{
						// Each measure becomes an array of decimal pitch tokens, which
						// StringDistance compares as sequences.
						strings[i][j2] = (new Integer(n.getFoldedPitch())).toString();
						j2++;
					}
				}
			}
			dists = new float[strings.length][strings.length];
			for (i=0; i<strings.length; i++)
			{
				dists[i][i]=0;
				// The distance matrix is symmetric, so only the upper triangle is computed and
				// mirrored. The diagonal is 0.
				for (int j=i+1; j<strings.length; j++)
					dists[j][i] = dists[i][j] = StringDistance.stringDistance(strings[i], strings[j]);
			}
			ac = 0;
			count = 0;
			for (int i1=0; i1<strings.length; i1++)
			{
				double sum = 0;
				for (int j=0; j<strings.length; j++)
				{
					count++;
					// A distance below 0.1 counts as a match. Every measure matches itself, so
					// each row sum is at least 1.
					if (dists[i1][j] < 0.1)
						sum++;
				}
				p[i1] = sum/(float)strings.length;
				ac+=sum;
			}
		} catch (Throwable t)
		{
			throw new IMException(t.toString());
		}
		// With n measures, count is n². Because the diagonal always matches, the result lies
		// between 0 (all measures alike) and 1 − 1/n. Four all-different measures give 1 − 4/16 =
		// 0.75.
		return 1-ac / (double) count;
	}

	/**
	 * Shannon entropy of the nonzero probabilities divided by ln(number of nonzero entries). For a
	 * distribution that sums to 1 this lies in [0, 1]. Example: {0.5, 0.5} gives −(2·0.5·ln
	 * 0.5)/ln 2 = 1.
	 */
	public final static double calcNormalizedEntropy(double[]p)
	{
		double p2, max, result;
		int count;
		max=0;
		result=0;
		count=0;
		for (int i = 0; i < p.length; i++)
		{
			// Zero probabilities are skipped, both because 0·ln 0 contributes nothing and because
			// they must not count toward the normalizing log.
			if (p[i] != 0)
			{
				p2 = Math.log(p[i]);
				result += p[i]*p2;
				count++;
			}
		}
		// An empty array returns 0.
		if (p.length == 0)
			return (double) 0;
		return -result/Math.log(count);
	}
      
	
	/**
	 * Devuelve la nota más alta de la pista indicada.
	 */
	public int getHighestPitch(int ivoice) throws IMException
	{
		return this.highestPitch[ivoice];
	}
	
	/**
	 * Devuelve la nota más baja de la pista indicada.
	 */
	public int getLowestPitch(int ivoice) throws IMException
	{
		return this.lowestPitch[ivoice];
	}
	
	/**
	 * Devuelve el tamaño en semitonos del intervalo de alturas de la pista indicada.
	 */
	public int getPitchRange(int ivoice) throws IMException
	{
		// For an empty voice both ends are EMPTY, so this returns 0.
		return highestPitch[ivoice]-lowestPitch[ivoice];
	}
	
		
	/**
	 * Recupera el valor medio de la voz.
	 */
	public float getAvgPitch(int ivoice) throws IMException
	{
		return this.avgPitch[ivoice];
	}
	
	public float getHighestNormalizedPitch(int ivoice) throws IMException
	{
		return this.highestNormalizedPitch[ivoice];
	}
	
	public float getLowestNormalizedPitch(int ivoice) throws IMException
	{
		return this.lowestNormalizedPitch[ivoice];
	}
	
	public float getAvgNormalizedPitch(int ivoice) throws IMException
	{
		return this.avgNormalizedPitch[ivoice];
	}
	
	public float getTypicalDesviationPitch(int ivoice) throws IMException
	{
		return this.typicalDesviationPitch[ivoice];
	}
	
	/**
	 * Devuelve la duración más larga de la pista indicada.
	 */
	public float getHighestDuration(int ivoice) throws IMException
	{
		return this.highestDuration[ivoice];
	}
	
	/**
	 * Devuelve la duración más corta de la pista indicada.
	 */
	public float getLowestDuration(int ivoice) throws IMException
	{
		return this.lowestDuration[ivoice];
	}
	
	/**
	 * Devuelve el cociente entre la duración más larga y la más corta de la pista indicada.
	 */
	public float getDurationRange(int ivoice) throws IMException
	{
		// This is a ratio, not a difference. Durations of 2 and 0.5 give 4.
		return this.highestDuration[ivoice]/this.lowestDuration[ivoice];
	}
	
	/**
	 * Devuelve la duración media de la pista indicada.
	 */
	public float getAvgDuration(int ivoice) throws IMException
	{
		return this.avgDuration[ivoice];
	}
	
	public float getHighestNormalizedDuration(int ivoice) throws IMException
	{
		return this.highestNormalizedDuration[ivoice];
	}
	
	public float getLowestNormalizedDuration(int ivoice) throws IMException
	{
		return this.lowestNormalizedDuration[ivoice];
	}
	
	public float getAvgNormalizedDuration(int ivoice) throws IMException
	{
		return this.avgNormalizedDuration[ivoice];
	}
	
	public float getTypicalDesviationDuration(int ivoice) throws IMException
	{
		return this.typicalDesviationDuration[ivoice];
	}
	
	/**
	 * Returns −1 while no melody track has been set, 1 for the melody track and 0 for any other
	 * track.
	 */
	public int getVoiceIsMelody(int iv) throws IMException
	{
		if (melodyTrack == -1)
			return -1;
		if (iv == melodyTrack)
			return 1;
		else
			return 0;
	}
	

	public double getVoicePolyphonyRate(int iv)
	{
		return polyphonyRate[iv];
	}

	public double getVoiceOccupationRate(int iv)
	{
		return voiceOccupationRate[iv];
	}
	
	/**
	 * Devuelve true si la pista indicada es polifónica. 
	 * 
	 * Una pista es polifónica si suenan dos o más notas simultáneamente
	 */
	public boolean getVoiceIsPolyphonic(int iv)
	{
		// Any nonzero overlap counts as polyphonic. Empty voices keep a rate of 0 and report
		// false.
		if (polyphonyRate[iv] != 0)
			return true;
		else
			return false;
	}
	
	public final int getMelodyTrack() {
		return melodyTrack;
	}

	/**
	 * This is only stored. It does not change any feature already computed by the constructor.
	 */
	public final void setMelodyTrack(int melodyTrack) {
		this.melodyTrack = melodyTrack;
	}
	
	/**
	 * Devuelve el mayor intervalo melódico de la pista indicada.
	 */
	public long getHighestAbsInterval(int ivoice) throws IMException
	{
		return this.highestAbsInterval[ivoice];
	}
	
	/**
	 * Devuelve el menor intervalo melódico de la pista indicada.
	 */
	public long getLowestAbsInterval(int ivoice) throws IMException
	{
		return this.lowestAbsInterval[ivoice];
	}
	
	/**
	 * Devuelve el tamaño en semitonos del rango de intervalos de la pista indicada.
	 */
	public long getAbsIntervalRange(int ivoice) throws IMException
	{
		// Difference in semitones between the largest and smallest absolute interval, for example
		// 7 − 0 = 7.
		return this.highestAbsInterval[ivoice] - this.lowestAbsInterval[ivoice];
	}
	
	/**
	 * Devuelve el intervalo melódico medio de la pista indicada.
	 */
	public float getAvgAbsInterval(int ivoice) throws IMException
	{
		return this.avgAbsInterval[ivoice];
	}
	
	public float getHighestNormalizedAbsInterval(int ivoice) throws IMException
	{
		return this.highestNormalizedAbsInterval[ivoice];
	}
	
	public float getLowestNormalizedAbsInterval(int ivoice) throws IMException
	{
		return this.lowestNormalizedAbsInterval[ivoice];
	}
	
	public float getAvgNormalizedAbsInterval(int ivoice) throws IMException
	{
		return this.avgNormalizedAbsInterval[ivoice];
	}
	
	public float getTypicalDesviationAbsInterval(int ivoice) throws IMException
	{
		return this.typicalDesviationAbsInterval[ivoice];
	}
	
	/**
	 * Devuelve el intervalo melódico más repetido de la pista indicada.
	 */
	public float getMostRepeatedInterval(int ivoice) throws IMException
	{
		return this.mostRepeatedInterval[ivoice];
	}
	  
	/**
	 * Devuelve el número de intervalos melódicos distintos de la pista indicada. 
	 */
	public float getDistinctIntervals(int ivoice) throws IMException
	{
		return this.distinctIntervals[ivoice];
	}
	
	public int getNumVoices()
	{
		return this.numVoices;
	}
	
	public int getVoiceMidiChannel(int iv)
	{
		return this.voicesMidiChannels[iv];
	}
	
	public int getVoiceSyncopation(int iv) {
		return syncopations[iv];
	}
	
	public double getVoiceNormalizedDuration(int iv)
	{
		return this.voiceNormalizedDuration[iv];
	}
	
	public double getNormalizedTypicalDesviationPitch(int iv)
	{
		return this.normalizedTypicalDesviationPitch[iv];
	}
	
	public double getNormalizedTypicalDesviationDuration(int iv)
	{
		return this.normalizedTypicalDesviationDuration[iv];
	}
	
	public double getNormalizedMostRepeatedInterval(int iv)
	{
		return this.normalizedMostRepeatedInterval[iv];
	}
	
	public double getNormalizedDistinctIntervals(int iv)
	{
		return this.normalizedDistinctIntervals[iv];
	}
	
	public double getVoiceNormalizedSyncopation(int iv)
	{
		return this.normalizedSyncopation[iv];
	}
	
	public double getVoiceEntropy(int iv) {
		return this.voiceEntropy[iv];
	}

	public float getAvgIOI(int iv) {
		return this.avgIOI[iv];
	}

	public float getAvgNonDiatonicNote(int iv) {
		return this.avgNonDiatonicNote[iv];
	}

	public float getAvgNormalizedIOI(int iv) {
		return this.avgNormalizedIOI[iv];
	}

	public float getAvgNormalizedNonDiatonicNote(int iv) {
		return this.avgNormalizedNonDiatonicNote[iv];
	}

	public float getAvgNormalizedSilenceDuration(int iv) {
		return this.avgNormalizedSilenceDuration[iv];
	}

	public float getAvgRelativeAbsInterval(int iv) {
		return this.avgRelativeAbsInterval[iv];
	}

	public float getAvgRelativeDuration(int iv) {
		return this.avgRelativeDuration[iv];
	}

	public float getAvgRelativeIOI(int iv) {
		return this.avgRelativeIOI[iv];
	}

	public float getAvgRelativeNonDiatonicNote(int iv) {
		return this.avgRelativeNonDiatonicNote[iv];
	}

	public float getAvgRelativePitch(int iv) {
		return this.avgRelativePitch[iv];
	}

	public float getAvgRelativeSilenceDuration(int iv) {
		return this.avgRelativeSilenceDuration[iv];
	}

	public float getAvgSilenceDuration(int iv) {
		return this.avgSilenceDuration[iv];
	}

	public float getHighestNonDiatonicNote(int iv) {
		return this.highestNonDiatonicNote[iv];
	}

	public float getHighestNormalizedNonDiatonicNote(int iv) {
		return this.highestNormalizedNonDiatonicNote[iv];
	}

	public int getVoiceNumIOI(int iv) {
		return this.voiceNumIOI[iv];
	}

	/**
	 * This is a ratio, like getDurationRange.
	 */
	public float getIOIRange(int ivoice) throws IMException{
		return this.largestIOI[ivoice]/this.shortestIOI[ivoice];
	}

	public float getLargestIOI(int iv) {
		return this.largestIOI[iv];
	}

	public float getLargestNormalizedIOI(int iv) {
		return this.largestNormalizedIOI[iv];
	}

	public float getLargestNormalizedSilenceDuration(int iv) {
		return this.largestNormalizedSilenceDuration[iv];
	}

	public float getLargestSilenceDuration(int iv) {
		return this.largestSilenceDuration[iv];
	}

	public float getLowestNonDiatonicNote(int iv) {
		return this.lowestNonDiatonicNote[iv];
	}

	public float getLowestNormalizedNonDiatonicNote(int iv) {
		return this.lowestNormalizedNonDiatonicNote[iv];
	}

	public double getNormalityDurationDistribution(int iv) {
		return this.normalityDurationDistribution[iv];
	}

	public double getNormalityIntervalDistribution(int iv) {
		return this.normalityIntervalDistribution[iv];
	}

	public double getNormalityIOIDistribution(int iv) {
		return this.normalityIOIDistribution[iv];
	}

	public double getNormalityNonDiatonicDistribution(int iv) {
		return this.normalityNonDiatonicDistribution[iv];
	}

	public double getNormalityNoteDistribution(int iv) {
		return this.normalityNoteDistribution[iv];
	}

	public double getNormalitySilenceDurationDistribution(int iv) {
		return this.normalitySilenceDurationDistribution[iv];
	}

	public float getNormalizedTypicalDesviationIOI(int iv) {
		return this.normalizedTypicalDesviationIOI[iv];
	}

	public float getNormalizedTypicalDesviationNonDiatonicNote(int iv) {
		return this.normalizedTypicalDesviationNonDiatonicNote[iv];
	}

	public float getNormalizedTypicalDesviationSilenceDuration(int iv) {
		return this.normalizedTypicalDesviationSilenceDuration[iv];
	}

	public float getShortestIOI(int iv) {
		return this.shortestIOI[iv];
	}

	public float getShortestNormalizedIOI(int iv) {
		return this.shortestNormalizedIOI[iv];
	}

	public float getShortestNormalizedSilenceDuration(int iv) {
		return this.shortestNormalizedSilenceDuration[iv];
	}

	public float getShortestSilenceDuration(int iv) {
		return this.shortestSilenceDuration[iv];
	}

	/**
	 * This is a ratio of the longest to the shortest significant silence.
	 */
	public float getSilenceDurationRange(int ivoice) throws IMException {
		return this.largestSilenceDuration[ivoice]/this.shortestSilenceDuration[ivoice];
	}

	public float getTypicalDesviationIOI(int iv) {
		return this.typicalDesviationIOI[iv];
	}

	public float getTypicalDesviationNonDiatonicNotes(int iv) {
		return this.typicalDesviationNonDiatonicNotes[iv];
	}

	public float getTypicalDesviationSilenceDuration(int iv) {
		return this.typicalDesviationSilenceDuration[iv];
	}

	public int getVoiceNumNonDiatonicNotes(int iv) {
		return this.voiceNumNonDiatonicNotes[iv];
	}

	public int getVoiceNumNonSignificantSilences(int iv) {
		return this.voiceNumNonSignificantSilences[iv];
	}

	public int getVoiceNumSignificantSilences(int iv) {
		return this.voiceNumSignificantSilences[iv];
	}

}
