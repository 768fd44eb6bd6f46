/*
 * Holds four fixed literal integer ids as non-final public static fields.
 */
package app.res;

/**
 * Resource id constants.
 */
public abstract class MenuIds {

    public static int id_7f100000 = 2131755008;
    public static int id_7f1000ce = 2131755214;
    public static int id_7f1001ff = 2131755519;
    public static int id_7f100200 = 2131755520;
}
