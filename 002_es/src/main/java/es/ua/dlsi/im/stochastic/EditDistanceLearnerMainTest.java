/*
 * Drives EditDistanceLearnerMain.main in cross-validation mode with the string model, stochastic
 * distance and four folds, passing -crossval once per song folder under PATH.
 */
package es.ua.dlsi.im.stochastic;

import junit.framework.TestCase;

/**
 * TODO Add here creation of temporary files...
 */
public class EditDistanceLearnerMainTest extends TestCase {

    private final static String PATH ="/Users/someuser/data/raw_data/finale/sinteticos/sms/";


    public void testMain() {


long t0 = System.currentTimeMillis();

System.out.println(System.currentTimeMillis()-t0);
String op = "-crossval";

// "-crossval" is repeated so that getOptionValues in main returns all four folders.
String [] args = {
    "-strings",
    "-stochastic",
    "-folds","4",
    op, PATH+"charriots",
    op, PATH+"godfather",
    op, PATH+"harrypotter",
    op, PATH+"hungara",
    "-model", "/tmp/treelearn.mdl"};

        EditDistanceLearnerMain.main(args);
    }


}
