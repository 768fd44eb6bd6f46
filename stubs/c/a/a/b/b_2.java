/*
 * Stand-in for the share-row library the share screen uses (the names its code uses): the
 * content shown with the row, handed back with each tap.
 */
package c.a.a.b;

public interface b_2 {
}
