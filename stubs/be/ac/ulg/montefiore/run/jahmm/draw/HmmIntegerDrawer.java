/*
 * Stand-in for the class of the same name of the Jahmm hidden Markov model library, which no
 * package registry serves. Only the members the project calls are here.
 */
package be.ac.ulg.montefiore.run.jahmm.draw;

import be.ac.ulg.montefiore.run.jahmm.Hmm;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes a model as a Graphviz (dot) graph: a node per state labelled with its start
 * probability and emission distribution, an edge per transition of probability 0.01 or more.
 */
public class HmmIntegerDrawer {

	static final double MINIMUM_AIJ = 0.01;

	public void write(Hmm hmm, String filename) throws IOException {
		PrintWriter out = new PrintWriter(new FileWriter(filename));
		try {
			out.println("digraph G {");
			for (int i = 0; i < hmm.nbStates(); i++) {
				StringBuffer label = new StringBuffer("Pi= " + round(hmm.getPi(i)) + " - [");
				for (int k = 0; k < hmm.nbSymbols(); k++) {
					label.append(" " + round(hmm.getBik(i, k)));
				}
				label.append(" ]");
				out.println("\t" + i + " [shape=box, label=\"" + label + "\"];");
			}
			for (int i = 0; i < hmm.nbStates(); i++) {
				for (int j = 0; j < hmm.nbStates(); j++) {
					if (hmm.getAij(i, j) >= MINIMUM_AIJ)
						out.println("\t" + i + " -> " + j + " [label=" + round(hmm.getAij(i, j)) + "];");
				}
			}
			out.println("}");
		} finally {
			out.close();
		}
		if (out.checkError())
			throw new IOException("Cannot write " + filename);
	}

	private static String round(double v) {
		return Double.toString(Math.round(v * 1000) / 1000.0);
	}
}
