/*
 * Loads a Java properties file once at construction and serves typed lookups from it;
 * getIntProperty turns both a missing key and a non-integer value into an IMException, while read
 * failures come out of the constructor as IOException.
 */
package es.ua.dlsi.im.util;

import es.ua.dlsi.im.IMException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class IMProperties {
    
    Properties properties;

    public IMProperties(String propertiesFile) throws FileNotFoundException,IOException {
        properties = new Properties();
        // Try-with-resources closes the stream even when load throws.
        try (FileInputStream in = new FileInputStream(propertiesFile)) {
            properties.load(in);
        }
        
    }
    
    public int getIntProperty(String key) throws IMException {
        String strValue = properties.getProperty(key);
        if (strValue==null) {
            throw new IMException("The property key "+key+" has been not found");
        }
        try {
            return Integer.parseInt(strValue);
        }
        catch(NumberFormatException e) {
            throw new IMException("The property key "+key+" is not an integer: "+e.getMessage());
        }
            
    }
}
