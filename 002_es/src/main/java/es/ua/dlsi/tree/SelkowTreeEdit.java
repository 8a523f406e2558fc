package es.ua.dlsi.tree;

import java.util.Vector;

/**
 * Selkow's top-down tree edit distance with unit costs: relabelling a root costs 0 or 1,
 * and the children of two matched nodes are aligned as in a string edit distance, where
 * inserting or deleting a child costs the size of its subtree.
 */
public final class SelkowTreeEdit
{
	/**
	 * @return the edit distance between the trees a and b
	 */
	public static double treeEditDistance(Tree a, Tree b)
	{
		return treeEditDistance(a, b, null, "");
	}

	/**
	 * Same distance as treeEditDistance(a,b); the operations of an optimal alignment are
	 * appended to trace, one a line, indented by level
	 */
	public static double treeEditDistance(Tree a, Tree b, StringBuffer trace)
	{
		return treeEditDistance(a, b, trace, "");
	}

	private static double treeEditDistance(Tree a, Tree b, StringBuffer trace, String indent)
	{
		final int T=a.getNumChildren();
		final int V=b.getNumChildren();
		double relabel=a.getRootLabel(false).equals(b.getRootLabel(false))?0:1;

		// d[t][v]: cost of aligning the first t children of a with the first v children of b
		double[][] d=new double[T+1][V+1];
		double[][] match=new double[T+1][V+1];
		d[0][0]=0;
		for (int t=1;t<=T;t++)
			d[t][0]=d[t-1][0]+size(a.getChild(t-1));
		for (int v=1;v<=V;v++)
			d[0][v]=d[0][v-1]+size(b.getChild(v-1));
		for (int t=1;t<=T;t++)
		{
			for (int v=1;v<=V;v++)
			{
				match[t][v]=treeEditDistance(a.getChild(t-1), b.getChild(v-1), null, "");
				d[t][v]=Math.min(d[t-1][v-1]+match[t][v],
						Math.min(d[t-1][v]+size(a.getChild(t-1)), d[t][v-1]+size(b.getChild(v-1))));
			}
		}

		if (trace!=null)
		{
			if (relabel==0)
				trace.append(indent+"match "+a.getRootLabel(false)+"\n");
			else
				trace.append(indent+"relabel "+a.getRootLabel(false)+" -> "+b.getRootLabel(false)+" (1)\n");
			// walk back the table, then write the operations from the first children
			Vector steps=new Vector();
			int t=T;
			int v=V;
			while (t>0 || v>0)
			{
				if (t>0 && v>0 && d[t][v]==d[t-1][v-1]+match[t][v])
				{
					steps.add(0, new int[] {t, v});
					t--;
					v--;
				}
				else if (t>0 && d[t][v]==d[t-1][v]+size(a.getChild(t-1)))
				{
					steps.add(0, new int[] {t, 0});
					t--;
				}
				else
				{
					steps.add(0, new int[] {0, v});
					v--;
				}
			}
			for (int i=0;i<steps.size();i++)
			{
				int[] step=(int[]) steps.get(i);
				if (step[0]>0 && step[1]>0)
					treeEditDistance(a.getChild(step[0]-1), b.getChild(step[1]-1), trace, indent+"  ");
				else if (step[0]>0)
					trace.append(indent+"  delete "+a.getChild(step[0]-1)+" ("+size(a.getChild(step[0]-1))+")\n");
				else
					trace.append(indent+"  insert "+b.getChild(step[1]-1)+" ("+size(b.getChild(step[1]-1))+")\n");
			}
		}
		return relabel+d[T][V];
	}

	/**
	 * @return the number of nodes of the tree
	 */
	private static int size(Tree tree)
	{
		int n=1;
		for (int i=0;i<tree.getNumChildren();i++)
			n+=size(tree.getChild(i));
		return n;
	}
}
