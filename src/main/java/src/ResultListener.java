package src;

/**
 * Callback interface for components awaiting the user's selected word.
 */
interface ResultListener {
    /**
     * Invoked when the user selects a word from a picker.
     * @param word chosen term
     */
    void onWordChosen(String word);
    /** Signals the listener to return to the previous screen. */
    void goBack();
}
