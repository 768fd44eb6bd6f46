/*
 * Stand-in for the share-row library the share screen uses (the names its code uses): a row
 * item with a name and an icon drawable.
 */
package c.a.a.c;

public class a_2 implements c.a.a.b.a_2 {

    private final String name;
    private final int imageRes;

    /** id is the item's place in the row, which the row takes from the list's order. */
    public a_2(String name, int imageRes, int id) {
        this.name = name;
        this.imageRes = imageRes;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getImageRes() {
        return imageRes;
    }
}
