package es.ua.dlsi.im.pr;

/**
 * Distance Calculator 
 * 
 */
public class StringDistance 
{

    public static int SUBSTITUTION_COST = 2;
    
    
    /**
       Returns the minimum of x, y and z
    */
    public static float min3(float x, float y, float z) {
	// Nested conditional that returns the smallest of the three values.
	return x < y ? x < z ? x : z
	    : y < z ? y : z;
    }

    /**
       Compute the minimum number of edit-operations (substitutions,
       deletions, insertions) to transform a into b, with a fixed
       substitution cost of 2. (Normalised against
       (max(a.length,b.length))
       @param a String
       @param b String
    */
    public static final float stringDistance(String [] a, String [] b) 
    {
    	// Substitution is fixed at 2 here, regardless of SUBSTITUTION_COST, so it never beats a
    	// deletion plus an insertion.
    	float [][] m = new float[a.length+1][b.length+1];
    	
    	// Two empty inputs return 0 before the division below, which would otherwise be 0/0.
    	if(a.length== 0 && b.length==0)
    		return 0;
    	
    	m[0][0] = 0;
    	
    	for(int i = 1; i <= a.length; i++)
      		m[i][0] = m[i-1][0] + 1;
    	
    	
    	for(int j = 1; j <= b.length; j++)
    		m[0][j] = m[0][j-1] + 1;
    
    	for(int i = 1; i <= a.length; i++)
    		for(int j = 1; j <= b.length; j++){
    			float sust= (a[i-1].equals(b[j-1])?0:2);
        	m[i][j] = min3(m[i-1][j-1] + sust , // substitution
        		       m[i][j-1] + 1, //insertion
        		       m[i-1][j] + 1);  //deletion	
    		}
    	// The raw value reaches at most a.length+b.length, so the normalized result lies in 0..2.
    	// For example, {x,y} against {x,z} gives 2/2 = 1.0, and {p,q} against {r} gives 3/2 = 1.5.
    	return m[a.length][b.length] / (float) Math.max(a.length, b.length);
    }


    /**
     * Compute the minimum number of edit-operations (substitutions,
     * deletions, insertions) to transform a into b, using SUBSTITUTION_COST
     * as the cost of a substitution. 
     * @param a String
     * @param b String
     * @param normalize Determines if the value should be normalized or not
     */
    public static final float stringDistance(String [] a, String [] b, boolean normalize) 
    {
    	float [][] m = new float[a.length+1][b.length+1];
    	
    	if(a.length== 0 && b.length==0)
    		return 0;
    	
    	m[0][0] = 0;
    	
    	for(int i = 1; i <= a.length; i++)
      		m[i][0] = m[i-1][0] + 1;
    	
    	
    	for(int j = 1; j <= b.length; j++)
    		m[0][j] = m[0][j-1] + 1;
    
    	for(int i = 1; i <= a.length; i++)
    		for(int j = 1; j <= b.length; j++){
    			// SUBSTITUTION_COST is a public mutable static, so changing it affects every later
    			// call of this overload.
    			float sust= (a[i-1].equals(b[j-1])?0:SUBSTITUTION_COST);
        	m[i][j] = min3(m[i-1][j-1] + sust , // substitution
        		       m[i][j-1] + 1, //insertion
        		       m[i-1][j] + 1);  //deletion	
    		}
    	float res;
    	if (normalize) {
    		res =  m[a.length][b.length] / (float) Math.max(a.length, b.length);
    	} else {
    		res =  m[a.length][b.length];
    	}
			
        return res;
    }
    
    
    /** 
    Compute the minimum number of edit-operations (substitutions, deletions,
    insertions) to transform a into b.
    @param a String
    @param b String
    */
    public static final float stringDistance(String a, String b) 
    {
    	StringBuffer sb1 = new StringBuffer(a);
    	StringBuffer sb2 = new StringBuffer(b);
    	// Splits each string into one-char strings and returns the unnormalized cost: "abc"
    	// against "abd" gives 2.
    	String[] sa = new String[a.length()];
    	for (int i = 0; i < a.length(); i++) 
    	{
    	    sa[i] = sb1.substring(i,i+1);
    	}
    	String[] sb = new String[b.length()];
    	for (int i = 0; i < b.length(); i++) 
    	{
    	    sb[i] = sb2.substring(i,i+1);
    	    
    	}
    	
    	return stringDistance(sa,sb, false);
    }


    /**
     * Normalized edit distance between two sequences
     */
    public static final float stringDistance(Sequence a, Sequence b) 
    {
      return stringDistance(a,b,true);	
    }
    

    /**
	   * Compute the minimum number of edit-operations (substitutions, deletions,
	   * insertions) to transform a into b, divided by 2.
	   * @param a sequence
	   * @param b sequence
	   * @param normalize Determines if the value should be normalized or not
	   */
    public static final float stringDistance(Sequence a, Sequence b, boolean normalize) {
	
		float [][] m = new float [a.length()+1][b.length()+1];
		
		if(a.length()== 0 && b.length()==0)
			return 0;
		

		m[0][0] = 0;
		
		for(int i = 1; i <= a.length(); i++)
	 	 	m[i][0] = m[i-1][0] + 1;
		
		for(int j = 1; j <= b.length(); j++)
			m[0][j] = m[0][j-1] + 1;

		for(int i = 1; i <= a.length(); i++)
			for(int j = 1; j <= b.length(); j++){
				// This overload always halves its result, so with normalize the range is 0..1. For
				// example, two length-2 sequences with one mismatch give 2/2/2 = 0.5.
				float sust= (a.get(i-1).equals(b.get(j-1))?0:2);
	    	m[i][j] = min3(m[i-1][j-1] + sust, // substitution
            	 		 m[i][j-1] + 1,   //insertion
            	 		 m[i-1][j] + 1);  //deletion	
			}

		float res;
		if (normalize) {
			res =  m[a.length()][b.length()]
			/ (float) Math.max(a.length(), b.length());
		} else {
			res =  m[a.length()][b.length()];
		}
		return res/2.0f;
    }
    

    public static final float stringDistanceWithAllPossibilities(Sequence a, Sequence b) {
		float [][] m = new float [a.length()+1][b.length()+1];
		
		if(a.length()== 0 && b.length()==0)
			return 0;


		m[0][0] = 0;
		
		for(int i = 1; i <= a.length(); i++)
	 	 	m[i][0] = m[i-1][0] + 1;
		
		for(int j = 1; j <= b.length(); j++)
			m[0][j] = m[0][j-1] + 1;

		for(int i = 1; i <= a.length(); i++)
			for(int j = 1; j <= b.length(); j++){
				float sust= (a.get(i-1).equals(b.get(j-1))?0:2);
	    	// Each cell adds all three neighbour costs instead of taking the smallest, so values
	    	// grow quickly with length. For example, {p} against {q} gives 2+2+2 = 6. The result
	    	// is normalized by the longer length and not halved.
	    	m[i][j] = m[i-1][j-1] + sust +
	    			  m[i][j-1] + 1  +    //insertion
	    			  m[i-1][j] + 1;	 // Deletion
			}
		return m[a.length()][b.length()]/ (float) Math.max(a.length(), b.length());
    }
    
}
