/*
 * Result of a word lookup: the matched string, exact-match flag, entry index.
 */
package src;

public class SearchResult {
	public String strFound;
	public boolean bExactly;
	short index;
	SearchResult(String str, short Index, boolean bool) {
		strFound = str;
		index = Index;
		bExactly = bool;
	}
}
