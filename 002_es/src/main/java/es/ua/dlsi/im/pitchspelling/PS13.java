package es.ua.dlsi.im.pitchspelling;

import es.ua.dlsi.im.IMException;
import es.ua.dlsi.im.model.Note;

import java.math.BigInteger;
import java.util.Vector;

/**
 * PS13 pitch spelling approach.
 *
 * This implementation does not do segmentation: all the notes are spelled
 * as a single sequence.
 */
public class PS13 implements IPitchSpeller {

	/* Attributes */
	
	private int preContext=-1;
	/**
	 * -1 means unset; spellPitches refuses to run while either context is -1.
	 */
	private int postContext=-1;
	
	/* Methods */
	

	/**
	 * PS13 constructor
	 * @param preContext number of previous notes taken into account by the algorithm to spell the actual one
	 * @param postContext number of next notes taken into account by the algorithm to spell the actual one
	 */
	public PS13(int preContext,int postContext)
	{
		this.preContext=preContext;
		this.postContext=postContext;
	}
	
	/**
	 * Compute the pitch of the given note relative to MIDI note 21 (A0=0).
	 */
	private static final int getPC(Note note)
	{
		// MIDI 60 gives 60-21 = 39.
		return note.getMidiNote()-21;
	}
	
	/**
	 * Compute the pitch class from the given note, counted from A (A=0, A#=1, etc.).
	 */
	private static final int getC(Note note)
	{
		// 39 % 12 = 3, so MIDI 60 has class 3 counted from A.
		return getPC(note)%12;
	}

	/**
	 * Compute the number of notes between the posistions k-preContext and
	 * k+postcontext with a certain pitch class value
	 */
	private int CNT(int C[],int c,int k)
	{
		int count=0;
		// Despite the names, max is the lower and min the upper window bound; with k=2, both
		// contexts 5 and 20 notes, the window is 0..7 and includes k itself.
		int max=Math.max(0,k-preContext);
		int min=Math.min(C.length-1,k+postContext);
		for (int i=max;i<=min;i++)
		{
			if (C[i]==c)
			{
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Compute the phi matrix for the position k as indicated in the algorithm
	 */
	private Vector getPhi(int C[],int k)
	{
		Vector result=new Vector();
		// Phi for note k is a 12-entry histogram of pitch classes within its context window.
		for (int i = 0; i <= 11; i++) {
			result.add(new Integer(CNT(C,i,k)));
		}		
		return result;
	}
	
	/**
	 * Notes must be strictly increasing by (onset time, MIDI note); an equal pair is rejected as a
	 * duplicate.
	 */
	private static final void checkNoteSequence(Vector notes) throws IMException
	{
		
		// 1. No rests
		// 2. Sequence ordered by time
		// 3. Sequence ordered by midinote
		// 4. There are no repeated notes with same timestamp em noteOnset and same pitch

		Note previous=null;
		for (int i=0;i<notes.size();i++) {
			Note note = (Note)notes.get(i);
			if (note.isSilence()) {
				throw new IMException("The note sequence contains a rest");
			} else if (previous!=null) {
				if (note.getTime()<previous.getTime()) {
					throw new IMException("The note sequence is not ordered by onset time");
				} else if (note.getTime()==previous.getTime()) {
					if (note.getMidiNote()<previous.getMidiNote()) {
						throw new IMException("On equal times, the note sequence is not ordered by pitch");
					} else if (note.getMidiNote()==previous.getMidiNote()) {
						throw new IMException("There are repeated notes (time, pitch) in the sequence");
					} 
				} 
			}
			previous=note;
		}
	}

	private int mod(int a,int b)
	{
		// BigInteger.mod never returns a negative result, unlike %: mod(-3,12) is 9, where -3%12
		// is -3.
		Integer aa = new Integer(a);
		Integer bb = new Integer(b);
		  
		BigInteger A = new BigInteger(aa.toString());
		  
		BigInteger B = new BigInteger(bb.toString());
		  
		BigInteger C = A.mod(B);
		  
		return C.intValue(); 		
	}
	
	private Vector computeSpellingTable(int C[])
	{
		Vector S=new Vector();
		
		// Maps a semitone distance to a letter-step distance 0..6; for example, 7 semitones maps
		// to 4.
		int Q[]={0,1 ,1 ,2 ,2,3,3,4,5,5,6,6};

		for (int c=0;c<=11;c++)
		{
			Vector sp=null;
			int m0=0;
			Vector s=new Vector();
			sp=new Vector();
			for (int i = 0; i <= C.length - 1; i++) {
				// For each candidate tonic c, each note's step distance from c.
				s.add(new Integer(Q[mod(C[i] - c, 12)]));
			}						
			m0 = ((Integer) s.get(0)).intValue();

			for (int i = 0; i <= C.length - 1; i++) {
				int si = ((Integer) s.get(i)).intValue();
				// Offsets are taken relative to the first note modulo 7, so the first entry of
				// every row is 0.
				sp.add(new Integer(mod(si - m0, 7)));
			}
			
			S.add(sp);
		}
		return S;
	}
	
	private static final int getItemFromSubset(Vector S,int i,int j)
	{
		Vector subset=(Vector)S.get(i);
		return ((Integer)subset.get(j)).intValue();
	}
	
	/**
	 * Fields follow the O row order: j is onset time, c pitch class, m morph; equals compares all
	 * three.
	 */
	class Tupla3
	{
		long j;
		long c;
		long m;
		
		public Tupla3(long[] O)
		{
			j=O[0];
			c=O[1];
			m=O[2];
		}
		
		@Override
		public boolean equals(Object arg0)
		{
			Tupla3 other=(Tupla3)arg0;
			if (other.j==j && other.c==c && other.m==m)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	
	private static final Tupla3 getTuplaFromSubset(Vector H,int i,int j)
	{
		Vector subset=(Vector)H.get(i);
		return (Tupla3)subset.get(j);
	}
	
	private static boolean containsPitch(Vector sigma,Tupla3 t)
	{
		for (int k=0;k<sigma.size();k++)
		{
			Tupla3 o=(Tupla3)sigma.get(k);
			if (o.c==t.c && o.m==t.m)
			{
				return true;
			}
		}
		return false;
	}
	
	private int[] computeRelativeMorph(int C[],Vector S,Vector PHI)
	{
		
		int R[]=new int[C.length];
		for (int i = 0; i <= C.length - 1; i++) {
			int[] V = new int[7];				
			int[] mu = new int[12];
			for (int k = 0; k <= 11; k++) {
				// mu[k] is the relative morph of note i when tonic k is assumed.
				mu[k] = getItemFromSubset(S,k,i);
			}
			for (int j = 0; j <= 11; j++) {
				int sprev = V[mu[j]];
				// Each tonic j votes for morph mu[j] with the count of class j around note i.
				V[mu[j]] = sprev + getItemFromSubset(PHI,i,j);
			}
			//Get the maximum in V and the associated k as the relative morph
			
			int max=Integer.MIN_VALUE;
			int posMax=-1;
			for (int j=0;j<V.length;j++)
			{
				// The strict > keeps the lowest morph index on ties.
				if (V[j]>max)
				{
					max=V[j];
					posMax=j;
				}
			}
			R[i]=posMax;
					
		}
		return R;
	}
	
	/**
	 * Group notes by time
	 */
	private Vector computeChordList(long O[][],int C[])
	{
		Vector H=new Vector();
		//Group notes by time
		for (int i = 0; i <= C.length - 1; i++) {
			Tupla3 tupla=new Tupla3(O[i]);
			// Consecutive equal onsets join the last chord; this relies on the time order
			// checkNoteSequence enforces.
			if (i > 0 && O[i][0] == O[i - 1][0]) {
				((Vector)H.get(H.size()-1)).add(tupla);
			} else {
				Vector h = new Vector();
				h.add(tupla);
				H.add(h);
			}
		}
		return H;
	}
	
	private void correctNeighbourNotes(Vector H)
	{
		// Works on chord triples i, i+1, i+2; with fewer than three chords nothing changes.
		for (int i=0;i<=H.size()-3;i++)
		{
			Vector sigma=new Vector();
			Vector Hi2=(Vector)H.get(i+2);
			for (int k=0;k<=Hi2.size()-1;k++)
			{
				sigma.add(getTuplaFromSubset(H,i+2,k));
			}
			Vector Hi=(Vector)H.get(i);
			for (int n1=0;n1<=Hi.size()-1;n1++)
			{
				if (containsPitch(sigma, getTuplaFromSubset(H, i, n1)))
				{
					Vector Hi1=(Vector)H.get(i+1);
					for (int n2=0;n2<=Hi1.size()-1;n2++)
					{
						if (((Tupla3)Hi1.get(n2)).m==((Tupla3)Hi.get(n1)).m)
						{
							long diff=mod((int)(((Tupla3)Hi1.get(n2)).c - ((Tupla3)Hi.get(n1)).c),12);
							if (diff==1 || diff==2)
							{
								((Tupla3)Hi1.get(n2)).m=(((Tupla3)Hi1.get(n2)).m+1)%7;
							}
							diff=mod((int)(((Tupla3)Hi.get(n1)).c - ((Tupla3)Hi1.get(n2)).c),12);
							if (diff==1 || diff==2)
							{
								((Tupla3)Hi1.get(n2)).m=(((Tupla3)Hi1.get(n2)).m+6)%7;
							}
						}
					}
				}
			}
		}
	}
	
	private void correctDescendingPassingNote(Vector H) throws Exception
	{
		for (int i=0;i<=H.size()-3;i++)
		{
			Vector Hi=(Vector)H.get(i);
			for (int n1=0;n1<=Hi.size()-1;n1++)
			{
				Vector Hi2=(Vector)H.get(i+2);
				for (int n3=0;n3<=Hi2.size()-1;n3++)
				{
					if (((Tupla3)Hi2.get(n3)).m==(((Tupla3)Hi.get(n1)).m-2)%7)
					{
						Vector Hi1=(Vector)H.get(i+1);
						for (int n2=0;n2<=Hi1.size()-1;n2++)
						{
							if (((Tupla3)Hi1.get(n2)).m==((Tupla3)Hi.get(n1)).m ||
								((Tupla3)Hi1.get(n2)).m==((Tupla3)Hi2.get(n3)).m								
							)
							{
								long tmp1=((Tupla3)Hi.get(n1)).c - (((Tupla3)Hi1.get(n2)).c % 12);
								long tmp2=((Tupla3)Hi.get(n1)).c - (((Tupla3)Hi2.get(n3)).c % 12);
								throw new Exception("SEGUIR POR AQUI");
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Implementation according to the original algorithm description
	 * Notes MUST BE ordered by time + pitch and there are no rests
	 *
	 * TODO: Verify that it works
	 */
	public void spellPitches(Vector notes) throws IMException 		
	{
		
		// Both contexts must be set before spelling.
		if (this.preContext==-1)
		{
			throw new IMException("The preContext input parameter must be set first");
		}
		else if (this.postContext==-1)
		{
			throw new IMException("The postContext input parameter must be set first");
		}
		
		// Rejected because C[0] is read below to get the initial morph.
		if (notes.size()==0) 
		{
			throw new IMException("The notes vector cannot be empty");
		}		
		
		//Checks before processing. 
		checkNoteSequence(notes);
		
		
		//Step 0. Get the array of pitch class C
		int C[]=new int[notes.size()];
		for (int i=0;i<=notes.size()-1;i++) {
			Note note = (Note)notes.get(i);
			C[i]=getC(note);
		}
		
		//Step 1. Spelling table
		Vector S=computeSpellingTable(C);
	
		
		//Step Phi5
		Vector PHI=new Vector();
		for (int k=0;k<=C.length-1;k++)
		{
			PHI.add(getPhi(C,k));
		}		
		
		//Step 2: Compute initial morph of the first note
		computeRelativeMorph(C,S,PHI);
		
		// minit is the first note's morph from its pitch class; Qinit differs from Q only at index
		// 6 (4 instead of 3).
		int Qinit[]={0,1 ,1 ,2 ,2,3,4,4,5,5,6,6};
		int minit=Qinit[C[0]];
		
		//Step 3. Get the final morphs array R
		int R[]=computeRelativeMorph(C,S,PHI);
		
		//Step 4. Get the absolute morph M from R array
		int M[]=new int[C.length];
		for (int i=0;i<C.length;i++)
		{
			// R=5 and minit=4 give M=(5+4)%7=2.
			M[i]=(R[i]+minit)%7;
		}
		
		//Step 5. Get the tuples  (t,PC,M) (O array)
		long O[][]=new long[C.length][3];
		// Each row is (onset, pitch class, morph), matching the Tupla3 field order.
		for (int i=0;i<C.length;i++)
		{
			Note note = (Note)notes.get(i);
			O[i][0]=note.getTime();
			O[i][1]=C[i];
			O[i][2]=M[i];
		}
		
		//Step 6. Group notes by time
		Vector H=computeChordList(O,C);
		
		//Step 7. Correct neighbour notes
		correctNeighbourNotes(H);
		
	}

	
}
