/*
 * Re-estimates edit-operation probabilities (deltas) from expected counts (gammas), so that each
 * non-EPSILON source symbol's row, plus the shared operations that pair EPSILON with a Y symbol,
 * sums to one. createEditingOperations seeds uniform deltas and validates them. maximizationStep
 * rebuilds the deltas from the current gammas. checkConsistency verifies the normalisation both
 * times. All three share the inherited gamma and delta tables, the two alphabets and LAMBDA. getN
 * reads per-symbol totals that maximizationStep stores in Nsymbol, so it is only meaningful after
 * that step has filled the table.
 */
package es.ua.dlsi.im.stochastic;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Example:
 * a={a,b}, b={b}
 * a, b, c, ab -> b, c, d, ba
 *            b   c   d   ab  epsilon
 *   ---------------------------------
 *   a      1/5 1/2 1/2 1/10   1/10
 *   b      3/5 1/2 1/2 1/10   1/10
 *   c      1/5 1/2 1/2 1/10   1/10
 *   epsilon 0   0   0   0      1/10
 *            
 * @see StringEditDistanceLearner
 */
public class UnbiasedStringEditDistanceLearner extends StringEditDistanceLearner
{   
    /**
     * For each symbol of alphabetX, the sum of the gammas of its edit operations
     * (excluding EPSILON/EPSILON)
     */
    protected Hashtable Nsymbol;
    
    /**
     * Throws if the symbol was not an alphabetX member during the last maximizationStep, because
     * only those symbols get an entry.
     */
    protected double getN(Object symbol) throws Exception
    {
        Double value=(Double)Nsymbol.get(symbol);
        if (value==null)
            throw new Exception("Cannot find "+symbol+" in Nsymbol");
        else
            return value.doubleValue();
    }
   
    
    /**
     * Works in three passes. First it totals gammas per X symbol and overall. Then it sets the
     * EPSILON-row deltas to gamma/N. Finally it scales every other row by LAMBDA. For example,
     * with N=10 and N(EPSILON)=2, LAMBDA=0.8; then gamma(a,b)=3 and N(a)=6 give
     * delta(a,b)=3/6*0.8=0.4.
     */
    protected void maximizationStep () throws Exception
    {
        double N=0;
        Nsymbol=new Hashtable();

        N=0;
        Iterator iterX=alphabetX.iterator();
        while (iterX.hasNext())
        {
            double sum=0;
            Object symbolX=iterX.next();

            Iterator iterY=alphabetY.iterator();
            while (iterY.hasNext())
            {
                Object symbolY=iterY.next();

                IEditOperation z=editOperationFactory.newEditOperation(symbolX, symbolY);
                double g=getGamma(z);
                // EPSILON/EPSILON is left out of the per-symbol total but still counted in N, so N
                // covers every gamma that was read.
                if (!z.equals(EPSILON_EPSILON))
                    sum+=g;
                N+=g;
            }
            Nsymbol.put(symbolX, new Double(sum));
        }
        //for the insertions
        double sumInsertions=0;
        Iterator iterY=alphabetY.iterator();
        while (iterY.hasNext())
        {
            Object symbolY=iterY.next();

            // alphabetY contains EPSILON, so this loop also meets EPSILON/EPSILON and must skip it
            // here; that delta is set from LAMBDA below.
            IEditOperation z=editOperationFactory.newEditOperation(EPSILON, symbolY);
            if (!z.equals(EPSILON_EPSILON))
            {
                double value= getGamma(z)/N;
                setDelta(z,value);
                sumInsertions+=value; //@todo test
            }
        }

        System.out.println("Get gamma(EPS,EPS)"+getGamma(EPSILON_EPSILON));
        // Needs EPSILON in alphabetX, otherwise getN throws. LAMBDA is the share of the total
        // count not spent on the EPSILON row.
        LAMBDA=(N-getN(EPSILON))/N;

        setDelta(EPSILON_EPSILON,LAMBDA);

        Iterator iterX1=alphabetX.iterator();
        while (iterX1.hasNext())
        {
            Object x=iterX1.next();

            if (!x.equals(EPSILON))
            {
                Iterator iterY1=alphabetY.iterator();
                while (iterY1.hasNext())
                {
                    Object y=iterY1.next();

                    IEditOperation z=editOperationFactory.newEditOperation(x, y);
                    double gamma=getGamma(z);
                    double Na=getN(x);
                    // A non-EPSILON symbol whose gammas are all zero cannot be normalised, so the
                    // step stops instead of dividing by zero.
                    if (Na==0)
                        throw new Exception("Na = 0");
                    setDelta(z,(gamma/Na)*LAMBDA);
                }
            }
        }
    }
    
    /**
     * Checks use a 1E-6 tolerance. The EPSILON-row deltas plus delta(EPSILON,EPSILON) must total
     * 1. Each non-EPSILON row, which includes its EPSILON column, plus the EPSILON-row deltas
     * other than EPSILON/EPSILON, must also total 1.
     */
    protected void checkConsistency () throws Exception
    {
        if (LAMBDA<=0)
            throw new Exception("LAMBDA <= 0: "+LAMBDA);

        //compute the sum of deltas(y,epsilon)+delta(epsilon,epsilon)
        double sumInsertions=0;
        Iterator iterY=alphabetY.iterator();
        while (iterY.hasNext())
        {
            Object symbolY=iterY.next();

            IEditOperation z= editOperationFactory.newEditOperation(EPSILON, symbolY);
            if (!z.equals(EPSILON_EPSILON))
            {
                sumInsertions+=getDelta(z);
            }
        }
        if (Math.abs(sumInsertions+this.getDelta(EPSILON_EPSILON)-1)>1E-6)
            throw new Exception("The sum of deltas(y,epsilon)+delta(epsilon,epsilon) is not 1, it is "+(sumInsertions+this.getDelta(EPSILON_EPSILON)));

        //check rest of symbols
        Iterator iterX=alphabetX.iterator();
        while (iterX.hasNext())
        {
            double sum=0;
            Object symbolX=iterX.next();
            if (!symbolX.equals(EPSILON))
            {
                Iterator iterY1=alphabetY.iterator();
                while (iterY1.hasNext())
                {
                    Object symbolY=iterY1.next();

                    IEditOperation z= editOperationFactory.newEditOperation(symbolX, symbolY);
                    sum+=getDelta(z);
                }
                if (Math.abs(sum+sumInsertions-1)>1E-6)
                    throw new Exception("The sum of deltas of symbols for a = '"+symbolX+"' is not 0 or 1, it is "+(sum+sumInsertions));
            }
        }
    }


    /**
     * Constructor
     */
    public UnbiasedStringEditDistanceLearner(int editOperationCode, char modelType) throws Exception 
    {
        super(editOperationCode,modelType);
        System.out.println("#STRINGS UNBIASED DISTANCE LEARNER ##############");
    }

    public UnbiasedStringEditDistanceLearner(int editOperationCode, Set alphabetX,Set alphabetY) throws Exception
    {
        super(editOperationCode,alphabetX,alphabetY);

        System.out.println("#STRINGS UNBIASED DISTANCE LEARNER ##############");
    }
    
    /**
     * Create all the editing operations including those related to EPSILON.
     * Edit operations = a x b U EPSILON x b U a x EPSILON U EPSILON x EPSILON
     * The insertion in the y coordenate means an additional Y edit operation.
     * @return Vector with the editing operations.
     * @throws java.lang.Exception
     */
    protected Vector createEditingOperations() throws Exception
    {
        //empty previous Gamma/Delta
        gamma=new Hashtable();
        delta=new Hashtable();

        Vector E=new Vector();


        // Reused twice: first as the running total of the EPSILON row, then as each X row's total.
        double sum=0;
        
               
        //define delta values for epsilons for x (a)
        //for (EPS,EPS) and (EPS,b)
        double deltaInitValueY=1/(double)alphabetY.size();
        // EPSILON must be in alphabetY so that EPSILON/EPSILON is created and the rows can reach
        // one. Each EPSILON-row operation gets 1/|Y|; with |Y|=4 that is 0.25 each.
        if (!alphabetY.contains(EPSILON))
            throw new Exception("The alphabetY does not contain EPSILON");
        Iterator iterY=alphabetY.iterator();
        while (iterY.hasNext())
        {
            Object y=iterY.next();
            
            IEditOperation z= editOperationFactory.newEditOperation(EPSILON, y);
            setDelta(z,deltaInitValueY);
            sum+=deltaInitValueY;
            E.add(z);
        }
        if (Math.abs(sum-1)>1E-6)
            throw new Exception("The sum of deltas for insertions and EPS/EPS is not 1, it is "+sum);
        // Removes the EPSILON/EPSILON share, leaving (|Y|-1)/|Y| as the mass every X row starts
        // from, 0.75 when |Y|=4.
        sum-=deltaInitValueY;   //remove the operation EPS/EPS
            
        double sumY=sum;
                
        //x = a,b
        //y = b,c,d
        double deltaInitValueX=1/(double)(alphabetY.size()*alphabetY.size());
        // Each X operation gets 1/|Y|^2, so a row totals (|Y|-1)/|Y| + |Y|/|Y|^2 = 1. With |Y|=4,
        // 0.75 + 4*0.0625 = 1.
        Iterator iterX=alphabetX.iterator();
        while (iterX.hasNext())
        {
            Object x=iterX.next();
            
            if (!x.equals(EPSILON))  //the epsilon values were assigned to the y axis
            {
                sum=sumY;
                iterY=alphabetY.iterator();
                while (iterY.hasNext())
                {
                    Object y=iterY.next();
                    IEditOperation z= editOperationFactory.newEditOperation(x, y);

                    setDelta(z,deltaInitValueX);
                    sum+=deltaInitValueX;
                    E.add(z);
                }
                if (Math.abs(sum-1)>1E-6)
                    throw new Exception("The sum of deltas for x is not 1, it is "+sum);            
            }
           
        }
        // Validates the initial deltas with the same checks used after each maximizationStep.
        this.checkConsistency();
       
        System.out.println("#Number of editing operations: "+E.size());
        System.out.println(this.getDelta(EPSILON_EPSILON));
        return E;
    }       
}
