/*
 * Callback that the history list uses to report a pick or a cancel.
 */
package src;

/*
 * 内容提要：
 * 	本接口主要为歷史列表窗口提供調用接口
 */

interface HistoryFormClient {

  public void HistoryPressOK(String QueryStr);

  public void HistoryPressCancel();

}
