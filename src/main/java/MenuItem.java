/**
 * Holds the display text of one row of a MenuCanvas list.
 */
final class MenuItem {

    public String text;
}
