package src;

/**
 * Supplies list entries one step around a cursor; both step methods return null at a boundary.
 */
interface EntryProvider {
    ItemState nextEntry(Cursor cursor);
    ItemState previousEntry(Cursor cursor);
    void selectEntry(Cursor cursor);
}
