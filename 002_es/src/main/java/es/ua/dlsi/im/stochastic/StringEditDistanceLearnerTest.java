/*
 * Runs expectation maximization on a corpus holding a single pair, a two-symbol sequence against a
 * six-symbol one, using the unbiased string learner. Each side has its own alphabet. The test then
 * prints the learnt distance for two string pairs whose symbols come only from those alphabets.
 */
package es.ua.dlsi.im.stochastic;

import es.ua.dlsi.im.pr.PrototypePair;
import es.ua.dlsi.im.pr.Sequence;

import java.util.TreeSet;
import java.util.Vector;

import junit.framework.TestCase;

public class StringEditDistanceLearnerTest extends TestCase {

    public void testExpectationMaximization() throws Exception {

        Vector corpus = new Vector();

        String [] s1 = {"a", "b"};
        String [] s2 = {"c", "d", "e", "c", "d", "e"};

        // The note list is null here because only the string labels are used.
        Sequence sequence1 = new Sequence(null, s1);
        Sequence sequence2 = new Sequence(null, s2);

        TreeSet alphabetA = new TreeSet();
        alphabetA.add("a");
        alphabetA.add("b");

        TreeSet alphabetB = new TreeSet();
        alphabetB.add("c");
        alphabetB.add("d");
        alphabetB.add("e");


        PrototypePair pair = new PrototypePair(sequence1, sequence2);
        corpus.add(pair);

        // alphabetA covers the symbols of sequence1 and alphabetB those of sequence2, matching the
        // order of the pair.
        StringEditDistanceLearner learn = new UnbiasedStringEditDistanceLearner(EditOperationFactory.DEFAULT_EDITING_OPERATION, alphabetA, alphabetB);
        learn.expectationMaximization(corpus, false);


        System.out.println("Try evaluate <aaa, ccc>: ");
        System.out.println(learn.evaluateStringDistance("aaa", "ccc"));
        System.out.println("Try evaluate <aabababaa, ccc>: ");
        System.out.println(learn.evaluateStringDistance("aabababaa", "ccc"));



    }
}
