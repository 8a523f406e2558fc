/*
 * Builds two small labelled trees, trains a TreeEditDistanceLearner on that one pair with EM, and
 * then checks that the scaled forward, backward and expectation computations give the same numbers
 * as the plain ones. It finally exports both trees as one forest to a LaTeX qtree file.
 */
package es.ua.dlsi.im.stochastic;

import es.ua.dlsi.im.pr.Corpus;
import es.ua.dlsi.im.pr.Prototype;
import es.ua.dlsi.im.pr.PrototypePair;
import es.ua.dlsi.im.tree.QTreeExporter;
import es.ua.dlsi.tree.StringKey;
import es.ua.dlsi.tree.Tree;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import junit.framework.TestCase;

public class TreeEditDistanceLearnerTest extends TestCase {

	public void testExpectationMaximization() throws Exception {
		// Tree a: root 6, child 5, and under 5 the children 2, 3 and 4, with 1 under 2. Each node
		// gets its parent in the constructor and is also attached with addChild.
		Tree a = new Tree(null);
		a.setKey(new StringKey("6"));
		Tree a1 = new Tree(a);
		a1.setKey(new StringKey("5"));
		a.addChild(a1);
		Tree a11 = new Tree(a1);
		a11.setKey(new StringKey("2"));
		a1.addChild(a11);
		Tree a12 = new Tree(a1);
		a12.setKey(new StringKey("3"));
		a1.addChild(a12);
		Tree a13 = new Tree(a1);
		a13.setKey(new StringKey("4"));
		a1.addChild(a13);
		Tree a111 = new Tree(a11);
		a111.setKey(new StringKey("1"));
		a11.addChild(a111);

		// Tree b uses the same six labels in a different shape: root 6 with children 2, 4 and 5,
		// with 1 under 2 and 3 under 4.
		Tree b = new Tree(null);
		b.setKey(new StringKey("6"));
		Tree b1 = new Tree(b);
		b1.setKey(new StringKey("2"));
		b.addChild(b1);
		Tree b2 = new Tree(b);
		b2.setKey(new StringKey("4"));
		b.addChild(b2);
		Tree b3 = new Tree(b);
		b3.setKey(new StringKey("5"));
		b.addChild(b3);
		Tree b11 = new Tree(b1);
		b11.setKey(new StringKey("1"));
		b1.addChild(b11);
		Tree b12 = new Tree(b2);
		b12.setKey(new StringKey("3"));
		b2.addChild(b12);
		System.out.println(a.toString());
		System.out.println(b.toString());

		System.out.println(a.toString());
		System.out.println(b.toString());

		// Two classes with one prototype each; the corpus is used here only to build the learner's
		// alphabet before EM.
		Prototype[][] prots = new Prototype[2][1];
		prots[0][0] = a;
		prots[1][0] = b;
		Corpus c = new Corpus(prots);

		Vector corpus = new Vector<>();
		PrototypePair p = new PrototypePair(a, b);

		corpus.add(p);

		TreeEditDistanceLearner learn = new TreeEditDistanceLearner(0,true);
		learn.constructAlphabetFromCorpus(c);
		
		learn.printNonZeroEditingOperations();

		learn.expectationMaximization(corpus,false);

		System.out.println("OK");

		//test the scaled version of alphas
		double[][] alpha = learn.forwardEvaluate(a, b);
		// One lambda factor per row of the scaled matrix, sized a.getNumChildren()+1. Row i of the
		// scaled matrix times exp(-lambda[i]) must match the plain matrix within 1e-12.
		double lambda[] = new double[a.getNumChildren() + 1];
		double[][] alphaS = learn.forwardScaledEvaluate(a, b, lambda);
		
		assertEquals("Alpha[] dimension equal", alpha.length, alphaS.length);
		for(int i=0; i<alpha.length; i++)
		{
			assertEquals("Alpha[][] dimension equal",alpha[i].length, alphaS[i].length);
			for(int j=0; j<alpha[i].length; j++)
			{
				assertEquals("Values of alpha i="+i+", j="+j, alpha[i][j], alphaS[i][j]*Math.exp(-lambda[i]),1e-12);
			}
		}
		
		//test the scaled version of Betas
		double[][] beta = learn.backwardEvaluate(a, b);
		// A fresh lambda, so the backward factors are not mixed with the forward ones.
		lambda = new double[a.getNumChildren() + 1];
		double[][] betaS = learn.backwardScaledEvaluate(a, b, lambda);
		
		assertEquals("Beta[] dimension equal", beta.length, betaS.length);
		for(int i=0; i<beta.length; i++)
		{
			assertEquals("Beta[][] dimension equal",beta[i].length, betaS[i].length);
			for(int j=0; j<beta[i].length; j++)
			{
				assertEquals("Values of beta i="+i+", j="+j, beta[i][j], betaS[i][j]*Math.exp(-lambda[i]),1e-12);
			}
		}
		
		//test the scaled version of expectation step
		learn.debugResetGamma();
		learn.expectationStep(0, a, b, 1.0);
		Hashtable gamma = learn.debugGetGamma();
		// the pair's probability is kept, not that of the last pair of children
		assertEquals(beta[0][0], learn.probabilities[0], 1e-12);
		
		learn.debugResetGamma();
		learn.expectationScaledStep(0, a, b, 1.0);
		Hashtable gammaS = learn.debugGetGamma();
		assertEquals(beta[0][0], learn.probabilities[0], 1e-12);
		
		// Both steps must produce the same set of edit operations, each with an expected count
		// within 1e-12.
		assertEquals("Gammas equal",gamma.size(),gammaS.size());
		Iterator iter = gamma.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			IEditOperation z = (IEditOperation)entry.getKey();
			Double value = (Double)entry.getValue();
			Double svalue = (Double)gammaS.get(z);
			assertEquals("Gamma value for "+z.toString(), value.doubleValue(),svalue.doubleValue(),1e-12);
		}
		
		//generate a "tree" (forest) of the two trees
		Tree all = new Tree(null);
		all.setKey(new StringKey("ALL"));
		all.addChild(a);
		all.addChild(b);

		//generate the qtree latex file
		String qtreeFileName = "/tmp/tree.tex"; 
		File qfile = new File(qtreeFileName);
		QTreeExporter qtree = new QTreeExporter();
		qtree.exportTree(qfile, all);
		
	}

}
