/*
 * Builds one XMLBeans schema type system when the class initializes, then resolves it and
 * publishes it through a single static final field. The implementation class is loaded by
 * reflection through this holder's class loader and constructed with this holder's Class as its
 * argument.
 */
package schema.system.sABCA80DFFB499733A13456FDB8B6EF51;

import org.apache.xmlbeans.SchemaTypeSystem;

final public class TypeSystemHolder {
    public static final SchemaTypeSystem typeSystem;

    static {
        typeSystem = loadTypeSystem();
        // Resolving inside the static initializer finishes the work before other classes can read
        // the field.
        typeSystem.resolve();
    }

    private TypeSystemHolder() {
        // uninstantiatable
    }

    /**
     * Reflectively creates the schema type system implementation for this holder,
     * using this class's loader.
     */
    private static final SchemaTypeSystem loadTypeSystem() {
        try {
            // Loads and initializes the implementation class; each Class object is cached in a
            // static field below on first use.
            Class clazz = Class.forName("org.apache.xmlbeans.impl.schema.SchemaTypeSystemImpl",
                    true,
                    (typeSystemHolderClass == null ? (typeSystemHolderClass = TypeSystemHolder.class) : typeSystemHolderClass).getClassLoader());
            return (SchemaTypeSystem) clazz.getConstructor(new Class[] { classClass == null ? (classClass = loadClass("java.lang.Class")) : classClass }).newInstance(
                    new Object[] { typeSystemHolderClass == null ? (typeSystemHolderClass = TypeSystemHolder.class) : typeSystemHolderClass });
        } catch (ClassNotFoundException cnf) {
            throw new RuntimeException("Cannot load com.bea.xbean.SchemaTypeSystemImpl: make sure xbean.jar is on the classpath.",
                    cnf);
        } catch (Exception e) {
            // Any other reflective failure is rethrown unchecked, which makes class initialization
            // fail.
            throw new RuntimeException("Could not instantiate SchemaTypeSystemImpl (" + e.toString() +
                    "): is the version of xbean.jar correct?", e);
        }
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // The checked exception becomes an Error that keeps only its message.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
    static Class typeSystemHolderClass;
    static Class classClass;
}
