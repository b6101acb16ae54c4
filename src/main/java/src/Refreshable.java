package src;

/**
 * Something that can redraw itself after its data has changed.
 */
interface Refreshable {
    void refresh();
}
