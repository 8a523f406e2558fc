package es.ua.dlsi.im.pr;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Represents a corpus of prototypes
 * 
 */
public class Corpus
{
	//All prototypes
	private Prototype[][] prototypes;
	//All prototypes of all classes in a single array, used when folds are made prototype by prototype
	private Prototype[] mergedPrototypes; 
	//Current folds, for cross validation
	private TreeSet[] folds=null;
	//Are we using songs in cross validation?
	private boolean usingSongsForCrossValidation;
    
    /**
     * @param prototypes Two dimensions array with the prototypes: prototypes[classNum][instance]
     */
    public Corpus(Prototype[][] prototypes)
    {
    	// Flattens the classes in order, so merged index k runs class by class: with classes of 3
    	// and 2 prototypes, indexes 0-2 are class 0 and 3-4 are class 1.
    	this.prototypes=prototypes;
    	int c=0;
    	for(int i=0;i<prototypes.length;i++)
    		c+=prototypes[i].length;
    	mergedPrototypes=new Prototype[c];
    	int p=0;
    	for(int i=0;i<prototypes.length;i++)
    		for(int j=0; j<prototypes[i].length; j++)
    		{
    			mergedPrototypes[p]=prototypes[i][j];
    			p++;
    		}
    }
    
    /**
     * @return The number of known classes
     */
    public int getNumClasses()
    {
    	return prototypes.length;
    }
    
    /**
     * @param classesToExclude Indexes of the classes (when using songs) or of the prototypes to exclude
     * @return The corpus of pairs of all elements within the corpus, excluding those specified
     * @throws Exception 
     */
    public Vector getPairsCorpus(Set classesToExclude) throws Exception
    {
		Vector corpus=new Vector();

    	PrototypePair tp;
    	// With songs, only the class of the first element is checked, since the second is drawn
    	// from the same class; otherwise both elements are checked against the exclusion set.
    	if(usingSongsForCrossValidation)
    	{
	    	for(int isong=0; isong<prototypes.length; isong++)
	        {
	    		// The set must hold Integer values, since contains on a TreeSet compares them
	    		// against these boxed indexes.
	    		if(!classesToExclude.contains(new Integer(isong)))
	    		{
		    		for(int ifile=0; ifile<prototypes[isong].length; ifile++)
		    			if(prototypes[isong][ifile].isMainPrototype())
		    			{
			        		// Each main prototype is paired with every prototype of its class,
			        		// itself included, so a class of 3 with one main yields 3 pairs.
			        		for(int jfile=0; jfile<prototypes[isong].length; jfile++)
			    		   	{
				    			tp=new PrototypePair(prototypes[isong][ifile],prototypes[isong][jfile]);
				    			corpus.add(tp);
			    		   	}  
		    			}
	    		}
	        }
	    	
	    	return corpus;
    	}
    	else
    	{
    		for(int ifile=0; ifile<mergedPrototypes.length; ifile++)
    		{
        		// Here the set holds merged indexes, not class indexes.
        		if(!classesToExclude.contains(new Integer(ifile)) && mergedPrototypes[ifile].isMainPrototype())
        		{
		    		for(int jfile=0; jfile<mergedPrototypes.length; jfile++)
		    		{
			    		// Pairs whose prototype names match are skipped, so a prototype is never
			    		// paired with a same-named one.
			    		if(!classesToExclude.contains(new Integer(jfile))
			    			&& mergedPrototypes[ifile].getClassName().equals(mergedPrototypes[jfile].getClassName())
			    			&& !mergedPrototypes[ifile].getPrototypeName().equals(mergedPrototypes[jfile].getPrototypeName()))
				    	{
			    			tp=new PrototypePair(mergedPrototypes[ifile],mergedPrototypes[jfile]);
			    			corpus.add(tp);
				    	}
		    		}
        		}
    		}
	    	return corpus;
    	}
    }

    /**
     * @return The corpus for training, with no exclusions, for all classes
     * @throws Exception 
     */
    public Vector getTrainCorpus() throws Exception
    {
    	Vector trainCorpus=getPairsCorpus(new TreeSet());
		
		return trainCorpus;
    }
    
    /**
     * @param fold Fold excluded from the training corpus
     * @return The corpus for training, excluding the prototypes of the specified fold
     * @throws Exception 
     */
    public Vector getTrainCorpus(int fold) throws Exception
    {
    	if(folds==null) throw new Exception("First call initCrossValidation");
    	
    	Vector trainCorpus=getPairsCorpus(folds[fold]);
    	
		System.out.println("# Training with "+trainCorpus.size()+" pairs");
		if(trainCorpus.size()==0)
			throw new Exception("The corpus size for train in fold #"+fold+" is 0");
    	
    	return trainCorpus;
    }

    /**
     * @param fold Fold which will be returned by the test
     * @return A vector with all the prototypes for a given fold
     */
    public Vector getTestCorpus(int fold) throws Exception
    {
    	if(folds==null) throw new Exception("First call initCrossValidation");
    	
    	Vector testCorpus=new Vector();
    	
    	if(usingSongsForCrossValidation)
    	{
	    	Iterator iter;
	    	int iclass;
	    	
	    	iter=folds[fold].iterator();    	
	    	while(iter.hasNext())
	    	{
	    		iclass=((Integer)iter.next()).intValue();
	    		
		    	for(int i=0; i<prototypes[iclass].length; i++)
	    		{
		    			testCorpus.add(prototypes[iclass][i]);
	    		}
	    	}
    	}
    	else
    	{
	    	Iterator iter;
	    	int ifile;
	    	
	       	iter=folds[fold].iterator();    	
	    	while(iter.hasNext())
	    	{
	    		ifile=((Integer)iter.next()).intValue();
	    		
	    		testCorpus.add(mergedPrototypes[ifile]);
	    	}  		
    	}
    	
		System.out.println("# Testing with "+testCorpus.size()+" prototypes");
    	
    	return testCorpus;
    }
    
    /**
     * @return A vector containing all the files for the corpus
     */
    public Vector getPrototypes()
    {
    	Vector v=new Vector();
    	for(int i=0; i<mergedPrototypes.length; i++)
    		v.add(mergedPrototypes[i]);
    	return v;
    }
    
	/**
	 * Initiates the train/test partition of the prototypes in "numFolds" folds. Prototypes are
	 * distributed in turn among the folds; complete songs are split in equal blocks when possible,
	 * otherwise they are dealt to the folds in turn.
	 * @param numFolds Num folds to be created
	 * @param useSongs Use complete songs for each fold instead of prototype by prototype
	 * @throws Exception 
	 */
	public void initCrossValidation(int numFolds, boolean useSongs) throws Exception
	{
		usingSongsForCrossValidation=useSongs;
		
		System.out.println("##Using songs for folds?"+useSongs);
		
		folds=new TreeSet[numFolds];
		for(int i=0; i<numFolds; i++)
			folds[i]=new TreeSet();

		if(useSongs)
		{
	    	int nc=getNumClasses();
	    	int foldSize;
	    	
	    	if(nc%numFolds==0)
	    	{
		    	// For example, 10 classes in 5 folds gives foldSize 2, and fold k gets classes 2k
		    	// and 2k+1.
		    	foldSize=nc/numFolds;
		    	
		    	for(int k=0; k<numFolds; k++)
		    		for(int j=0; j<foldSize; j++)
		    			folds[k].add(new Integer(k*foldSize+j));
	    	}
	    	else
	    	{
		    	for(int k=0; k<nc; k++)
		    	{
		    		// Classes are dealt to the folds in turn, so fold sizes differ by at most one. A
		    		// fold stays empty only with fewer classes than folds, which the check below
		    		// rejects.
		    		int fold = k % numFolds;
		    		folds[fold].add(new Integer(k));
		    	}
	    	}
	    	System.out.println("#Number of folds: "+numFolds);
			for(int i=0; i<numFolds; i++)
			{
				System.out.println("#\tSize #"+i+"="+folds[i].size());
				if(folds[i].size()==0)
					throw new Exception("A fold has 0 size");
			}
				
		}
		else
		{
	    	int nc=getNumPrototypes();
	    	int fold=0;
	    	
	    	// Round robin: 7 prototypes in 3 folds gives sizes 3, 2 and 2, with fold 0 holding 0,
	    	// 3 and 6. If numFolds exceeds the number of prototypes, a fold stays empty and an
	    	// exception is thrown.
	    	for(int k=0; k<nc; k++)
	    	{
	    		folds[fold].add(new Integer(k));
	    		fold=(fold+1) % numFolds;
	    	}
	    	System.out.println("#Number of folds: "+numFolds);
			for(int i=0; i<numFolds; i++)
			{
				System.out.println("#\tSize #"+i+"="+folds[i].size());
				if(folds[i].size()==0)
					throw new Exception("A fold has 0 size");
			}
		}
	}
	
	
	private int getNumPrototypes()
	{
		return mergedPrototypes.length;
	}
}
