package es.ua.dlsi.im.stochastic;

/**
 * Edit operation over integer values, identified by a label:
 * EPS-EPS for epsilon - epsilon, Ins_Y for insertions (epsilon - Y),
 * Del_X for deletions (X - epsilon), and the difference X - Y otherwise.
 */
public class IntegersEditingOperation implements IEditOperation {

    /**
     * It will states eps value
     */
    final static int EPSILON = Integer.MAX_VALUE;

    /**
     * Empty cell in the other (right) value
     */
    private final static int EMPTY_RIGHT_PARAM = Integer.MAX_VALUE - 1;


    /**
     * The label stored in difference is the identity of the operation: equals, hashCode and
     * toString all use only this label.
     */
    private static final String EPS_EPS = "EPS-EPS";
    private static final String INS = "Ins_";
    private static final String DEL = "Del_";

    /**
     Constructor. NEVER use with one epsilon and one char as parameter: use <a line,b line> to avoid problems!
     @param lp left parameter of the op
     @param rp right parameter of the op
     */
    public IntegersEditingOperation(Integer lp, Integer rp) {
        // Both sides null is the only null case handled, and it gives the eps-eps operation.
        if (lp == null && rp == null) { //Special case
            difference = EPS_EPS;
            leftParam = EPSILON;
            rightParam = EPSILON;
            return;
        }

        // Unboxing happens here, so a single null side throws NullPointerException.
        leftParam = lp; //Set values
        rightParam = rp;

        // Epsilon is Integer.MAX_VALUE, so that value cannot stand for a real symbol.
        if (leftParam == EPSILON){
            if (rightParam == EPSILON){ //eps / eps
                difference = EPS_EPS;
            } else { //eps
                difference = (new StringBuilder(INS)).append(rp.toString()).toString();
            }
        } else { //Different operations
            if (rightParam == EPSILON){ //eps.
                //Note that eps = eps is already discovered
                difference = (new StringBuilder(DEL)).append(lp.toString()).toString();
            } else { //Different, no eps...
                // Substitutions are labelled by their difference alone, so <7,5> and <4,2> are the
                // same operation "2". Order matters: <5,7> gives "-2".
                difference = new Integer(lp.intValue() - rp.intValue()).toString();
                leftParam = lp.intValue() - rp.intValue();
                rightParam = EMPTY_RIGHT_PARAM;
            }
        }
    }

    /**
     * Constructor with epsilon params
     */
    public IntegersEditingOperation() {
        leftParam = EPSILON;
        rightParam = EPSILON;
        difference = EPS_EPS;
    }

    /**
     @return left parameter
     */
    public final Integer getLeftParam() {
        return leftParam;
    }

    /**
     @return Right param
     */
    public final Integer getRightParam() {
        return rightParam;
    }

    public String toString() {
        return difference;
    }

    /**
     * Equality compares only the labels, not the stored params.
     */
    public boolean equals(Object o) {
        if (!(o instanceof IntegersEditingOperation)) {
            System.err.println(
                (new StringBuilder(
                    "Error: argument (")).append(
                    String.valueOf(o)).append(
                    ") + for EditingOperation.equals is no an EditingOperation").toString());
            return false;
        }

        IntegersEditingOperation eo = (IntegersEditingOperation) o;
        //Fast comparison that will be equivalent...
        return difference.equals(eo.difference);
    }

    public int hashCode() {
        // This agrees with equals because both use only the label.
        return difference.hashCode();
    }

    /**
     * Returns the value for epsilon in this object
     * @return
     */
    public Object getEpsilonValue(){
        return new Integer(EPSILON);
    }


    private int leftParam;
    private int rightParam;
    private String difference;


}
