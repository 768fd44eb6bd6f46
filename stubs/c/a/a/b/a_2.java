/*
 * Stand-in for the share-row library the share screen uses (the names its code uses): a row
 * item, its name and icon.
 */
package c.a.a.b;

public interface a_2 {
    String getName();

    int getImageRes();
}
