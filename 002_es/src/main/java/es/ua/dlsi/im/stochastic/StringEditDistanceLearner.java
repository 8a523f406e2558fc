package es.ua.dlsi.im.stochastic;

import es.ua.dlsi.im.formats.NotesWindows;
import es.ua.dlsi.im.formats.PitchDurationString;
import es.ua.dlsi.im.pr.Prototype;
import es.ua.dlsi.im.pr.PrototypePair;
import es.ua.dlsi.im.pr.Sequence;
import es.ua.dlsi.im.pr.StringDistance;

import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Implements an string edit distance learner, that is capable of learning the 
 * string edit distance between a pair of sequences. The only constraint
 * is that the output of the costs of all the editing operations must be
 * a probability function (a stochastic model).
 * 
 */
public class StringEditDistanceLearner extends BaseStringEditDistanceLearner  {

    public static final int PITCH_FORMAT=4;
    public static final int DURATION_FORMAT=0;


    protected double[] probabilities;

    //====================================================
    //= Reestimation methods
    //====================================================


    /**
     * Given a training corpus, approximates the costs of all the editing
     * operations using an standard Expectation-Maximization algorithm.
     * The algorithm is repeated until convergence is achieved or a maximum
     * of 10 iterations is reached.
     * @param trainingCorpus A corpus distributed in pairs of prototypes, being
     * each pair the target and the output of the estimated string distance.
     * @param useScale Whether the scaled E step is used.
     * @throws java.lang.Exception 
     */
    public void expectationMaximization (Vector trainingCorpus, boolean useScale) throws Exception {


        //---error check---
        if ((alphabetX==null) || (alphabetY==null)) {
            throw new Exception("The alphabets are not built yet");
        }

        // The field keeps the corpus as given, not the windowed pairs built below.
        corpus=trainingCorpus;

        int iterations=0;
        double previousProbability=-1;
        boolean converge=false;

        long t=System.currentTimeMillis();
        long t0=t;
        do {

            iterations++;

            System.out.println("\n\n\n#EM iteration "+iterations);

            // Initializes 'gamma' function
            for (Iterator iter=E.iterator();iter.hasNext();) {
                IEditOperation z=(IEditOperation) iter.next();
                // Every operation in E restarts each iteration with a count of 1, not 0. After the
                // M step each one therefore keeps a probability of at least 1/N, and N is never 0
                // while E is non-empty. It also gives every operation a gamma entry, which
                // getGamma requires even for operations the E step never touches.
                setGamma(z,1);
            }

            Vector trainingC;

            System.out.println("## Using model type: "+modelType+" with C.size="+trainingCorpus.size());
            if (modelType=='S') {
                // With 'S' the caller's vector is used directly, so each pair is trained as a
                // whole.
                trainingC=trainingCorpus;
            } else {
                trainingC=new Vector();
                for (Iterator iter=trainingCorpus.iterator();iter.hasNext();) {
                    PrototypePair pair=(PrototypePair) iter.next();
                    Sequence X=(Sequence)pair.getX();
                    Sequence Y=(Sequence)pair.getY();
                    Vector[] windowsX=NotesWindows.getWindows(X.getNotes(),2);
                    Vector[] windowsY=NotesWindows.getWindows(Y.getNotes(),2);
                    // Windows are paired by position. Extra windows of the longer sequence are
                    // dropped, and a position where either window is empty yields no pair.
                    int length=Math.min(windowsX.length, windowsY.length);
                    
                    for (int i=0;i<length;i++) {
                        if ((windowsX[i].size()>0) && (windowsY[i].size()>0)) {
                            PitchDurationString durationStringX=new PitchDurationString(windowsX[i]);
                            PitchDurationString durationStringY=new PitchDurationString(windowsY[i]);
                            PrototypePair p=new PrototypePair(
                                new Sequence(windowsX[i], durationStringX.getRepresentation(PITCH_FORMAT, DURATION_FORMAT)),
                                new Sequence(windowsY[i], durationStringY.getRepresentation(PITCH_FORMAT, DURATION_FORMAT))
                            );
                            trainingC.add(p);
                        }
                    }

                }

            }

            // Sized after trainingC is built, because in windowed mode the number of pairs differs
            // from the corpus size. icorpus indexes this array in the same order as trainingC.
            probabilities=new double[trainingC.size()];

            // Calculates the forward and backward probabilities
            
            // E step for all examples
            int icorpus=0;
            Iterator trainingIterator=trainingC.iterator();
            while (trainingIterator.hasNext()) {
                PrototypePair pair=(PrototypePair) trainingIterator.next();
                if (useScale) {
                    expectationScaledStep(icorpus,(Sequence)pair.getX(),(Sequence)pair.getY());
                } else {
                    expectationStep(icorpus,(Sequence)pair.getX(),(Sequence)pair.getY());
                }
                icorpus++;
            }

            
            maximizationStep();

            //---error check---
            checkConsistency();

            double prob=0;
            for (int i=0;i<probabilities.length;i++) {
                prob+=probabilities[i];
            }

            
            
            // Converges when the summed pair probabilities change by less than 1.0. That sum is
            // never negative and previousProbability starts at -1, so the first iteration can only
            // stop through the NaN check below.
            converge=Math.abs(prob-previousProbability)<THRESHOLD;
            // A NaN makes the comparison above false, so without this check a NaN sum would run on
            // to the iteration limit.
            if (Double.isNaN(prob)) {
                converge=true;
                System.err.println("------ NaN prob !!!!!---------------------------------------------------");
            }
            previousProbability=prob;
            
            long t1=System.currentTimeMillis();
            // Reports whole seconds, truncated.
            System.out.println("#Iteration time (s)="+((t1-t0)/1000));
            t0=t1;

        } while ((!converge) && (iterations<MAX_ITERATIONS));
        
        // This is also true when the tenth iteration itself converged.
        if (iterations==MAX_ITERATIONS) {
            System.err.println("Maximum numbers of iterations reached!!!!!!!!!!!!!!!!!!!!!!!!!!: "  +MAX_ITERATIONS);
        }
        
        System.err.println("DELTA");
        printNonZeroEditingOperations();

        long t1=System.currentTimeMillis();
        System.out.println("#Total time (s)="+((t1-t)/1000));
    }






    /**
     * After an E or M step, checks if the results are consistent, ie, it is
     * checked that the sum of the costs of the editing operations is 1.
     * @throws java.lang.Exception If it is not consistent an exception is thrown.
     */
    protected void checkConsistency () throws Exception {


        //---checking delta---
        double total=0;
        for (Iterator iter=delta.values().iterator();iter.hasNext();) {
            Double value=(Double) iter.next();
            double prob=value.doubleValue();
            total+=prob;
        }

        System.out.println("#Sum of delta probabilities: "+total);
        // Sums every entry of 'delta', so an entry stored outside E also counts toward the
        // required total of 1.
        if (Math.abs(total-1)>ZERO_THRESHOLD) {
            throw new Exception ("The sum of the costs of all editing operations is not 1, it is "+total);
        }


    }





    /**
     * The forward algorithm that evaluates the model probability given the
     * pair of sequences X=(x_1,...,x_T), Y=(y_1,...,y_V). The parameter
     * 'delta' determines the costs of the editing operations, and it
     * constitutes the parameters of the intern model.
     * The algorithm is based on dynamic programming and it has a complexity
     * of O(T*V).
     * @param x The testing sequence of name alphabetX and size T.
     * @param y The template sequence of name alphabetY and size V.
     * @return A T+1 * V+1 matrix with every computational step of the algorithm.
     * The forward probability is obtained in position alpha[T][V]
     * @throws java.lang.Exception If there is a problem with the string editing
     * operations.
     */
    protected double[][] forwardEvaluate (Sequence x, Sequence y) throws Exception {

        int T=x.length();
        int V=y.length();

        double[][] alpha=new double[T+1][V+1];

        for (int i=0;i<(T+1);i++) {
            for (int j=0;j<(V+1);j++) {
                alpha[i][j]=0;
            }
        }

        //Initializes
        alpha[0][0]=1;


        //Computes the values

        for (int t=0;t<=T;t++) {
            for (int v=0;v<=V;v++) {

                // Every cell except [0][0] is recomputed from zero, which keeps its start value of
                // 1. The row-major loop order guarantees that the left, upper and upper-left
                // neighbours are final before this cell is computed.
                if ((v>=1) || (t>=1))  {
                    alpha[t][v]=0;
                }

                //Insertion
                if (v>=1) {
                    // Matrix indices count prefix lengths, so symbol v of y is y.get(v-1).
                    alpha[t][v]+=getDelta(BaseStringEditDistanceLearner.EPSILON,y.get(v-1))*alpha[t][v-1];
                }

                //Deletion
                if (t>=1) {
                    alpha[t][v]+=getDelta(x.get(t-1),BaseStringEditDistanceLearner.EPSILON)*alpha[t-1][v];
                }

                //Substitution
                if ((v>=1) && (t>=1)) {
                    alpha[t][v]+=getDelta(x.get(t-1),y.get(v-1))*alpha[t-1][v-1];
                }

            }
        }

        // alpha[T][V] sums over all edit paths. Example with T=V=1: alpha[1][1] =
        // delta(eps,y1)*delta(x1,eps) + delta(x1,eps)*delta(eps,y1) + delta(x1,y1).
        return alpha;

    }

    /**
     * Returns the largest of the three values, which keeps the best of the insertion, deletion and
     * substitution paths.
     */
    static double max3 (double x, double y, double z) {
        return (x>y ? (x>z ? x : z) : (y>z ? y : z));
    }
    
    /**
     * Like forwardEvaluate, but each cell keeps only the most probable
     * of the insertion, deletion and substitution paths.
     */
    protected double[][] viterbiForwardEvaluate (Sequence x, Sequence y) throws Exception {

        int T=x.length();
        int V=y.length();

        double[][] alpha=new double[T+1][V+1];

        //Initializes
        alpha[0][0]=1;


        //Computes the values

        for (int t=0;t<=T;t++) {
            for (int v=0;v<=V;v++) {

                double ins = 0;
                double del = 0;
                double sust = 0;
                
                //Insertion
                if (v>=1) {
                    ins = getDelta(BaseStringEditDistanceLearner.EPSILON,y.get(v-1))*alpha[t][v-1];
                }

                //Deletion
                if (t>=1) {
                    del = getDelta(x.get(t-1),BaseStringEditDistanceLearner.EPSILON)*alpha[t-1][v];
                }

                //Substitution
                if ((v>=1) && (t>=1)) {
                    sust = getDelta(x.get(t-1),y.get(v-1))*alpha[t-1][v-1];
                }
                
                if ((v>=1) || (t>=1))  {
                    alpha[t][v] = max3(ins, del, sust);
                }

            }
        }

        return alpha;

    }    
    

    /**
     * The backward algorithm that evaluates the backward model probability given the
     * pair of sequences Y=(y_1,...,y_V), X=(x_1,...,x_T). The parameter
     * 'delta' determines the costs of the editing operations, and it
     * constitutes the parameters of the intern model.
     * The algorithm is based on dynamic programming and it has a complexity
     * of O(T*V).
     * @param x The testing sequence of name alphabetX and size T.
     * @param y The template sequence of name alphabetY and size V.
     * @return A T+1 * V+1 matrix with every computational step of the algorithm.
     * The backward probability is obtained in position beta[0][0]
     * @throws java.lang.Exception If there is a problem with the string editing
     * operations.
     */
    protected double[][] backwardEvaluate (Sequence x, Sequence y) throws Exception {

        int T=x.length();
        int V=y.length();

        double[][] beta=new double[T+1][V+1];

        for (int i=0;i<(T+1);i++) {
            for (int j=0;j<(V+1);j++) {
                beta[i][j]=0;
            }
        }

        //Initializes
        beta[T][V]=1;


        //Computes the values

        for (int t=T;t>=0;t--) {
            for (int v=V;v>=0;v--) {

                // Every cell except [T][V] is recomputed from zero. The descending loops make the
                // right, lower and lower-right neighbours final first. y.get(v+1-1) is the symbol
                // consumed when moving from column v to column v+1.
                if ((v<V) || (t<T))  {
                    beta[t][v]=0;
                }

                //Insertion
                if (v<V) {
                    beta[t][v]+=getDelta(BaseStringEditDistanceLearner.EPSILON,y.get(v+1-1))*beta[t][v+1];
                }

                //Deletion
                if (t<T) {
                    beta[t][v]+=getDelta(x.get(t+1-1),BaseStringEditDistanceLearner.EPSILON)*beta[t+1][v];
                }

                //Substitution
                if ((v<V) && (t<T)) {
                    beta[t][v]+=getDelta(x.get(t+1-1),y.get(v+1-1))*beta[t+1][v+1];
                }

            }
        }

        return beta;

    }
    
    /**
     * Like backwardEvaluate, but each cell keeps only the most probable
     * of the insertion, deletion and substitution paths.
     */
    protected double[][] viterbiBackwardEvaluate (Sequence x, Sequence y) throws Exception {
        int T=x.length();
        int V=y.length();
        double[][] beta=new double[T+1][V+1];
        for (int i=0;i<(T+1);i++) {
            for (int j=0;j<(V+1);j++) {
                beta[i][j]=0;
            }
        }

        //Initializes
        beta[T][V]=1;
        
        //Computes the values
        for (int t=T;t>=0;t--) {
            for (int v=V;v>=0;v--) {
                if ((v<V) || (t<T))  {
                    beta[t][v]=0;
                }
                double ins = 0;
                double del = 0;
                double sust = 0;
                
                //Insertion
                if (v<V) {
                    ins = getDelta(BaseStringEditDistanceLearner.EPSILON,y.get(v+1-1))*beta[t][v+1];
                }

                //Deletion
                if (t<T) {
                    del = getDelta(x.get(t+1-1),BaseStringEditDistanceLearner.EPSILON)*beta[t+1][v];
                }

                //Substitution
                if ((v<V) && (t<T)) {
                    sust = getDelta(x.get(t+1-1),y.get(v+1-1))*beta[t+1][v+1];
                }

                if ((v<V) || (t<T))  {
                    beta[t][v] = max3(ins, del, sust);
                }

            }
        }
        return beta;
    }    
    
    
    /**
     * The forward algorithm that evaluates the model probability given the
     * pair of sequences X=(x_1,...,x_T), Y=(y_1,...,y_V), scaling each
     * row of the matrix. The parameter
     * 'delta' determines the costs of the editing operations, and it
     * constitutes the parameters of the intern model.
     * The algorithm is based on dynamic programming and it has a complexity
     * of O(T*V).
     * @param x The testing sequence of name alphabetX and size T.
     * @param y The template sequence of name alphabetY and size V.
     * @param lambda The vector with the accumulated logarithms of the scaling
     * factors. After this method has been invoked, it contains the scaling
     * for the forward probabilities of all the steps t of the sequence X
     * (from 0 to T). Note that the length of 'lambda' needs to be T+1.
     * @return A T+1 * V+1 matrix with every computational step of the algorithm.
     * The forward probability is obtained in position alpha[T][V],
     * multiplied by exp(-lambda[T]).
     * @throws java.lang.Exception If there is a problem with the string editing
     * operations.
     */
    protected double[][] forwardScaledEvaluate (Sequence x, Sequence y, double[] lambda) throws Exception {

        int T=x.length();
        int V=y.length();

        double mu=1;
        double eta;

        double[][] alpha=new double[T+1][V+1];

        //Initializes
        alpha[0][0]=1;

        //Computes the values

        for (int t=0;t<=T;t++) {
            // eta is the reciprocal of the sum of the values stored in the previous row. For row
            // 0, mu starts at 1, so eta is 1 and lambda[0] is 0. Example: if row 0 sums to 0.25,
            // row 1 is multiplied by 4 and lambda[1] is log 4.
            eta=1/mu;
            mu=0;

            if (t==0) {
                lambda[t]=Math.log(eta);
            } else {
                // lambda[t] accumulates the logs of all row factors up to row t, so multiplying a
                // row-t value by exp(-lambda[t]) undoes the scaling.
                lambda[t]=Math.log(eta)+lambda[t-1];
            }
            
            for (int v=0;v<=V;v++) {

                if ((v>=1) || (t>=1))  {
                    alpha[t][v]=0;
                }

                //Insertion: alpha[t][v-1] is already scaled by this row's eta
                if (v>=1) {
                    alpha[t][v]+=getDelta(BaseStringEditDistanceLearner.EPSILON,y.get(v-1))*alpha[t][v-1]/eta;
                }

                //Deletion
                if (t>=1) {
                    alpha[t][v]+=getDelta(x.get(t-1),BaseStringEditDistanceLearner.EPSILON)*alpha[t-1][v];
                }

                //Substitution
                if ((v>=1) && (t>=1)) {
                    alpha[t][v]+=getDelta(x.get(t-1),y.get(v-1))*alpha[t-1][v-1];
                }

                alpha[t][v]*=eta;
                mu+=alpha[t][v];

            }
        }

        return alpha;

    }

    /**
     * The backward algorithm that evaluates the backward model probability given the
     * pair of sequences Y=(y_1,...,y_V), X=(x_1,...,x_T)
     * scaling each row of the matrix. The parameter
     * 'delta' determines the costs of the editing operations, and it
     * constitutes the parameters of the intern model.
     * The algorithm is based on dynamic programming and it has a complexity
     * of O(T*V).
     * @param x The testing sequence of name alphabetX and size T.
     * @param y The template sequence of name alphabetY and size V.
     * @param lambda The vector, of length T+1, where the accumulated
     * logarithms of the scaling factors are stored.
     * @return A T+1 * V+1 matrix with every computational step of the algorithm.
     * The backward probability is obtained in position beta[0][0],
     * multiplied by exp(-lambda[0]).
     * @throws java.lang.Exception If there is a problem with the string editing
     * operations.
     */
    protected double[][] backwardScaledEvaluate (Sequence x, Sequence y,double[] lambda) throws Exception {

        int T=x.length();
        int V=y.length();

        double[][] beta=new double[T+1][V+1];

        double mu=1;
        double eta;
        
        //Initializes
        beta[T][V]=1;


        //Computes the values

        for (int t=T;t>=0;t--) {
            // This uses the same scheme as the forward pass but runs from row T downwards. So
            // lambda[T] is 0, and lambda[t] accumulates the factors of rows t to T.
            eta=1/mu;
            mu=0;

            if (t==T) {
                lambda[t]=Math.log(eta);
            } else {
                lambda[t]=Math.log(eta)+lambda[t+1];
            }
            
            
            for (int v=V;v>=0;v--) {

                if ((v<V) || (t<T))  {
                    beta[t][v]=0;
                }

                //Insertion: beta[t][v+1] is already scaled by this row's eta
                if (v<V) {
                    beta[t][v]+=getDelta(BaseStringEditDistanceLearner.EPSILON,y.get(v+1-1))*beta[t][v+1]/eta;
                }

                //Deletion
                if (t<T) {
                    beta[t][v]+=getDelta(x.get(t+1-1),BaseStringEditDistanceLearner.EPSILON)*beta[t+1][v];
                }

                //Substitution
                if ((v<V) && (t<T)) {
                    beta[t][v]+=getDelta(x.get(t+1-1),y.get(v+1-1))*beta[t+1][v+1];
                }

                beta[t][v]*=eta;
                mu+=beta[t][v];

            }
        }

        return beta;

    }


    /**
     * Performs the E step of the EM algorithm using scalation, ie, computing
     * the steps of the backward and forward algorithms, but without
     * using variables 'alpha[t][v]' or 'beta[t][v]' directly,
     * but using modified variables
     * hat[alpha][t][v] or hat[beta][t][v] scaled row by row.
     * 'gamma' values are modified apropiatedly.
     * @param icorpus The index in 'probabilities' where the probability of
     * evaluating the pair of sequences X and Y is stored.
     * @param x The testing sequence of name alphabetX and size T.
     * @param y The template sequence of name alphabetY and size V.
     * @throws java.lang.Exception If there is a problem with the string editing
     * operations.
     */
    protected void expectationScaledStep (int icorpus, Sequence x, Sequence y) throws Exception {

        int T=x.length();
        int V=y.length();

        double[] lambdaAlpha=new double[T+1];
        double[] lambdaBeta=new double[T+1];
        double[][] alpha=forwardScaledEvaluate(x,y,lambdaAlpha);
        double[][] beta=backwardScaledEvaluate(x,y,lambdaBeta);

        // Undoes the scaling to recover the true probabilities that are compared below.
        double probAlpha=alpha[T][V]*Math.exp(-lambdaAlpha[T]);
        double probBeta=beta[0][0]*Math.exp(-lambdaBeta[0]);
        
        //---error check---
        if (probAlpha>1) {
            throw new Exception("The forward evaluate gives a probability > 1, it is "+probAlpha+" with alpha="+alpha[T][V]+" and lambda="+lambdaAlpha[T]+", probBeta="+probBeta);
        }
        if (probBeta>1) {
            throw new Exception("The backward evaluate gives a probability > 1, it is "+probBeta+" with beta="+beta[T][V]+" and lambda="+lambdaBeta[0]+", probAlpha="+probAlpha);
        }

        // The forward and backward passes must agree on the pair probability within 1e-6;
        // otherwise the E step stops with an exception.
        double diff=Math.abs((probAlpha)-(probBeta));
        if (diff>ZERO_THRESHOLD) {
            System.err.println(""+lambdaAlpha[T]+" - "+probAlpha+"     -      "+lambdaBeta[0]+" - "+probBeta);
            throw new Exception ("The forward and backward algorithms do not give the same results, the difference is "+diff);
        }
        
        probabilities[icorpus]=probBeta;

        //The empty operation is counted once for every pair
        addGamma(EPSILON_EPSILON,1);
        // A zero pair probability would make every division below infinite or undefined.
        if (probBeta==0) return;

        //Computes the gamma values for each editing operation

        probAlpha=Math.log(alpha[T][V])-lambdaAlpha[T];

        for (int t=0;t<=T;t++) {
            for (int v=0;v<=V;v++) {

                // Works in log space. The unscaled beta[t][v] is beta[t][v]*exp(-lambdaBeta[t]),
                // and dividing it by the pair probability as a difference of logs keeps the
                // quotient finite where both raw values would underflow. A cell whose beta is 0
                // gives a log of -Infinity and so a division of 0, so that cell adds nothing.
                double probBetatv=Math.log(beta[t][v])-lambdaBeta[t];
                double division=Math.exp(probBetatv-probAlpha);

                //Deletion
                if (t>0) {
                    Object xt=x.get(t-1);
                    // This is the expected count of this deletion ending at (t,v): the unscaled
                    // forward mass of the predecessor cell, times the cost of the deletion, times
                    // the normalized backward mass. The predecessor lies in row t-1, so the
                    // scaling of that row, lambdaAlpha[t-1], is undone.
                    double value=Math.exp(-lambdaAlpha[t-1])*alpha[t-1][v]*getDelta(xt,BaseStringEditDistanceLearner.EPSILON)*division;
                    addGamma(editOperationFactory.newEditOperation(xt,BaseStringEditDistanceLearner.EPSILON),value);
                }

                //Insertion
                if (v>0) {
                    Object yv=y.get(v-1);
                    // The insertion predecessor lies in the same row t, so lambdaAlpha[t] is
                    // undone instead of lambdaAlpha[t-1].
                    double value=Math.exp(-lambdaAlpha[t])*alpha[t][v-1]*getDelta(BaseStringEditDistanceLearner.EPSILON,yv)*division;
                    addGamma(editOperationFactory.newEditOperation(BaseStringEditDistanceLearner.EPSILON,yv),value);
                }

                //Substitution
                if ((t>0) && (v>0)) {
                    Object xt=x.get(t-1);
                    Object yv=y.get(v-1);
                    double value=Math.exp(-lambdaAlpha[t-1])*alpha[t-1][v-1]*getDelta(xt,yv)*division;
                    addGamma(editOperationFactory.newEditOperation(xt,yv),value);
                }

            }
        }
    }


    
    
    /**
     * Performs the E step of the EM algorithm, ie, computing
     * the steps of the backward and forward algorithms.
     * 'gamma' values are updated.
     * @param icorpus The index in 'probabilities' where the probability of
     * evaluating the pair of sequences X and Y is stored.
     * @param x The testing sequence of name alphabetX and size T.
     * @param y The template sequence of name alphabetY and size V.
     * @throws java.lang.Exception If there is a problem with the string editing
     * operations.
     */
    protected void expectationStep (int icorpus, Sequence x, Sequence y) throws Exception {

        int T=x.length();
        int V=y.length();

        double[][] alpha=forwardEvaluate(x,y);
        double[][] beta=backwardEvaluate(x,y);

        double probAlpha=alpha[T][V];
        double probBeta=beta[0][0];
        
        //---error check---
        if (probAlpha>1) {
            throw new Exception("The forward evaluate gives a probability > 1, it is "+probAlpha+" with alpha="+alpha[T][V]+", probBeta="+probBeta);
        }
        if (probBeta>1) {
            throw new Exception("The backward evaluate gives a probability > 1, it is "+probBeta+" with beta="+beta[T][V]+", probAlpha="+probAlpha);
        }

        double diff=Math.abs(alpha[T][V]-beta[0][0]);
        if (diff>ZERO_THRESHOLD) {
            throw new Exception ("The forward and backward algorithms do not give the same results, the difference is "+diff);
        }
        
        probabilities[icorpus]=probBeta;

        //The empty operation is counted once for every pair
        addGamma(EPSILON_EPSILON,1);
        // Returning here keeps the denominator of the division below nonzero.
        if (probBeta==0) return;

        for (int t=0;t<=T;t++) {
            for (int v=0;v<=V;v++) {

                double probBetatv=beta[t][v];
                double division=probBetatv/probAlpha;
                // An infinite quotient is only reported here; addGamma then skips the resulting
                // infinite or NaN values.
                if (Double.isInfinite(division)) {
                    System.err.println("###### INFINITE ##### t="+t+"\t,v="+v+",beta>"+probBetatv+", alpha>"+probAlpha);
                    System.err.println("icorpus="+icorpus+", length="+y.length()+":"+y.toString());
                }

                //Deletion
                if (t>0) {
                    Object xt=x.get(t-1);
                    double value=alpha[t-1][v]*getDelta(xt,BaseStringEditDistanceLearner.EPSILON)*division;
                    addGamma(editOperationFactory.newEditOperation(xt,BaseStringEditDistanceLearner.EPSILON),value);
                }

                //Insertion
                if (v>0) {
                    Object yv=y.get(v-1);
                    double value=alpha[t][v-1]*getDelta(BaseStringEditDistanceLearner.EPSILON,yv)*division;
                    addGamma(editOperationFactory.newEditOperation(BaseStringEditDistanceLearner.EPSILON,yv),value);
                }

                //Substitution
                if ((t>0) && (v>0)) {
                    Object xt=x.get(t-1);
                    Object yv=y.get(v-1);
                    double value=alpha[t-1][v-1]*getDelta(xt,yv)*division;
                    addGamma(editOperationFactory.newEditOperation(xt,yv),value);
                }

            }
        }
    }

    /**
     * Performs the M step of the EM algorithm, updating the cost of all
     * the editing operations according to the gamma function, calculated
     * previously in the E step.
     * @throws java.lang.Exception If a gamma value is missing or a new
     * delta value is not valid.
     */
    protected void maximizationStep () throws Exception {

        //------------------------------------
        //Calculates the normalizing factor
        double N=0.0;
        for (Iterator iter=E.iterator();iter.hasNext();) {
            IEditOperation z=(IEditOperation) iter.next();
            N+=getGamma(z);
        }

        //maximizes the likelihood and updates 'delta' values
        for (Iterator iter=E.iterator();iter.hasNext();) {
            IEditOperation z=(IEditOperation) iter.next();
            // Dividing by the total count makes the deltas of E sum to 1, which checkConsistency
            // then demands within 1e-6. Example: counts of 2, 1 and 1 give N=4 and deltas of 0.5,
            // 0.25 and 0.25.
            setDelta(z,getGamma(z)/N);            
        }



    }


    //====================================================
    //= Methods for editing operations
    //====================================================


    /**
     * Creates all the editing operations that constitute the objects
     * contained in the
     * distance functions 'delta', 'gamma', plus all possible combinations
     * of couple of alphabets X and Y.
     * 'delta' is equally distributed, whereas
     * 'gamma', the memory to calculate new reestimation value, is created
     * but not initialized.
     */
    @Override
    protected Vector createEditingOperations() throws Exception {

        // gamma starts empty; expectationMaximization fills it for every operation at the start of
        // each iteration.
        gamma=new Hashtable();
        delta=new Hashtable();

        double sum=0;
        // Uniform start. Example: with 3 symbols in each alphabet, 9 operations get 1/9 each,
        // summing to 1. If either alphabet is empty, no operation is created, the sum is 0 and
        // checkConsistency throws.
        double deltaInitValue=1.0/(alphabetX.size()*alphabetY.size());
               
        Vector E=new Vector();
        for (Iterator iterX=alphabetX.iterator();iterX.hasNext();) {
            Object x=iterX.next();
            for (Iterator iterY=alphabetY.iterator();iterY.hasNext();) {
                Object y=iterY.next();
                IEditOperation z=editOperationFactory.newEditOperation(x,y);
                setDelta(z,deltaInitValue);
                sum+=deltaInitValue;

                E.add(z);
            }
        }


        System.out.println("#Editing operations added with delta for each one="+deltaInitValue+" summing up "+sum);

        checkConsistency();

        System.out.println("#Number of editing operations: "+E.size());
        return E;
    }





    //====================================================
    //= Evaluate methods
    //====================================================


    public double evaluateStringDistance (Sequence a, Sequence b) throws Exception {
        // Returns the forward probability, so a larger value means a closer pair; the test methods
        // pick the maximum.
        double[][] alpha=forwardEvaluate(a,b);
        return (alpha[a.length()][b.length()]);
    }


    public double evaluateStringDistance (String first, String second) throws Exception {
        
        String[] x=new String[first.length()];
        String[] y=new String[second.length()];

        for (int i=0;i<first.length();i++) {
            // Each char becomes a one-character String symbol, so the alphabets must hold
            // one-character Strings or getDelta throws. A character outside the Basic Multilingual
            // Plane is split into two symbols.
            x[i]=first.substring(i,i+1);
        }
        for (int i=0;i<second.length();i++) {
            y[i]=second.substring(i,i+1);
        }

        return evaluateStringDistance(new Sequence (null, x), new Sequence (null, y));
        
    }

    

    @Override
    public void train (Vector corpus, boolean useScale) throws Exception {
        expectationMaximization(corpus,useScale);
    }

    

    @Override
    public double testStochastic (Vector prototypes, Vector testCorpus, PrintStream outputPlotStream) throws Exception {


        double ac=0;

        for (Iterator iter=testCorpus.iterator();iter.hasNext();) {
            Prototype testPrototype=(Prototype) iter.next();
            double bestProbability=-1;
            Prototype bestPrototype=null;

            DecimalFormat nf=new DecimalFormat("#.###");
            Vector plot=new Vector();
            double min=Float.MAX_VALUE;

            for (Iterator iterp=prototypes.iterator();iterp.hasNext();) {
                Prototype prototype=(Prototype) iterp.next();
                // Prototypes equal to the test item are skipped, so a test item that is also in
                // the prototype set is not matched to itself.
                if (!prototype.equals(testPrototype)) {
                    double prob=evaluateStringDistance((Sequence)testPrototype,(Sequence)prototype);
                    int c1;
                    if (prototype.getClassName().equals(testPrototype.getClassName())) {
                        c1=1;
                    } else {
                        c1=0;
                    }
                    double[] row=new double[]{c1,prob};
                    plot.add(row);
                    // The first candidate is always taken. Later ones replace it only when
                    // strictly greater, so ties keep the earlier prototype.
                    if ((bestPrototype==null) || (prob>bestProbability)) {
                        bestProbability=prob;
                        bestPrototype=prototype;
                    }
                    if (prob<min) {
                        min=prob;
                    }
                }
            }
            // range spans from the lowest to the highest probability for this test item. Each plot
            // line holds the class match, the rescaled value and the raw value.
            double range=bestProbability-min;

            for (int i=0;i<plot.size();i++) {
                double[] row=(double[]) plot.get(i);
                outputPlotStream.println(nf.format(row[0])+" "+nf.format((row[1]-min)/range)+" "+nf.format(row[1]));
            }


            if (bestPrototype==null) {
                // Reached when the prototype set is empty or every prototype equals the test item.
                throw new Exception("No prototype has been selected as the best!!");
            }
            if (bestPrototype.getClassName().equals(testPrototype.getClassName())) {
                ac++;
            }

        }

        return (ac/(double)testCorpus.size());

    }


    @Override
    public double testClassicalDistanceWithLearntValues (Vector prototypes, Vector testCorpus, PrintStream outputPlotStream) throws Exception {
    
    
        double ac=0;
        
        for (Iterator iter=testCorpus.iterator();iter.hasNext();) {
            Prototype testPrototype=(Prototype) iter.next();
            double bestProbability=-1;
            Prototype bestPrototype=null;
                        
            for (Iterator iterp=prototypes.iterator();iterp.hasNext();) {                
                Prototype prototype=(Prototype) iterp.next();
                if (!prototype.equals(testPrototype)) {
                    
                    double prob=evaluateClassicStringDistanceWithStochasticDeltas((Sequence)testPrototype,(Sequence)prototype);
                    
                    if (prototype.getClassName().equals(testPrototype.getClassName())) {
                        outputPlotStream.print("1 ");
                    } else {
                        outputPlotStream.print("0 ");
                    }
                    outputPlotStream.println(prob);
                    
                    // The value is a distance, so the lowest wins, as in testClassicalDistance; ties
                    // keep the earlier prototype.
                    if ((bestPrototype==null) || (prob<bestProbability)) {
                        bestProbability=prob;
                        bestPrototype=prototype;
                    }
                }
            }            
                
            if (bestPrototype==null) {
                throw new Exception("No prototype has been selected as the best!!");
            }
            if (bestPrototype.getClassName().equals(testPrototype.getClassName())) {
                ac++;
            }    
        }

        return (ac/(double)testCorpus.size());

    }
    
    public static double min3 (double x, double y, double z) {
        return x<y ? (x<z ? x : z) : (y<z ? y : z);
    }
    
    
    private double evaluateClassicStringDistanceWithStochasticDeltas (Sequence x, Sequence y) throws Exception {        
        
        float[][] m=new float[x.length()+1][y.length()+1];
        
        // Returns before the final division by the longer length, which would be 0 for two empty
        // sequences.
        if ((x.length()==0) && (y.length()==0)) {
            return 0;
        }

        m[0][0]=0;
        // Border cells cost the deletions and insertions of the skipped symbols, as inner cells do.
        for (int i=1;i<=x.length();i++) {
            m[i][0]=(float)(m[i-1][0]+Math.log(1-getDelta(x.get(i-1),BaseStringEditDistanceLearner.EPSILON)));
        }
        for (int j=1;j<=y.length();j++) {
            m[0][j]=(float)(m[0][j-1]+Math.log(1-getDelta(BaseStringEditDistanceLearner.EPSILON,y.get(j-1))));
        }

        for (int i=1;i<=x.length();i++)
        {
            for (int j=1;j<=y.length();j++)
            {
                m[i][j]=(float)min3(m[i][j-1]+Math.log(1-getDelta(BaseStringEditDistanceLearner.EPSILON,y.get(j-1))),
                        m[i-1][j]+Math.log(1-getDelta(x.get(i-1),BaseStringEditDistanceLearner.EPSILON)),
                        m[i-1][j-1]+Math.log(1-getDelta(x.get(i-1),y.get(j-1)))
                );
            }
        }

        return m[x.length()][y.length()]/Math.max(x.length(),y.length());
        
    }
    
    @Override
    public double testClassicalDistance (Vector prototypes, Vector testCorpus, PrintStream outputPlotStream) throws Exception {

        double ac=0;
        DecimalFormat nf=new DecimalFormat("#.###");
        
        for (Iterator iter=testCorpus.iterator();iter.hasNext();) {
            Prototype testPrototype=(Prototype) iter.next();
            double lowestDistance= Double.MAX_VALUE;
            Prototype bestPrototype=null;

            Vector plot=new Vector();
            // maxDistance starts at 0, so the range assumes distances are non-negative.
            double maxDistance =0;


            for (Iterator iterp=prototypes.iterator();iterp.hasNext();) {
                Prototype prototype=(Prototype) iterp.next();
                if (!prototype.equals(testPrototype)) {

                    double distance= StringDistance.stringDistance((Sequence)testPrototype,(Sequence)prototype);

                    int c1;
                    if (prototype.getClassName().equals(testPrototype.getClassName())) {
                        c1=1;
                    } else {
                        c1=0;
                    }
                    double[] row=new double[]{c1,distance};
                    plot.add(row);
                    // The lowest distance wins; ties keep the earlier prototype.
                    if ((bestPrototype==null) || (distance<lowestDistance)) {
                        lowestDistance=distance;
                        bestPrototype=prototype;
                    }
                    if (maxDistance<distance) {
                        maxDistance=distance;
                    }


                }
            }
            double range=maxDistance-lowestDistance;

            for (int i=0;i<plot.size();i++) {
                double[] row=(double[]) plot.get(i);
                outputPlotStream.println(nf.format(row[0])+" "+nf.format((row[1]-lowestDistance)/range)+" "+nf.format(row[1]));
            }


            if (bestPrototype==null) {
                throw new Exception("No prototype has been selected as the best!!");
            }
            if (bestPrototype.getClassName().equals(testPrototype.getClassName())) {
                ac++;
            } else {
                System.err.println("#\tBad classified: "+testPrototype.getPrototypeName()+" as "+bestPrototype.getPrototypeName());
            }

        }

        return (ac/(double)testCorpus.size());

    }

       
    /**
     * Test the recognition accuracy, comparing the prototypes with the
     * test examples using StringDistance.stringDistanceWithAllPossibilities.
     * @param prototypes The prototypes to be compared.
     * @param testCorpus The corpus that constitute the examples to be
     * compared with the prototypes.
     * @param outputPlotStream The stream where the class match and the
     * distance of each comparison are written.
     * @return The recognition accuracy of the test.
     * @throws java.lang.Exception
     */
    public double testClassicalWithAllDistance (Vector prototypes, Vector testCorpus, PrintStream outputPlotStream) throws Exception {

        double ac=0;

        for (Iterator iter=testCorpus.iterator();iter.hasNext();) {
            Prototype testPrototype=(Prototype) iter.next();
            double lowestDistance= Double.MAX_VALUE;
            Prototype bestPrototype=null;

            for (Iterator iterp=prototypes.iterator();iterp.hasNext();) {
                Prototype prototype=(Prototype) iterp.next();
                if (!prototype.equals(testPrototype)) {

                    double distance= StringDistance.stringDistanceWithAllPossibilities((Sequence)testPrototype,(Sequence)prototype);
                    
                    if (prototype.getClassName().equals(testPrototype.getClassName())) {
                        outputPlotStream.print("1 ");
                    } else {
                        outputPlotStream.print("0 ");
                    }
                    outputPlotStream.println(distance);

                    // The lowest distance wins; ties keep the earlier prototype.
                    if ((bestPrototype==null) || (distance<lowestDistance)) {
                        lowestDistance=distance;
                        bestPrototype=prototype;
                    }
                }
            }

            if (bestPrototype==null) {
                throw new Exception("No prototype has been selected as the best!!");
            }
            if (bestPrototype.getClassName().equals(testPrototype.getClassName())) {
                ac++;
            } else {
                System.err.println("#\tBad classified: "+testPrototype.getPrototypeName()+" as "+bestPrototype.getPrototypeName());
            }

        }

        return (ac/(double)testCorpus.size());

    }

    
    
    

    /**
     * Given the parameter 'delta', prints the costs of all
     * the editing operations in standard output that are different from 0.
     */
    public void printNonZeroEditingOperations () {

        TreeMap sortedMap=new TreeMap();
        for (Iterator iter=delta.entrySet().iterator();iter.hasNext();) {
            Map.Entry entry=(Map.Entry) iter.next();
            Double value=(Double) entry.getValue();
            if ((value.doubleValue()!=0) && (!value.isNaN())) {
                // Keyed by probability, so operations with equal values are joined and printed
                // together on one line for that value. Output is in ascending order of
                // probability.
                Object previous=sortedMap.get(value);
                sortedMap.put(value,previous==null ? entry.getKey().toString() : previous+", "+entry.getKey().toString());
            }
        }

        for (Iterator iter=sortedMap.entrySet().iterator();iter.hasNext();) {
            Map.Entry entry=(Map.Entry) iter.next();
            Double value=(Double) entry.getKey();
            String editOperation=(String) entry.getValue();
            System.out.println(editOperation+": "+value);
        }

    }


    //====================================================
    //= Gamma methods
    //====================================================



    protected double getGamma (IEditOperation z) throws Exception {
        Double value=(Double) gamma.get(z);
        // Throws instead of defaulting to 0, so every operation in E needs an entry before the M
        // step.
        if (value==null) throw new Exception("Gamma not found: "+z.toString());
        return value.doubleValue();
    }


    protected void setGamma (IEditOperation z, double gammaValue) throws Exception {
        if (gammaValue<0) throw new Exception("The gamma value cannot be negative, it is "+gammaValue);
        if (Double.isNaN(gammaValue)) throw new Exception("#gamma NaN value in "+z.toString());
        // Negative or NaN values are refused with an exception.
        gamma.put(z,new Double(gammaValue));
    }

    /**
     * Adds a value to the current 'gamma' value.
     * NaN and infinite values are reported and skipped.
     */
    protected void addGamma (IEditOperation z, double gammaValue) throws Exception {
        if (gammaValue<0) throw new Exception("The gamma value cannot be negative, it is "+gammaValue);
        // NaN and infinite contributions are dropped with a message rather than thrown, unlike in
        // setGamma. A negative contribution still throws.
        if (Double.isNaN(gammaValue)) {
            System.err.println("#@TODO - Revisar - ¿es válido tomar 0 (no sumar gamma) cuando gamma a añadir=NaN por problemas de precisión?: "+z.toString());
            return;
        }
        if (Double.isInfinite(gammaValue)) {
            System.err.println("#@TODO - Revisar - infinito: "+z.toString());
            return;
        }
        Double previousValue=(Double) gamma.get(z);
        Double newValue;
        // The first contribution for an operation creates its entry.
        if (previousValue==null) {
            newValue=new Double(gammaValue);
        } else {
            newValue=new Double(gammaValue+previousValue.doubleValue());
        }
        gamma.put(z,newValue);
    }


    //====================================================
    //= Constructor
    //====================================================


    /**
     * Creates a new string distance learner given the model type.
     * @param editOperationCode The code of the kind of editOperation
     * objects used by the string distance learner.
     * @param modelType The model type; with 'S' (symbol) the training pairs
     * are used as given, otherwise they are split into note windows.
     * @throws java.lang.Exception
     */
    public StringEditDistanceLearner (int editOperationCode, char modelType) throws Exception {
        super(editOperationCode,modelType);
        System.out.println("#STRING DISTANCE LEARNER ##############");
    }


    /**
     * Creates a new string edit distance learner given the alphabets used.
     * @param editOperationCode The code of the kind of editOperation
     * objects used by the string distance learner.
     * @param alphabetX The alphabet of sequences to be tested.
     * @param alphabetY The alphabet of sequences of the prototypes.
     * @throws java.lang.Exception
     */
    public StringEditDistanceLearner (int editOperationCode, Set alphabetX, Set alphabetY) throws Exception {
        super(editOperationCode,alphabetX,alphabetY);
        System.out.println("#STRING DISTANCE LEARNER ##############");
    }

    //====================================================
    //= Delta operations
    //====================================================

    
    protected void setDelta (IEditOperation z, double deltaValue) throws Exception {        
        if (deltaValue<0) throw new Exception("The delta value cannot be negative, it is "+deltaValue);
        if (Double.isNaN(deltaValue)) throw new Exception("#delta NaN value in "+z.toString());
        // The empty operation must keep a strictly positive probability, while zero is accepted
        // for every other operation.
        if ((z.equals(EPSILON_EPSILON))&& (deltaValue<=0)) {
            throw new Exception ("The delta(EPSILON, EPSILON) is negative or 0: "+deltaValue);
        }
        delta.put(z,new Double(deltaValue));
    }

    protected double getDelta (IEditOperation z) throws Exception {
        Double value=(Double) delta.get(z);
        if (value==null) throw new Exception("Delta not found: "+z.toString());
        return value.doubleValue();
    }


    protected double getDelta (Object a, Object b) throws Exception {
        // A fresh operation is built for every lookup, so the Hashtable finds the stored delta
        // only if operations built from the same symbols are equal and share a hash code. An
        // operation absent from 'delta' makes getDelta throw.
        return getDelta(editOperationFactory.newEditOperation(a,b));
    }


}
