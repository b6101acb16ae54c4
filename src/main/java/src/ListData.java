/*
 * Keeps a bounded list of strings in a Vector, oldest first. Adding to a full list drops the
 * oldest entry, and getDataAt reads the list newest first, so index 0 is the latest addition.
 */
package src;

import java.util.Enumeration;
import java.util.Vector;

/*
 * 内容提要：
 * 	該文件为單词列表接口繼承,該單词列表是以Vector实现
 */

public class ListData {
  private Vector datas;
  private int maxSize; // 大小範圍

  public ListData(int size) { //构造函數
    datas = new Vector(size);
    maxSize = size;
  }

  public void removeFirst() {
    if (!datas.isEmpty())
      datas.removeElementAt(0);
  }

  /**
   * When full, the oldest entry is dropped before appending; with maxSize 3 and a,b,c, adding d
   * leaves b,c,d.
   */
  public void add(String newStr) { //添加新查詢單詞記錄
	  if (getSize() >= maxSize) //超過預定義大小
		  datas.removeElementAt(0);
    datas.addElement(newStr);
  }
  
  //刪除存在的單詞記錄
  public boolean del(String text) {
	  // The match ignores case, and only the first matching entry is removed.
	  text = text.toLowerCase();  
	  int count = datas.size();
	  try{	  
		  for (int i = 0; i < count; i++) {
		      String s = (String) datas.elementAt(i);
		      s = s.toLowerCase();  //转换成小寫
		      if (s.compareTo(text) == 0) {
		    	  datas.removeElementAt(i);
		    	  return true;
		      }
	      }
	  }catch(ArrayIndexOutOfBoundsException exp){}
	  return false;
  }
  //刪除所有的單詞記錄
  public void delAll() {
	  datas.removeAllElements();
  }

  /**
   * Unlike del, the duplicate check is case-sensitive; a duplicate returns false and leaves the
   * order unchanged.
   */
  public boolean addUnique(String newStr) {
    Enumeration en = datas.elements();
    while (en.hasMoreElements()) {
      String s = (String) en.nextElement();
      if (s.compareTo(newStr) == 0) {
        return false;
      }
    }
    add(newStr);
    return true;
  }

  public int getSize() { //获取所有單詞總個數
    return datas.size();
  }
  //index為正序號，轉換為倒序號
  public String getDataAt(int index) {
	  // With 5 entries, index 0 gives element 4, the newest, and index 4 gives element 0; an index
	  // outside 0 to size-1 throws.
	  return (String)datas.elementAt(getSize()-index-1);
  }

  public int getMaxSize() { //獲取記錄單詞個數最大值
    return maxSize;
  }

}
