/*
 * Holds a set of integer resource ids as public static int fields, each set to a fixed literal, so
 * other code can read them by name. The fields are not final, so they are not compile-time
 * constants: they cannot be switch case labels, and an assignment anywhere changes the value every
 * reader sees. The class is abstract and has only fields, so it serves purely as a namespace.
 */
package app.res;

/**
 * Resource id constants.
 */
abstract public class ColorIds2 {

    /**
     * Every value in this class is a literal, not read from R. Values are distinct and rise down
     * the list with gaps, and they stay fixed whatever the build generates.
     */
    public static int id_7f0e0000 = 2131623936;
    public static int id_7f0e0001 = 2131623937;
    public static int id_7f0e0002 = 2131623938;
    public static int id_7f0e0003 = 2131623939;
    public static int id_7f0e0004 = 2131623940;
    public static int id_7f0e0005 = 2131623941;
    public static int id_7f0e0006 = 2131623942;
    public static int id_7f0e0007 = 2131623943;
    public static int id_7f0e000a = 2131623946;
    public static int id_7f0e000b = 2131623947;
    public static int id_7f0e000c = 2131623948;
    public static int id_7f0e000d = 2131623949;

    public static int id_7f0e000e = 2131623950;
    public static int id_7f0e000f = 2131623951;
    public static int id_7f0e0011 = 2131623953;

    public static int id_7f0e0027 = 2131623975;
    public static int id_7f0e0028 = 2131623976;
    public static int id_7f0e002b = 2131623979;
    public static int id_7f0e002c = 2131623980;
    public static int id_7f0e002d = 2131623981;
    public static int id_7f0e002e = 2131623982;
    public static int id_7f0e0031 = 2131623985;
    public static int id_7f0e0032 = 2131623986;
    public static int id_7f0e0034 = 2131623988;
    public static int id_7f0e0035 = 2131623989;
    public static int id_7f0e0036 = 2131623990;
    public static int id_7f0e0037 = 2131623991;
    public static int id_7f0e003a = 2131623994;
    public static int id_7f0e003b = 2131623995;
}
