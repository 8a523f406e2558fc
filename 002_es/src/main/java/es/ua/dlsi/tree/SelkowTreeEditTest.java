/*
 * Tests SelkowTreeEdit.treeEditDistance on two hand-built pairs of trees. Each node is created
 * with its parent and then attached through addChild. The first pair must be at distance 7, and
 * the overload that fills a StringBuffer trace must return the same value. The second pair is only
 * printed with its distance and trace, with no assertion.
 */
package es.ua.dlsi.tree;

import junit.framework.TestCase;

public class SelkowTreeEditTest extends TestCase {
    public void testTreeEditDistance() throws TreeException {
        
        // Tree a has root 6 with a single child 5, whose children are 2, 3 and 4; node 2 has child
        // 1.
        Tree a=new Tree(null);
        a.setKey(new StringKey("6"));
        Tree a1=new Tree(a);
        a1.setKey(new StringKey("5"));
        a.addChild(a1);
        Tree a11=new Tree(a1);
        a11.setKey(new StringKey("2"));
        a1.addChild(a11);
        Tree a12=new Tree(a1);
        a12.setKey(new StringKey("3"));
        a1.addChild(a12);
        Tree a13=new Tree(a1);
        a13.setKey(new StringKey("4"));
        a1.addChild(a13);
        Tree a111=new Tree(a11);
        a111.setKey(new StringKey("1"));
        a11.addChild(a111);
                
        
        // Tree b holds the same six labels in a different shape: root 6 has children 2, 4 and 5; 2
        // has child 1 and 4 has child 3.
        Tree b=new Tree(null);
        b.setKey(new StringKey("6"));
        Tree b1=new Tree(b);
        b1.setKey(new StringKey("2"));
        b.addChild(b1);
        Tree b2=new Tree(b);
        b2.setKey(new StringKey("4"));
        b.addChild(b2);
        Tree b3=new Tree(b);
        b3.setKey(new StringKey("5"));
        b.addChild(b3);
        Tree b11=new Tree(b1);
        b11.setKey(new StringKey("1"));
        b1.addChild(b11);
        Tree b12=new Tree(b2);
        b12.setKey(new StringKey("3"));
        b2.addChild(b12);
        
        
        System.out.println(a.toString());
        System.out.println(b.toString());
        
        
        double dist=SelkowTreeEdit.treeEditDistance(a, b);
        
        assertEquals("Treeedit distance between a and b", 7, dist, 0.000001);
        

        StringBuffer trace=new StringBuffer();
        double tracedDist=SelkowTreeEdit.treeEditDistance(a, b, trace);
        
        // Both overloads must agree, so filling the trace must not change the computed distance.
        assertEquals("Treeedit and treedit with trace", dist, tracedDist, 0.000001);

        System.out.println(trace.toString());
        
        System.out.println("Other....");
        Tree c=new Tree(null);
        c.setKey(new StringKey("1"));
        Tree c1=new Tree(c);
        c1.setKey(new StringKey("2"));
        c.addChild(c1);
        Tree c2=new Tree(c);
        c2.setKey(new StringKey("3"));
        c.addChild(c2);

        // Tree d extends c (root 1 with children 2 and 3) with a third child 4, which has its own
        // child 5.
        Tree d=new Tree(null);
        d.setKey(new StringKey("1"));
        Tree d1=new Tree(d);
        d1.setKey(new StringKey("2"));
        d.addChild(d1);
        Tree d2=new Tree(d);
        d2.setKey(new StringKey("3"));
        d.addChild(d2);
        Tree d3=new Tree(d);
        d3.setKey(new StringKey("4"));
        d.addChild(d3);
        Tree d31=new Tree(d3);
        d31.setKey(new StringKey("5"));
        d3.addChild(d31);
        
        System.out.println(c.toString());
        System.out.println(d.toString());
        trace=new StringBuffer();
        tracedDist=SelkowTreeEdit.treeEditDistance(c, d, trace);
        System.out.println("Dist="+tracedDist);
        System.out.println(trace.toString());
    }
}
