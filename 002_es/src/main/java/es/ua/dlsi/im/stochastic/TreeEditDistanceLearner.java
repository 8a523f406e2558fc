package es.ua.dlsi.im.stochastic;

import es.ua.dlsi.im.pr.Corpus;
import es.ua.dlsi.im.pr.Prototype;
import es.ua.dlsi.im.pr.PrototypePair;
import es.ua.dlsi.tree.SelkowTreeEdit;
import es.ua.dlsi.tree.Tree;

import java.io.File;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Learner of a tree distance based on editing weights.
 */
public class TreeEditDistanceLearner extends EditDistanceLearner
{
	/**
	 * End of expectation-maximization iterations when the probabilities' change is less than this threshold.
	 */
	protected static final double THRESHOLD=1.0;

    /**
     * Maximum number of iterations during convergence of expectation-maximization
     */
    protected static final int MAX_ITERATIONS = 10;

    /**
     * Probability associated to each editing operation. "delta" should be called "gamma" and gamma
     * "gammaCount" (freg)...
     * Maps editing operation => probability.
     */
    protected Hashtable gamma,delta;

    /**
     * Discount probability for delta(#,x) for all the objects of the training set.
     * It does not depend on t and v, thus, there is one value per node object.
     */
    protected double[] deltasInsert;

    /**
     * Discount probability for delta(x,#) for all the objects of the training set.
     * It does not depend on t and v, thus, there is one value per object.
     */
    protected double[] deltasDelete;

    /**
     * For each object of the corpus, stores the probability
     */
    protected double[] probabilities;

	protected boolean differenciateInnerNodes;
	
    /**
     * Creates a new TreeEditDistanceLearner
     * @param editOperationCode Code of the edit operation provider (@see es.ua.dlsi.im.stochastic.editoperations.EditOperationFactory)
     * @param alphabetX Alphabet of tokens of the children of the prototype X
     * @param alphabetY Alphabet of tokens of the children of the prototype Y
     */
    public TreeEditDistanceLearner(int editOperationCode,Set alphabetX,Set alphabetY,boolean differentiateInnerNodes) throws Exception
    {
    	System.out.println("#TREE DISTANCE LEARNER ##############, differentiating inner nodes="+differentiateInnerNodes);
        init(editOperationCode);
        this.alphabetX=alphabetX;
        this.alphabetY=alphabetY;
        // EPSILON is added to the sets that the caller passed in.
        alphabetX.add(EPSILON);
        alphabetY.add(EPSILON);
        differenciateInnerNodes=differentiateInnerNodes;
        reset();
    }

	/**
	 * The alphabets stay null and reset() is not called, so constructAlphabetFromCorpus must run
	 * before training; expectationMaximization throws until then.
	 */
	public TreeEditDistanceLearner(int editOperationCode,boolean differentiateInnerNodes) throws Exception
	{
		System.out.println("#TREE DISTANCE LEARNER ##############, differentiating inner nodes="+differentiateInnerNodes);
		init(editOperationCode);
		alphabetX=null;
		alphabetY=null;

		differenciateInnerNodes=differentiateInnerNodes;
	}

	@Override
	public void constructAlphabetFromCorpus(Corpus c) throws Exception
	{
		TreeSet alphabet;
		Vector prototypes;
		Iterator iter;

		alphabet=new TreeSet();
		prototypes=c.getPrototypes();

		iter=prototypes.iterator();
		while (iter.hasNext())
		{
			Tree sp=(Tree)iter.next();
			addAlphabet(sp,alphabet);
		}

		// X and Y get separate copies of one shared alphabet, so both sides of every pair use the
		// same labels, plus EPSILON.
		alphabet.add(EPSILON);

		alphabetX=(TreeSet)alphabet.clone();
		alphabetY=(TreeSet)alphabet.clone();
		reset();
	}
	
	@Override
	protected void reset() throws Exception
	{
		E=createEditingOperations();
	}

    private Vector createEditingOperations() throws Exception
    {
    	gamma=new Hashtable();
    	delta=new Hashtable();

        double sizeX=alphabetX.size()-1; // excluded epsilon
        double sizeY=alphabetY.size()-1; // excluded epsilon
        // Each non-epsilon pair, each deletion (x,#) and each insertion (#,y) is one operation,
        // and (#,#) is excluded. For 3 and 2 labels there are 6+3+2=11 operations, each starting
        // at 1/11, so the deltas sum to 1 as checkConsistency requires. This relies on EPSILON
        // being in each alphabet exactly once.
        double deltaInitValue=1/(sizeX*sizeY+sizeX+sizeY); //there are sizeX*sizeY+sizeX+sizeY operations to initialize
        System.out.println("Initializing with deltaInitValue="+deltaInitValue);

        Vector E=new Vector();
    	Iterator iterX=alphabetX.iterator();
    	while (iterX.hasNext())
    	{
    		Object x=iterX.next();
    		System.out.println("Alph: "+x);
			Iterator iterY=alphabetY.iterator();
			while (iterY.hasNext())
			{
				Object y=iterY.next();
				IEditOperation z=editOperationFactory.newEditOperation(x,y);
				if (!z.equals(EPSILON_EPSILON))
				{
	                setDelta(z,deltaInitValue);
					E.add(z);
				}
			}
    	}
    	checkConsistency();

    	System.out.println("#Number of editing operations: "+E.size());
    	return E;
    }

    private void addAlphabet(Tree tr,Set alphabet)
    {
    	// Labels depend on differenciateInnerNodes, so the flag must be set before this runs, as
    	// both constructors do.
    	alphabet.add(tr.getRootLabel(differenciateInnerNodes));
    	int N=tr.getNumChildren();
    	for (int n=0;n<N;n++)
    		addAlphabet(tr.getChild(n),alphabet);
    }
    
    /**
     * alpha[t][v] is the probability of aligning the first t children of X with the first v
     * children of Y. A deleted child uses the probability of deleting its whole subtree, and an
     * inserted child the probability of inserting its whole subtree. Matching two children
     * recurses, and the child table already includes the substitution of the two child roots. The
     * root pair's delta is applied only to alpha[T][V].
     */
    protected double[][] forwardEvaluate(Tree X,Tree Y) throws Exception
	{
		final int T=X.getNumChildren();
		final int V=Y.getNumChildren();
		double alpha[][]=new double[T+1][V+1];
		int t,v;

		// Only alpha[0][0] keeps this seed, because the branch below resets every other cell to 0
		// before adding to it.
		alpha[0][0]=1;

		for (t=0;t<=T;t++)
		for (v=0;v<=V;v++)
		{
			if (v>=1 || t>=1)
                alpha[t][v]=0;
            if (v>=1)
                alpha[t][v]+=deltasInsert[Y.getChild(v-1).getIndex()-1]*alpha[t][v-1];
            if (t>=1)
                alpha[t][v]+=deltasDelete[X.getChild(t-1).getIndex()-1]*alpha[t-1][v];
            if (v>=1 && t>=1)
            {
                double[][] alphaChildren=forwardEvaluate(X.getChild(t-1),Y.getChild(v-1));
				int Tc=X.getChild(t-1).getNumChildren();
				int Vc=Y.getChild(v-1).getNumChildren();
                alpha[t][v]+=alphaChildren[Tc][Vc]*alpha[t-1][v-1];
            }
		}
        alpha[T][V]*=getDelta(X.getRootLabel(differenciateInnerNodes),Y.getRootLabel(differenciateInnerNodes));
        return alpha;
	}

    /**
     * beta[t][v] is the mirror of alpha: the probability of aligning children t+1..T of X with
     * children v+1..V of Y. After the root delta is applied, beta[0][0] must equal alpha[T][V],
     * and expectationStep checks this.
     */
    protected double[][] backwardEvaluate(Tree X,Tree Y) throws Exception
	{
		final int T=X.getNumChildren();
		final int V=Y.getNumChildren();
		double beta[][]=new double[T+1][V+1];
		int t,v;
		beta[T][V]=1;

		for (t=T;t>=0;t--)
		for (v=V;v>=0;v--)
		{
			if (v<V || t<T)
                beta[t][v]=0;
			if (v<V)
                beta[t][v]+=deltasInsert[Y.getChild(v+1-1).getIndex()-1]*beta[t][v+1];
			if (t<T)
                beta[t][v]+=deltasDelete[X.getChild(t+1-1).getIndex()-1]*beta[t+1][v];
			if (v<V && t<T)
			{
				double[][] betaChildren=backwardEvaluate(X.getChild(t+1-1),Y.getChild(v+1-1));
				beta[t][v]+=betaChildren[0][0]*beta[t+1][v+1];
			}
		}
		beta[0][0]*=getDelta(X.getRootLabel(differenciateInnerNodes),Y.getRootLabel(differenciateInnerNodes));
		return beta;
	}

    public void debugResetGamma()
    {
        gamma.clear();
    }

    public Hashtable debugGetGamma()
    {
        return gamma;
    }
    /**
     * Performs the expectation step for the tree the objects x and y. The value
     * <code>parentProbability</code> stores the probability of the parent of x and y
     * for this training object.
     */
    protected void expectationStep(int icorpus,Tree x,Tree y,double parentProbability) throws Exception
    {
		final int T=x.getNumChildren();
		final int V=y.getNumChildren();
		int t,v;

		double[][] alpha=forwardEvaluate(x,y);
		double[][] beta=backwardEvaluate(x,y);

		double diff=Math.abs(alpha[T][V]-beta[0][0]);
		if (diff>1e-6)
			throw new Exception("The forward and backward algorithms do not give the same results, the difference is "+diff);
        probabilities[icorpus]=beta[0][0];

    	String xlabel=x.getRootLabel(differenciateInnerNodes);
    	String ylabel=y.getRootLabel(differenciateInnerNodes);

        // The root substitution is counted before the zero check, so it is counted even when the
        // pair has probability 0.
        addGamma(editOperationFactory.newEditOperation(xlabel,ylabel),parentProbability);
		if (beta[0][0]==0)
			return; // ignore the probability
		// The paths through the inner cells do not hold the root delta, so the posteriors divide
		// by the children's alignment probability, alpha[T][V] without it.
		double thisProb,childrenProb=alpha[T][V]/getDelta(xlabel,ylabel);

		for (t=0;t<=T;t++)
		for (v=0;v<=V;v++)
		{
			if (t>0)
			{
                // Posterior that child t-1 of x is deleted whole at this step. The division is
                // reached only when beta[0][0] is nonzero.
                thisProb=alpha[t-1][v]*deltasDelete[x.getChild(t-1).getIndex()-1]*beta[t][v]/childrenProb;
                addGammaDelete(x.getChild(t-1),thisProb*parentProbability);
			}
			if (v>0)
			{
                thisProb=alpha[t][v-1]*deltasInsert[y.getChild(v-1).getIndex()-1]*beta[t][v]/childrenProb;
                addGammaInsert(y.getChild(v-1),thisProb*parentProbability);
			}
			if (t>0 && v>0)
			{
                xlabel=x.getChild(t-1).getRootLabel(differenciateInnerNodes);
                ylabel=y.getChild(v-1).getRootLabel(differenciateInnerNodes);
                thisProb=alpha[t-1][v-1]*backwardEvaluate(x.getChild(t-1),y.getChild(v-1))[0][0]*beta[t][v]/childrenProb;
				if (xlabel.equals("I1:3") && ylabel.equals("I1:3"))
				{
				    System.out.println("I1:3, previous alpha="+alpha[t-1][v-1]+" beta="+beta[t][v]+" total="+alpha[T][V]+" this prob ="+thisProb);
				}
				// The nested count is weighted by the probability that this pair of children is
				// matched, multiplied through every ancestor level.
				expectationStep(icorpus,x.getChild(t-1),y.getChild(v-1),thisProb*parentProbability);
			}
		}
		// The nested calls store their subtree values in the same slot, so this pair's value is stored again.
		probabilities[icorpus]=beta[0][0];
    }

	/**
	 * Add to gamma(delta(#,x)) of this tree and all its children the probability that this
	 * subtree is inserted whole.
	 */
	protected void addGammaInsert(Tree Y,double parentProbability) throws Exception
	{
		// Every node of the inserted subtree is inserted with it, so each gets the count passed in.
		final int N=Y.getNumChildren();
		for (int n=0;n<N;n++)
			addGammaInsert(Y.getChild(n),parentProbability);
		addGamma(editOperationFactory.newEditOperation(EPSILON,Y.getRootLabel(differenciateInnerNodes)),parentProbability);
	}


	/**
	 * Add to gamma(delta(x,#)) of this tree and all its children the probability that this
	 * subtree is deleted whole.
	 */
	protected void addGammaDelete(Tree X,double parentProbability) throws Exception
	{
		final int N=X.getNumChildren();
		for (int n=0;n<N;n++)
			addGammaDelete(X.getChild(n),parentProbability);
		addGamma(editOperationFactory.newEditOperation(X.getRootLabel(differenciateInnerNodes),EPSILON),parentProbability);
	}

	/**
	 * Scaled forward algorithm
	 * @param lambda OUT, log of the scales
	 */
	protected double[][] forwardScaledEvaluate(Tree X,Tree Y,double[] lambda) throws Exception
	{
		final int T=X.getNumChildren();
		final int V=Y.getNumChildren();
		double alpha[][]=new double[T+1][V+1];
        double thisProb,mu=1;
		double eta;
		int t,v;

		alpha[0][0]=1;

		for (t=0;t<=T;t++)
		{
			// mu holds the sum of the previous row, so each row is divided by it. mu starts at 1,
			// so row 0 is unscaled and lambda[0] is 0. lambda[t] accumulates the log scales, so
			// alpha[t][v]*exp(-lambda[t]) gives back the unscaled value.
			eta=1/mu;
            mu=0;
            if (t==0)
				lambda[t]=Math.log(eta);
			else
				lambda[t]=Math.log(eta) + lambda[t-1];

			for (v=0;v<=V;v++)
			{
				if (v>=1 || t>=1)
                    alpha[t][v]=0;
                if (v>=1) // alpha[t][v-1] is already scaled by this row's eta
                    alpha[t][v]+=deltasInsert[Y.getChild(v-1).getIndex()-1]*alpha[t][v-1]/eta;
				if (t>=1)
                    alpha[t][v]+=deltasDelete[X.getChild(t-1).getIndex()-1]*alpha[t-1][v];
				if (v>=1 && t>=1)
				{
					int Tc=X.getChild(t-1).getNumChildren();
					int Vc=Y.getChild(v-1).getNumChildren();
					double lambdaChild[]=new double[Tc+1];
                    double[][] alphaChildren=forwardScaledEvaluate(X.getChild(t-1),Y.getChild(v-1),lambdaChild);
					// The child's scales are undone with lambdaChild[Tc] before it is combined
					// with this level's scaled alpha.
					double probChildren=alphaChildren[Tc][Vc]*Math.exp(-lambdaChild[Tc]);
                    thisProb=alpha[t-1][v-1]*probChildren;
                    alpha[t][v]+=thisProb;
				}
				if (Double.isInfinite(alpha[t][v]) || Double.isNaN(alpha[t][v]))
					throw new Exception("forwardScaledEvaluate: t="+t+" v="+v+" give an invalid value for alpha: "+alpha[t][v]);
                alpha[t][v]*=eta; // scaling
				mu+=alpha[t][v];
			}
			// A zero row sum would make the next eta infinite, so the pass stops here instead.
			if (mu==0)
			{
				throw new Exception("forwardScaledEvaluate: the sum of the alphas in t="+t+" for level of tree X="+X.getLevel()+" and Y.level="+Y.getLevel()+" is 0");
			}
		}
        alpha[T][V]*=getDelta(X.getRootLabel(differenciateInnerNodes),Y.getRootLabel(differenciateInnerNodes));
        return alpha;
	}
	
	protected double[][] backwardScaledEvaluate(Tree X,Tree Y,double[] lambda) throws Exception
	{
		final int T=X.getNumChildren();
		final int V=Y.getNumChildren();
		double beta[][]=new double[T+1][V+1];
		double eta,mu=1,thisProb;
		int t,v;
		beta[T][V]=1;
		for (t=T;t>=0;t--)
		{
			eta=1/mu;
            mu=0;
            if (t==T)
				lambda[t]=Math.log(eta);
			else
				lambda[t]=Math.log(eta) + lambda[t+1];
			for (v=V;v>=0;v--)
			{
				if (v<V || t<T)
                    beta[t][v]=0;
				if (v<V) // beta[t][v+1] is already scaled by this row's eta
                    beta[t][v]+=deltasInsert[Y.getChild(v+1-1).getIndex()-1]*beta[t][v+1]/eta;
				if (t<T)
                    beta[t][v]+=deltasDelete[X.getChild(t+1-1).getIndex()-1]*beta[t+1][v];
				if (v<V && t<T)
				{
					double lambdaChild[]=new double[X.getChild(t+1-1).getNumChildren()+1];
					double[][] betaChildren=backwardScaledEvaluate(X.getChild(t+1-1),Y.getChild(v+1-1),lambdaChild);
					// lambda[0] is the scale of beta[0][0] of the child
					double probChildren=betaChildren[0][0]*Math.exp(-lambdaChild[0]);
                    thisProb=probChildren*beta[t+1][v+1];
                    beta[t][v]+=thisProb;
				}
				if (Double.isInfinite(beta[t][v]) || Double.isNaN(beta[t][v]))
					throw new Exception("backwardScaledEvaluate: t="+t+" v="+v+" give an invalid value for beta: "+beta[t][v]);
                beta[t][v]*=eta;
				mu+=beta[t][v];
			}
			beta[0][0]*=getDelta(X.getRootLabel(differenciateInnerNodes),Y.getRootLabel(differenciateInnerNodes));
		}
		return beta;
	}
    protected void expectationScaledStep(int icorpus,Tree x,Tree y,double parentProbability) throws Exception
    {
		final int T=x.getNumChildren();
		final int V=y.getNumChildren();

		double lambdaAlpha[]=new double[T+1];
		double lambdaBeta[]=new double[T+1];

		double[][] alpha=forwardScaledEvaluate(x,y,lambdaAlpha);
		double[][] beta=backwardScaledEvaluate(x,y,lambdaBeta);

		double probAlpha=alpha[T][V]*Math.exp(-lambdaAlpha[T]);
		double probBeta=beta[0][0]*Math.exp(-lambdaBeta[0]);

		if (probAlpha>1)
			throw new Exception("The forward evaluate gives a probability > 1, it is "+probAlpha+" with alpha="+alpha[T][V]+" and lambda="+lambdaAlpha[T]);

        if (probBeta>1)
			throw new Exception("The backward evaluate gives a probability > 1, it is "+probBeta+" with beta="+beta[T][V]+" and lambda="+lambdaBeta[0]);
			
		double diff=Math.abs(probAlpha-probBeta);
		if (diff>1e-6)
			throw new Exception("The forward and backward algorithms do not give the same results, the difference is "+diff);
        probabilities[icorpus]=probBeta;
        String xlabel=x.getRootLabel(differenciateInnerNodes);
        String ylabel=y.getRootLabel(differenciateInnerNodes);

        addGamma(editOperationFactory.newEditOperation(xlabel,ylabel),parentProbability);
        // probAlpha is reused from here on as the log of the unscaled forward probability without
        // the root delta (the children's alignment), which is the denominator of every posterior
        // below.
        probAlpha=Math.log(alpha[T][V])-lambdaAlpha[T]-Math.log(getDelta(xlabel,ylabel));

		if (probBeta==0)
			return; // ignore the probability
		double thisProb;

		for (int t=0;t<=T;t++)
		for (int v=0;v<=V;v++)
		{
			double probBetatv=Math.log(beta[t][v])-lambdaBeta[t];
            // Posterior weight of position (t,v): the unscaled beta[t][v] divided by the pair
            // probability, done in log space. If beta[t][v] is 0 its log is minus infinity and the
            // exponential gives 0, so that position adds nothing.
            double division=Math.exp(probBetatv-probAlpha);
			if (t>0)
			{
				thisProb=Math.exp(-lambdaAlpha[t-1])*alpha[t-1][v]*deltasDelete[x.getChild(t-1).getIndex()-1]*division;
				addGammaDelete(x.getChild(t-1),thisProb*parentProbability);
			}
			if (v>0)
			{
				thisProb=Math.exp(-lambdaAlpha[t])*alpha[t][v-1]*deltasInsert[y.getChild(v-1).getIndex()-1]*division;
				addGammaInsert(y.getChild(v-1),thisProb*parentProbability);
			}
			if (t>0 && v>0)
			{
				double lambdaChild[]=new double[x.getChild(t-1).getNumChildren()+1];
				double[][] betaChildren=backwardScaledEvaluate(x.getChild(t-1),y.getChild(v-1),lambdaChild);
				thisProb=Math.exp(-lambdaAlpha[t-1])*alpha[t-1][v-1]*betaChildren[0][0]*Math.exp(-lambdaChild[0])*division;
				expectationScaledStep(icorpus,x.getChild(t-1),y.getChild(v-1),thisProb*parentProbability);
			}
		}
		// The nested calls store their subtree values in the same slot, so this pair's value is stored again.
		probabilities[icorpus]=probBeta;
	}

	/**
	 * Fill deltasDelete with delta(x,#) probabilities.
	 */
	protected void fillDeltasDelete(Tree X) throws Exception
	{
		// deltasDelete of a node is delta(label,#) times the product of its children's entries,
		// which is the probability of deleting the whole subtree. For two leaf children with a and
		// b and own probability p, the value is p*a*b. Children are filled first so their entries
		// exist when they are read.
		final int T=X.getNumChildren();
		int t;

		double value=1;
		for (t=1;t<=T;t++)
		{
			fillDeltasDelete(X.getChild(t-1));
			value*=deltasDelete[X.getChild(t-1).getIndex()-1];
		}
		value*=getDelta(X.getRootLabel(differenciateInnerNodes),EPSILON);
		deltasDelete[X.getIndex()-1]=value;
	}


	/**
	 * Fill deltasInsert with delta(#,x) probabilities.
	 */
	protected void fillDeltasInsert(Tree Y) throws Exception
	{
		final int T=Y.getNumChildren();
		int t;

		double value=1;
		for (t=1;t<=T;t++)
		{
			fillDeltasInsert(Y.getChild(t-1));
			value*=deltasInsert[Y.getChild(t-1).getIndex()-1];
		}
		value*=getDelta(EPSILON,Y.getRootLabel(differenciateInnerNodes));
		deltasInsert[Y.getIndex()-1]=value;
	}

    /**
     * Divides each operation's expected count by the total count, so the new deltas sum to 1.
     * Every count starts at 1 in expectationMaximization, so the total is never 0.
     */
    protected void maximizationStep() throws Exception
    {
    	double N=0;

    	Iterator iter=E.iterator();
    	while (iter.hasNext())
    	{
    		IEditOperation z=(IEditOperation)iter.next();
    		if (!z.equals(EPSILON_EPSILON)) // skip
    		{
    			double g=getGamma(z);
    			N+=g;
    			System.out.println(z.toString()+" gives gamma "+g);
    		}
    	}
    	System.out.println("Sum of N="+N);

    	iter=E.iterator();
    	while (iter.hasNext())
    	{
    		IEditOperation z=(IEditOperation)iter.next();
    		if (!z.equals(EPSILON_EPSILON)) // skip
    		{
    			setDelta(z,getGamma(z)/N);
    		}
    	}
    }

    /**
     *
     * @param trainingCorpus
     * @param useScale If true, the forward/backward scaled is used during expectation step
     * @throws Exception
     */
	public void expectationMaximization(Vector trainingCorpus,boolean useScale) throws Exception
	{
		if (alphabetX==null || alphabetY==null)
			throw new Exception("The alphabets are not built yet");
		this.corpus=trainingCorpus;
		probabilities=new double[trainingCorpus.size()];
		int iterations=0;
		double previousProbability=-1;
		double prob=0;
		boolean converge=false;
		long t,t0;
		t=System.currentTimeMillis();
		t0=t;
		do
		{
			iterations++;
			System.out.println("\n\n\n#EM iteration "+iterations);

			// reset gamma: every operation restarts with a count of 1, as in the string learner, so
			// one that no training pair uses keeps a probability (a test tree may hold labels the
			// training pairs lack) and N is never 0
			Iterator iter=E.iterator();
			while (iter.hasNext())
			{
				IEditOperation z=(IEditOperation)iter.next();
				setGamma(z,1);
			}
			
			int icorpus=0;
			iter=trainingCorpus.iterator();
			while (iter.hasNext())
			{
				PrototypePair sp=(PrototypePair)iter.next();
				Tree x=(Tree)sp.getX();
				Tree y=(Tree)sp.getY();
				
				// precompute number of nodes and change level=>index
				x.computeSizeAndIndex(); 
				y.computeSizeAndIndex();

				deltasDelete=new double[x.getPrecomputedSize()];
				deltasInsert=new double[y.getPrecomputedSize()];
	
				// Both discount arrays must be complete before the expectation step reads them.
				fillDeltasDelete(x);
				fillDeltasInsert(y);

				if (useScale)
					expectationScaledStep(icorpus,x,y,1);
				else
					expectationStep(icorpus,x,y,1);
				icorpus++;
			}

			maximizationStep();

			System.out.println("Non zero deltas");
			printNonZeroEditingOperations();

			prob=0;
			for (int i=0;i<probabilities.length;i++)
				prob+=probabilities[i];

			// previousProbability starts at -1 and prob is a sum of non-negative values, so the
			// difference is at least 1 and the first iteration never converges.
			converge=Math.abs(prob-previousProbability)<THRESHOLD;
			
			// A NaN sum never passes the threshold test, so it is forced to end the loop.
			if (Double.isNaN(prob))
			{
				converge=true;
				System.err.println("------ NaN prob !!!!!---------------------------------------------------");
			}

			previousProbability=prob;

			System.out.println("#Current prob (log): "+prob);
			checkConsistency();
			long t1=System.currentTimeMillis();
			System.out.println("#Iteration time (s)="+(t1-t0)/1000);
			t0=t1;
		}
		while (!converge && iterations<MAX_ITERATIONS);
		if (iterations==MAX_ITERATIONS)
			System.err.println("Maximum numbers of iterations reached!!!!!!!!!!!!!!!!!!!!!!!!!!: "+MAX_ITERATIONS);
		System.err.println("DELTA");
		printNonZeroEditingOperations();
		long t1=System.currentTimeMillis();
		System.out.println("#Total time (s)="+(t1-t)/1000);
	}

	/**
	 * Checks the probabilities associated to each editing operation are normalized.
	 *
	 * @throws Exception
	 */
	protected void checkConsistency() throws Exception
	{
		// (#,#) is left out, matching the set of operations that are initialized and normalized.
		double total=0;
		Iterator iter=delta.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry=( Map.Entry)iter.next();
			IEditOperation z=(IEditOperation)entry.getKey();
			if (!z.equals(EPSILON_EPSILON)) //skip
			{
				double prob=((Double)entry.getValue()).doubleValue();
				total+=prob;
			}
		}
		System.out.println("#Sum of delta probabilities: "+total);
		if (Math.abs(total-1)>1e-6)
					throw new Exception("The sum of the costs of all editing operations is not 1, it is "+total);
	}

    private double probability() throws Exception
    {
		double sum=0;
		double count=0;
		Iterator iter=corpus.iterator();
		while (iter.hasNext())
		{
			PrototypePair pair=(PrototypePair)iter.next();
			double[][] alpha=forwardEvaluate((Tree)pair.getX(),(Tree)pair.getY());
			count++;
			sum+=alpha[((Tree)pair.getX()).getNumChildren()][((Tree)pair.getY()).getNumChildren()];
		}
		double log_Prob = -Math.log(sum);
		System.err.println("#Current sum of probs (log): "+log_Prob);
		return log_Prob;
    }

	@Override
	public void train(Vector corpus,boolean useScale) throws Exception
	{
		expectationMaximization(corpus,useScale);
	}

	@Override
	public void saveModelToFile(File modelFile) throws Exception
	{
		writeModel(modelFile,delta);
	}

	@Override
	public void readModelFromFile(File modelFile) throws Exception
	{
		delta=readModel(modelFile);
	}

	public void crossValidationTest(Tree[] folderNames,int folds)
	{
	}

	public void test(Tree[] input)
	{
	}

	/**
	 * Gives each test tree the class of the prototype with the highest forward probability, as
	 * StringEditDistanceLearner.testStochastic does for strings, and writes its plot lines.
	 */
	@Override
	public double testStochastic(Vector prototypes,Vector testCorpus,PrintStream outputPlotStream) throws Exception
	{
		double ac=0;

		Iterator iter=testCorpus.iterator();
		while (iter.hasNext())
		{
			Prototype testPrototype=(Prototype)iter.next();
			double bestProbability=-1;
			Prototype bestPrototype=null;

			DecimalFormat nf=new DecimalFormat("#.###");
			Vector plot=new Vector();
			double min=Float.MAX_VALUE;

			Iterator iterp=prototypes.iterator();
			while (iterp.hasNext())
			{
				Prototype prototype=(Prototype)iterp.next();
				if (!prototype.equals(testPrototype))
				{
					Tree x=(Tree)testPrototype;
					Tree y=(Tree)prototype;
					// forwardEvaluate reads the subtree deletion and insertion probabilities of
					// this pair, filled as in training.
					x.computeSizeAndIndex();
					y.computeSizeAndIndex();
					deltasDelete=new double[x.getPrecomputedSize()];
					deltasInsert=new double[y.getPrecomputedSize()];
					fillDeltasDelete(x);
					fillDeltasInsert(y);
					double prob=forwardEvaluate(x,y)[x.getNumChildren()][y.getNumChildren()];

					int c1;
					if (prototype.getClassName().equals(testPrototype.getClassName()))
						c1=1;
					else
						c1=0;
					double[] row=new double[]{c1,prob};
					plot.add(row);
					// Only a strictly greater probability replaces the best, so ties keep the
					// first prototype met.
					if (bestPrototype==null || prob>bestProbability)
					{
						bestProbability=prob;
						bestPrototype=prototype;
					}
					if (prob<min)
						min=prob;
				}
			}
			double range=bestProbability-min;

			for (int i=0;i<plot.size();i++)
			{
				double[] row=(double[])plot.get(i);
				outputPlotStream.println(nf.format(row[0])+" "+nf.format((row[1]-min)/range)+" "+nf.format(row[1]));
			}

			if (bestPrototype==null)
				throw new Exception("No prototype has been selected as the best!!");

			if (bestPrototype.getClassName().equals(testPrototype.getClassName()))
				ac++;
		}
		return ac/testCorpus.size();
	}

	@Override
	public double testClassicalDistance(Vector prototypes,Vector testCorpus,PrintStream outputPlotStream) throws Exception
	{
		Prototype testPrototype;
		Prototype prototype,bestPrototype;
		double ac=0;
		double lowestDistance;

		Iterator iter=testCorpus.iterator();
		while (iter.hasNext())
		{
			testPrototype=(Prototype)iter.next();
			lowestDistance=Double.MAX_VALUE;
			bestPrototype=null;

			Iterator iterp=prototypes.iterator();
			while (iterp.hasNext())
			{
				prototype=(Prototype)iterp.next();

				// Leave-one-out: the test prototype is never compared with itself. Each distance
				// is written after "1 " if the classes match and "0 " otherwise. Classification
				// uses the Selkow distance, not the learned deltas.
				if (!prototype.equals(testPrototype))
				{
					double distance=SelkowTreeEdit.treeEditDistance((Tree)testPrototype,(Tree)prototype);

					if (prototype.getClassName().equals(testPrototype.getClassName()))
	                    outputPlotStream.print("1 ");
	                else
	                    outputPlotStream.print("0 ");
	                outputPlotStream.println(distance);

					// Only a strictly smaller distance replaces the best, so ties keep the first
					// prototype met.
					if (bestPrototype==null || distance<lowestDistance)
					{
						lowestDistance=distance;
						bestPrototype=prototype;
					}
				}
			}

			if (bestPrototype==null)
				throw new Exception("No prototype has been selected as the best!!");

			if (bestPrototype.getClassName().equals(testPrototype.getClassName()))
				ac++;
			else
				System.err.println("#\tBad classified: "+testPrototype.getPrototypeName()+" as "+bestPrototype.getPrototypeName());
		}
		// An empty test corpus gives 0/0, which is NaN.
		return ac/testCorpus.size();
	}


	protected double getGamma(IEditOperation z) throws Exception
	{
		Double value=(Double)gamma.get(z);
		if (value==null)
			throw new Exception("Gamma not found: "+z.toString());

		return value.doubleValue();
	}
	
	protected void setGamma(IEditOperation z,double value) throws Exception
	{
		if (value<0)
			throw new Exception("The gamma value cannot be negative, it is "+value);
		if (Double.isNaN(value))
			throw new Exception("#gamma NaN value in "+z.toString());
		gamma.put(z,new Double(value));
	}


	protected void addGamma(IEditOperation z,double value) throws Exception
	{
		if (value<0)
			throw new Exception("The gamma value cannot be negative, it is "+value);
		if (Double.isNaN(value))
			throw new Exception("#gamma NaN value in "+z.toString());

		Double previousValue=(Double)gamma.get(z);
        Double newValue;
        // The first addition creates the entry.
        if (previousValue==null)
        {
            newValue=new Double(value);
            previousValue=new Double(0);
        }
        else
            newValue=new Double(value+previousValue.doubleValue());
		gamma.put(z,newValue);
	}

	protected void setDelta(IEditOperation z,double deltaValue) throws Exception
	{
		if (deltaValue<0)
			throw new Exception("The delta value cannot be negative, it is "+deltaValue);
		
		if (Double.isNaN(deltaValue))
			throw new Exception("#delta NaN value in "+z.toString());
		
		// (#,#) is never in E, but if it is ever stored it must be strictly positive.
		if (z.equals(EPSILON_EPSILON) && deltaValue<=0)
			throw new Exception("The delta(#) is negative or 0: "+deltaValue);

		delta.put(z,new Double(deltaValue));
	}

	/**
	 * Get the probability (delta) of an editing operation
	 * @param z
	 * @return
	 * @throws Exception
	 */
	protected double getDelta(IEditOperation z) throws Exception
	{
		Double value=(Double)delta.get(z);
		if (value==null)
			throw new Exception("Delta not found: "+z.toString());

		return value.doubleValue();
	}

	/**
	 * Get the probability (delta) of an editing operation ( edit the two objects)
	 * @param z
	 * @return
	 * @throws Exception
	 */
	protected double getDelta(Object x,Object y) throws Exception
	{
		return getDelta(editOperationFactory.newEditOperation(x,y));
	}

	/**
	 * Prints the non-zero editing operations probabilities (debug).
	 */
	public void printNonZeroEditingOperations()
	{
		// Keys are probabilities, so output is in ascending order, and operations with equal
		// probability share one line joined by "  -  ".
		TreeMap sortedMap=new TreeMap();

		Iterator iter=delta.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry=( Map.Entry)iter.next();
			Double value=(Double)entry.getValue();

			if (value.doubleValue()!=0 && !value.isNaN())
			{
				if (sortedMap.containsKey(value)) // there is more than one editing operation with the same value => append
				{
					String label=(String)sortedMap.get(value);
					sortedMap.put(value,label+"  -  "+entry.getKey().toString());
				}
				else
					sortedMap.put(value,entry.getKey().toString());
			}
		}

		iter=sortedMap.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry=( Map.Entry)iter.next();
			Double value=(Double)entry.getKey();
			String editOperation=(String)entry.getValue();

			System.out.println(value+": "+editOperation);
		}
	}

}
