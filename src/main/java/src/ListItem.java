/*
 * Mutable record for one list row: public text, an enabled flag, an index and two int slots, plus
 * an object reached only through its accessors.
 */
package src;

/*
 * 内容提要：
 * 	該文件为ListItem接口管理,注意数据保护
 */

class ListItem {
	//保护權限
  private Object content;
  public int index;			//相對參数
  public String string; 	//文字
  public boolean enabled; 	//选中狀态
  public int data1;			//扩展数据1      
  public int data2;

  /**
   * Both constructors start a row disabled and without text.
   */
  public ListItem(Object obj) {
    content = obj;
    enabled = false;
    string = null;
  }

  public ListItem() {
    content = null;
    enabled = false;
    string = null;
  }

  public Object getObject() {
    return content;
  }
  public void setObject(Object obj) {
    content = obj;
  }
}
