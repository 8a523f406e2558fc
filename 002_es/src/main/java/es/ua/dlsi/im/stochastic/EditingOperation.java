package es.ua.dlsi.im.stochastic;

/**
 * To modelize edit operation <epsilon,x> or <x,epsilon> or <x,y>
 **/

public class EditingOperation implements IEditOperation {

    /**
     * The name of the labeled edge for Epsilon edit costs
     */
    public final static Object EPSILON= "ePs";

    /**
     * Constructor. NEVER use with one epsilon and one char as parameter: use <a line,b line> to avoid problems!
     * @param lp left parameter of the op
     * @param rp right parameter of the op
     */
    public EditingOperation(String lp,String rp) throws Exception{

        // Neither side may be null. The empty side is written as the EPSILON string instead,
        // giving for example "<a,ePs>".
        if ((lp!=null) && (rp!=null)){
            leftParam = lp;
            rightParam = rp;
        }
        else
            throw new Exception("The params cannot be null");
    }

    /**
     * Constructor with empty params
     */
    public EditingOperation() {
        // Both sides are empty strings rather than null, so equals and hashCode work on a fresh
        // operation.
        leftParam = new String();
        rightParam = new String( );

    }

    /**
     * @return left parameter
     */
    public final String getLeftParam(){
        return leftParam;
    }

    /**
     * Set Left param
     * @param lParam
     */
    public final void setLeftParam(String lParam){
        leftParam = lParam;
    }


    /**
     * @return Right param
     */
    public final String getRightParam(){
        return rightParam;
    }

    /**
     * Set right param
     * @param rParam
     */
    public final void setRightParam(String rParam){
        rightParam = rParam;
    }

    public String toString(){
        return new StringBuilder("<").append(leftParam).append(",").append(rightParam).append(">").toString();
    }

    /**
     * Two operations are equal when both sides match as strings. Order matters, so <a,b> differs
     * from <b,a>.
     */
    public boolean equals(Object o){
        if (!(o instanceof EditingOperation)){
            System.err.println((new StringBuilder("Error: argument (")).append(String.valueOf(o)).append(") + for EditingOperation.equals is no an EditingOperation").toString());
            return false;
        }

        EditingOperation eo = (EditingOperation) o;
        if (leftParam.equals(eo.leftParam) && rightParam.equals(eo.rightParam)) {
            return true;
        }
        return false;
    }

    /**
     * This uses the same two fields as equals, so the two stay consistent. Because the setters
     * change the hash, an operation must not be changed while it is held in a hash-based
     * collection.
     */
    public int hashCode() {
        int result = 17;
        result = 37*result + this.leftParam.hashCode();
        result = 37*result + this.rightParam.hashCode();
        return  result;
    }

    
    /**
     * Returns the value for epsilon in this object
     * @return
     */
    public Object getEpsilonValue(){
        return EPSILON; 
    }


    private String leftParam;
    private String rightParam;


}
