package es.ua.dlsi.im.stochastic;

/**
 * Creates objects representing an edit operation. Main functionality is to return an
 * edit operation object.
 */
public class EditOperationFactory {

    /**
     * Default editing operation when referring to int constants: EditingOperation.class
     */
    public final static int DEFAULT_EDITING_OPERATION=1;
    /**
     * Uses int values as parameters: IntegersEditingOperation.class
     */
    public final static int INTEGERS_EDITING_OPERATION=2;

    /**
     * This code is fixed in the constructor and selects the class that every factory method
     * creates.
     */
    private int editOperationCode;

    public EditOperationFactory(int editOperationCode){
        this.editOperationCode = editOperationCode;
        System.out.println("#Using editing operation: "+editOperationCode);
    }

    /**
     * Creates a new EditingOperation depending on the real type of the parameters,
     * that must refer to the allowed epsilon values.
     *
     * TODO check that it throws an exception if the objects are of different types
     *    or there is any error!
     * Now we do a toString, which seems to work fine...
     *
     * @param param1
     * @param param2
     * @return
     */
    public IEditOperation newEditOperation(Object param1, Object param2) throws Exception{

        // An unknown code falls back to EditingOperation, the same as DEFAULT.
        switch (editOperationCode){
            // Parameters are converted through toString, so they must print as a decimal integer:
            // Integer 5 or String "5" both give 5. Any other text throws NumberFormatException,
            // and null passes through as null.
            case INTEGERS_EDITING_OPERATION: //Integers
                return new IntegersEditingOperation(
                        param1 == null ? null : new Integer(param1.toString()),
                        param2 == null ? null : new Integer(param2.toString())
                );
            case DEFAULT_EDITING_OPERATION:
            default:
                // EditingOperation rejects null, so a null parameter here throws an Exception.
                return new EditingOperation( param1 == null ? null : param1.toString(), param2 == null ? null : param2.toString() );
        }
    }

    /**
     * Creates a new empty edit operation of the configured type.
     * @return
     */
    public IEditOperation newEditOperation(){

        switch (editOperationCode){
            case INTEGERS_EDITING_OPERATION: //Integers
                return new IntegersEditingOperation();
            case DEFAULT_EDITING_OPERATION:
            default:
                return new EditingOperation();
        }
    }


    /**
     * Return epsilon, depending on the modeled symbols
     * @return
     */
    public Object getEpsilon(){
        // This must match the epsilon the created operations use. Integer.MAX_VALUE is the same as
        // IntegersEditingOperation.EPSILON.
        switch (editOperationCode){
            case INTEGERS_EDITING_OPERATION:
                return Integer.MAX_VALUE;
            case DEFAULT_EDITING_OPERATION:
            default:
                return EditingOperation.EPSILON;
        }
    }
}
