/*
 * Supplies rows around a position and receives the selected row's position.
 */
package src;

interface VListClient
{
    void ListOnSelect(WordPos wp);
    ListItem GetNextItem(WordPos wp);
    ListItem GetPrevItem(WordPos wp);
}
