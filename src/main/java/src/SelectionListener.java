package src;

/**
 * Callback that a calling screen implements to receive a chosen string or a back action.
 */
interface SelectionListener
{
	public void onSelect(String string);
	public void onBack();
}
