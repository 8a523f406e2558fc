package es.ua.dlsi.im.stochastic;

import es.ua.dlsi.im.pr.Prototype;
import es.ua.dlsi.im.pr.PrototypePair;
import es.ua.dlsi.im.pr.Sequence;

import java.io.File;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Expectation-Maximization approach for learning Stochastic Edit Distance for strings.
 * NOTE: this class does not use doubles, but BigDecimal to avoid
 * the underflow of the evaluated probabilities.
 * The parameters of the edit distance are expected frequencies of each edit operation,
 * so for edit operation (x,y) delta(x,y)=N(xy)/N.
 * <p>
 * The alphabet is fixed by the given corpus, that is used for training.
 *
 * @see BigDecimal
 */
public class StringEditDistanceLearnerWithBigDecimal extends BaseStringEditDistanceLearner
{
	

	/**
	   * Probabilities, used in the Expectation-Maximization algorithm.
	   * the array has as many elements as the training prototypes.
	   */
	protected BigDecimal[] probabilities;	
    /**
     * Division results keep the scale of the dividend; the initial delta is instead truncated to
     * three significant digits, e.g. 1/9 gives 0.111.
     */
    private static final int SCALE=3;
	private static final BigDecimal ZERO = new BigDecimal("0.0").setScale(SCALE);
	private static final BigDecimal ONE = new BigDecimal("1.0").setScale(SCALE);
	private static final BigDecimal MINUS_ONE = new BigDecimal("-1.0").setScale(SCALE);
	//probability that somebody types an end of string
	//in our approach this probability is fixed to 1, so we simply acummulate in the Gamma(EPSILON_EPSILON) followed by a multiplication by 1
	private static IEditOperation Gamma_EOS; 
	/**
     * Threshold for the convergence of sum of probabilities in the EM algorithm
     */
	protected static final BigDecimal THRESHOLD = new BigDecimal("1.0").setScale(SCALE);
    /**
     * Normalized number of times in which edit operation ez was used, in other words, the new values for the Delta matrix at the iteration of EM
     */
	protected Hashtable gamma;
    /**
     * Probabilities of each editting operation (parameters of the model)
     */
	protected Hashtable delta;

   /**
    * Runs the Expectation-Maximization algorithm over the given pairs of sequences.
    */
   
    public void expectationMaximization(Vector pairs) throws Exception
    {
    	// Gamma_EOS is static, so every instance shares the operation created by the latest call
    	// here.
    	Gamma_EOS = editOperationFactory.newEditOperation();
    	
          int iterations = 0;
          corpus = pairs;
          //create a probabilities array (for each prototype), where results of the exp step will be stored
          probabilities = new BigDecimal[pairs.size()];
          // Starting at -1 makes the first difference at least 1, since probabilities are never
          // negative, so the first iteration never counts as converged.
          BigDecimal previousProbability = MINUS_ONE;
          boolean converge;
          do {
            iterations++;
            System.err.println("#EM iteration "+iterations);
            Iterator iter = this.E.iterator();
            // Every operation in E is set to zero, not removed, so getGamma in the M-step finds an
            // entry even for operations no pair used.
            while (iter.hasNext()) {   //reset Gamma here instead of inside E-step
              IEditOperation z = (IEditOperation) iter.next();
              this.setGamma(z, ZERO);
            }
            int icorpus=0;
            Iterator iter1 = pairs.iterator();
            while (iter1.hasNext()) {   //do E-step for each pair in the training
              PrototypePair sp = (PrototypePair) iter1.next();
              this.expectationStep(icorpus, (Sequence)sp.getX(), (Sequence)sp.getY());
              icorpus++;
            }
            this.maximizationStep();
            BigDecimal prob = ZERO;
            for(int i=0; i<probabilities.length; i++)
              prob = prob.add(probabilities[i]);   //sum all probabilities             
            //calculate the difference with the previous acummulated probability
              BigDecimal diff = prob.subtract(previousProbability).abs();
            //test for converge (threshold=1)
            converge = (diff.compareTo(THRESHOLD)==-1);
            previousProbability = prob;  //copy for next iteration to compare
          } while ((!converge) && (iterations < MAX_ITERATIONS));
          if(iterations==MAX_ITERATIONS)
            System.err.println("Maximum numbers of iterations reached: 10");
    }
    
    /**
     * alpha[t][v] accumulates the weight of all edit paths turning the first t symbols of x into
     * the first v symbols of y, through insertion, deletion or substitution.
     */
    protected BigDecimal[][] forwardEvaluate(Sequence x, Sequence y) throws Exception
    {
      int T = x.length();
      int V = y.length();
      BigDecimal[][] alpha = new BigDecimal[T + 1][V + 1];
      alpha[0][0] = ONE;
      // Row-major order guarantees the left, upper and diagonal cells are filled before the cell
      // that reads them.
      for (int t = 0; t <= T; t++) {
        for (int v = 0; v <= V; v++) {
          // Skips the origin so the seed value 1 set above is not overwritten.
          if (v >= 1 || t >= 1)
            alpha[t][v] = ZERO;
          if (v >= 1)
        	  alpha[t][v] = alpha[t][v].add(this.getDelta(EPSILON, y.get(v - 1)).multiply(alpha[t][v - 1]));
          if (t >= 1)
        	  alpha[t][v] = alpha[t][v].add(this.getDelta(x.get(t - 1), EPSILON).multiply(alpha[t - 1][v]));
          if (v >= 1 && t >= 1)
        	  alpha[t][v] = alpha[t][v].add(this.getDelta(x.get(t - 1), y.get(v - 1)).multiply(alpha[t - 1][v - 1]));
        }
      }
      return alpha;
    }

    /**
     * Mirror of forwardEvaluate from the end: beta[t][v] covers the suffixes after t and v, so
     * beta[0][0] is the whole-pair weight.
     */
    protected BigDecimal[][] backwardEvaluate(Sequence x, Sequence y) throws Exception
    {
      int T = x.length();
      int V = y.length();
      BigDecimal[][] beta = new BigDecimal[T + 1][V + 1];
      beta[T][V] = ONE;
      for (int t = T; t >= 0; t--) {
        for (int v = V; v >= 0; v--) {
          // Skips the end cell so its seed value 1 survives.
          if (v < V || t < T)
            beta[t][v] = ZERO;
          if (v < V)
        	  beta[t][v] = beta[t][v].add(this.getDelta(EPSILON, y.get(v + 1 - 1)).multiply(beta[t][v + 1]));
          if (t < T)
        	  beta[t][v] = beta[t][v].add(this.getDelta(x.get(t + 1 - 1), EPSILON).multiply(beta[t + 1][v]));
          if (v < V && t < T)
        	  beta[t][v] = beta[t][v].add(this.getDelta(x.get(t + 1 - 1), y.get(v + 1 - 1)).multiply(beta[t + 1][v + 1]));
        }
      }
      return beta;
    }
    
    protected void expectationStep(int icorpus, Sequence x, Sequence y)
    throws Exception
  {
    BigDecimal[][] alpha = this.forwardEvaluate(x, y);
    BigDecimal[][] beta = this.backwardEvaluate(x, y);
    int T = x.length();
    int V = y.length();
    this.probabilities[icorpus] = beta[0][0];   //store the probability of this pair of prototypes (will be used later to evaluate convergence)
    //accumulate the end of string weight into the EPSILON->EPSILON gamma, once for every pair
    this.addGamma(EPSILON_EPSILON, ONE);
    // A zero total weight would make the divisions below throw ArithmeticException, so such a pair
    // adds nothing more to gamma.
    if (alpha[T][V].compareTo(ZERO)==0)
      return;
    for (int t = 0; t <= T; t++) {
      for (int v = 0; v <= V; v++) {
        if (t > 0) {
          Object xt = x.get(t - 1);
          // The expected count of the operation ending at (t,v): forward weight of the predecessor
          // cell, times its delta, times the backward weight, over the pair's weight. ROUND_DOWN
          // truncates at the dividend's scale, which grows with each multiply, so the value is
          // never rounded up.
          BigDecimal value = alpha[t - 1][v].multiply(this.getDelta(xt, EPSILON)).multiply(beta[t][v]).divide(alpha[T][V],BigDecimal.ROUND_DOWN);
          this.addGamma(editOperationFactory.newEditOperation(xt, EPSILON), value);
        }
        if (v > 0) {
          Object yv = y.get(v - 1);
          BigDecimal value = alpha[t][v - 1].multiply(this.getDelta(EPSILON, yv)).multiply(beta[t][v]).divide(alpha[T][V],BigDecimal.ROUND_DOWN);
          this.addGamma(editOperationFactory.newEditOperation(EPSILON, yv), value);
        }
        if (t > 0 && v > 0) {
          Object xt = x.get(t - 1);
          Object yv = y.get(v - 1);
          BigDecimal value = alpha[t - 1][v - 1].multiply(this.getDelta(xt, yv)).multiply(beta[t][v]).divide(alpha[T][V],BigDecimal.ROUND_DOWN);
          this.addGamma(editOperationFactory.newEditOperation(xt, yv), value);
        }
      }
    }
  }

  protected void maximizationStep()
  throws Exception
{
  // N is the total count over E; it is zero only if every pair was skipped, and then the divide
  // throws ArithmeticException.
  BigDecimal N = ZERO;
  Iterator iter = this.E.iterator();
  while (iter.hasNext()) {
    IEditOperation z = (IEditOperation) iter.next();
    //for each edit operation (including epsilon) accumulate into N  
    N = N.add(this.getGamma(z));
  }
  iter = this.E.iterator();
  while (iter.hasNext()) {
    IEditOperation z = (IEditOperation) iter.next();
    //set the probability of ALL edit operations normalized
    this.setDelta(z, this.getGamma(z).divide(N,BigDecimal.ROUND_DOWN));
  }
}

  protected BigDecimal probability()
  throws Exception
{
  BigDecimal sum = ZERO;
  BigDecimal count = ZERO;
  Iterator iter = this.corpus.iterator();
  while (iter.hasNext()) {
    PrototypePair pair = (PrototypePair) iter.next();
    BigDecimal[][] Gamma = this.forwardEvaluate((Sequence)pair.getX(), (Sequence)pair.getY());
    count = count.add(ONE);
    sum = sum.add(Gamma[((Sequence)pair.getX()).length()][((Sequence)pair.getY()).length()]);
  }
  System.err.println("#Current sum of probs: "+sum.toString());
  return sum;
}
  
  

  /** 
   * Creates all editing operations necessary for the learning process, including EPSILON->EPSILON,
   * with a uniform initial delta for each
   * @throws Exception
   */
  @Override
  protected Vector createEditingOperations() throws Exception
  {
	this.gamma = new Hashtable();
    this.delta = new Hashtable();
    
    //include EPSILON on both alphabets
    this.alphabetX.add(EPSILON);
    this.alphabetY.add(EPSILON);
    //calculate the initial probability number for size of possible operations
    String size = new Integer(this.alphabetX.size() * this.alphabetY.size()).toString();
    BigDecimal DeltaInitValue = ONE.divide(new BigDecimal(size).setScale(SCALE),SCALE + size.length() - 1,BigDecimal.ROUND_DOWN);
    System.out.println("#Delta init value for the alphabet of size (" + size + "): " + DeltaInitValue);
    Vector E = new Vector();
    Iterator iterX = this.alphabetX.iterator();
    while (iterX.hasNext()) {
      String x = (String) iterX.next();
      Iterator iterY = this.alphabetY.iterator();
      while (iterY.hasNext()) {
        String y = (String) iterY.next();
        IEditOperation z = editOperationFactory.newEditOperation(x, y);
        this.setDelta(z, DeltaInitValue);  
        E.add(z);
      }    	
    }
    //we add now also the "end of string" operation 
    Gamma_EOS = editOperationFactory.newEditOperation();
    this.setDelta(Gamma_EOS, ONE);  //set always to ONE for each prototype in the corpus
    return E;
  }

  /**
   * Get the gamma for a given edit operation
   * @param z
   * @return BigDecimal
   * @throws Exception
   */
  protected BigDecimal getGamma(IEditOperation z) throws Exception
{
  BigDecimal value = (BigDecimal) this.gamma.get(z);
  if (value == null) {
    throw new Exception("Gamma not found: " + z.toString());
  }
  return value;
}

	  /**
	   * Accumulates the new value into the gamma
	   * @param z
	   * @param value
	   * @throws Exception
	   */
	protected void addGamma(IEditOperation z, BigDecimal value)
		  throws Exception
		{
		  // Rejects negative counts; a key with no entry starts from the given value.
		  if (value.compareTo(ZERO)==-1)
		    throw new Exception("The Gamma value cannot be negative, it is " + value);
		  BigDecimal previousValue = (BigDecimal) this.gamma.get(z);
		  BigDecimal newValue;
		  if (previousValue == null) {
		    newValue = value;
		  }
		  else {
		    newValue = previousValue.add(value);
		  }
		  this.gamma.put(z, newValue);
		}
	
	  protected void setGamma(IEditOperation z, BigDecimal value)
		throws Exception
	{
	  if (value.compareTo(ZERO)==-1)
	    throw new Exception("The Gamma value cannot be negative, it is " + value);
	  this.gamma.put(z, value);
	}

  protected void setDelta(IEditOperation z, BigDecimal value)
  throws Exception
{
  if (value.compareTo(ZERO)==-1) {
    throw new Exception("The Delta value cannot be negative, it is " + value);
  }
  this.delta.put(z, value);
}

protected BigDecimal getDelta(IEditOperation z)
throws Exception
{
  BigDecimal value = (BigDecimal) this.delta.get(z);
  if (value == null) {
    throw new Exception("Delta not found: " + z.toString());
  }
  return value;
}

  protected BigDecimal getDelta(Object from, Object to)
  throws Exception
{
  return this.getDelta(editOperationFactory.newEditOperation(from, to));
}


  public BigDecimal evaluateStringDistance(Sequence x, Sequence y)
  throws Exception
{
  BigDecimal[][] Gamma = this.forwardEvaluate(x, y);
  return Gamma[x.length()][y.length()];
}

public BigDecimal evaluateStringDistance(String first, String second)
  throws Exception
{
  String[] x = new String[first.length()];
  String[] y = new String[second.length()];
  for (int i = 0; i < first.length(); i++) {
    // Each char becomes one single-symbol string.
    x[i] = first.substring(i, i + 1);
  }
  for (int i = 0; i < second.length(); i++) {
    y[i] = second.substring(i, i + 1);
  }
  return this.evaluateStringDistance(new Sequence(null,x), new Sequence(null,y));
}
@Override
public void train(Vector corpus, boolean useScale) throws Exception
{
  expectationMaximization(corpus);
}

/**
 * This class's own delta hides the one of BaseStringEditDistanceLearner, so the model is written
 * and read here.
 */
@Override
public void saveModelToFile(File modelFile) throws Exception
{
  writeModel(modelFile, this.delta);
}

@Override
public void readModelFromFile(File modelFile) throws Exception
{
  this.delta = readModel(modelFile);
}

/**
 * Prints the editing operations with their probability that differ from zero.
 */
public void printNonZeroEditingOperations()
{
  Iterator iter = this.delta.entrySet().iterator();
  while (iter.hasNext())
  {
    Map.Entry entry = (Map.Entry) iter.next();
    BigDecimal value = (BigDecimal) entry.getValue();
    if (value.compareTo(ZERO)!=0)
        System.out.println(entry.getKey().toString() + " -> " + entry.getValue().toString());
  }  
}

@Override
public double testStochastic(Vector prototypes, Vector testCorpus, PrintStream outputPlotStream) throws Exception
{
  double ac = 0;
  Iterator iter = testCorpus.iterator();
  while (iter.hasNext()) {
    Prototype testPrototype = (Prototype) iter.next();
    BigDecimal bestProbability = MINUS_ONE;
    Prototype bestPrototype = null;
    Iterator iterp = prototypes.iterator();
    while(iterp.hasNext())
    {
      Prototype prototype = (Prototype)iterp.next();
      // Skips the test prototype itself, so it cannot be its own nearest neighbour.
      if(!prototype.equals(testPrototype))
      {
        BigDecimal prob = this.
          evaluateStringDistance((Sequence)testPrototype,(Sequence) prototype);
        // Each plot line is "1 " or "0 " for same or different class, followed by the probability.
        if (prototype.getClassName().equals(testPrototype.getClassName())) {
          outputPlotStream.print("1 ");
        }
        else {
          outputPlotStream.print("0 ");
        }  //P(y|x) in the plot file
        outputPlotStream.println(prob);
        // Keeps the largest probability; on ties the earlier prototype wins.
        if ((bestPrototype == null) || (prob.compareTo(bestProbability)==1)) //greatest
        {
          bestProbability = prob;
          bestPrototype = prototype;
        }
      }
    }
    // Happens when prototypes is empty or holds only the test prototype.
    if (bestPrototype == null)
      throw new Exception("No prototype has been selected as the best!!");
    //prototypes[0], highest probabilty
    if (bestPrototype.getClassName().equals(testPrototype.getClassName())) {
      ac++;
    }
  }
  // Returns NaN for an empty test corpus.
  return ac / testCorpus.size();
}

@Override
public double testClassicalDistance(Vector prototypes, Vector testCorpus, PrintStream outputPlotStream) throws Exception
{
  throw new Exception("testClassicalDistance not implemented here, use StringEditDistanceLearner");
}
   


	public StringEditDistanceLearnerWithBigDecimal(int editOperationCode) throws Exception
    {
		super(editOperationCode, 'S');
		System.out.println("#STRING DISTANCE LEARNER WITH BIG DECIMAL ##############");
	}
	
	public StringEditDistanceLearnerWithBigDecimal(int editOperationCode, Set alphabetX, Set alphabetY) throws Exception
	{
		super(editOperationCode,alphabetX,alphabetY);
		System.out.println("#STRING DISTANCE LEARNER WITH BIG DECIMAL ##############");
	}
}
