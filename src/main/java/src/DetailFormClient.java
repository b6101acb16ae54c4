/*
 * Declares DetailXRef, the callback that receives a cross-reference string to look up.
 */
package src;

interface DetailFormClient {
    public void DetailXRef(String str);
}
