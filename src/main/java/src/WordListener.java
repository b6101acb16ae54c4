/*
 * Callbacks a parent screen implements to leave history or open words.
 */
package src;

interface WordListener {
	void goBack();

	void openWord(String word);
}
