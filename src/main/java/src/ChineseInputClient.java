/*
 * Callbacks a ChineseInput form makes on its parent for OK and Cancel.
 */
package src;

interface ChineseInputClient
{
    void chineseInputOK(String keywords);

    void chineseInputCancel();
}
