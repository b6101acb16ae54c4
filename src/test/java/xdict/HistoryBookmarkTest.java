/*
 * Checks the history and bookmark lists: history keeps opened words newest first and outlasts a
 * restart, while bookmarks hold fifteen words, confirm before dropping the oldest, and are emptied
 * together by 刪除全部. Rows are read through Phone.rows and picked either by keys or by tapping.
 * History is not cleared between tests, so only its top rows are checked.
 */
package xdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class HistoryBookmarkTest {
    @Before
    public void mainScreen() throws Exception {
        Phone.start();
        Phone.backToMain();
    }


    @Test
    public void historyListsTheOpenedWordsNewestFirstAndOkSearchesOne() throws Exception {
        Phone.open("apple");
        Phone.command("返回");
        Phone.open("big");
        Phone.command("返回");
        Phone.command("歷史");
        assertEquals("HistoryForm", Phone.screen());
        assertEquals(Arrays.asList("big", "apple"), Phone.rows("data").subList(0, 2));
        // DOWN moves to the second row, apple, and FIRE searches it on the main screen.
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals("MainScreen", Phone.screen());
        assertEquals("apple", Phone.query());
        assertEquals("apple", Phone.focusedWord());
        // A tapped row opens its word.
        Phone.command("歷史");
        tapRow(0);
        assertEquals("MainScreen", Phone.screen());
        assertEquals("big", Phone.query());
    }

    /**
     * Taps one pixel below the top of the row: with Top 20 and itemHeight 16, row 1 is pressed at
     * y 37.
     */
    private static void tapRow(int row) throws Exception {
        Object list = Phone.get(Phone.current(), "list");
        int y = (Integer) Phone.get(list, "Top") + row * (Integer) Phone.get(list, "itemHeight") + 1;
        Phone.display().pointerPressed(10, y);
        Phone.display().pointerReleased(10, y);
        Phone.sync();
    }

    @Test
    public void historySurvivesARestart() throws Exception {
        Phone.open("water");
        Phone.restart();
        assertEquals("MainScreen", Phone.screen());
        Phone.command("歷史");
        assertEquals("water", Phone.rows("data").get(0));
    }

    @Test
    public void bookmarksFillUpAskBeforeDroppingTheOldestAndAreDeletedTogether() throws Exception {
        Phone.command("書籤");
        Phone.command("刪除全部");
        Phone.command("返回");
        // Starting from "a", each round bookmarks the open word, then goes back and opens the next
        // word in the list.
        Phone.open("a");
        String[] words = new String[16];
        for (int i = 0; i < 16; i++) {
            words[i] = (String) Phone.call(Phone.call(Phone.get(Phone.current(), "detailCore"), "getKeywordTag"), "getString");
            Phone.command("加入書籤");
            // The sixteenth add finds the list full and asks first; 確定 drops the oldest mark.
            if (i == 15) {
                assertEquals(javax.microedition.lcdui.AlertType.CONFIRMATION,
                    ((javax.microedition.lcdui.Alert) Phone.current()).getType());
                Phone.command("確定");
            }
            assertEquals("Alert", Phone.screen());
            Phone.dismiss();
            assertEquals("DetailECScreen", Phone.screen());
            Phone.command("返回");
            Phone.press(Phone.DOWN, Phone.FIRE);
        }
        Phone.command("返回");
        Phone.command("書籤");
        assertEquals("BookMarkForm", Phone.screen());
        Object marks = Phone.get(Phone.current(), "bookMarker");
        // words[0] was dropped: the newest, words[15], comes first and words[1] last.
        assertEquals(15, Phone.call(marks, "getSize"));
        assertEquals(words[15], Phone.call(marks, "getDataAt", 0));
        assertEquals(words[1], Phone.call(marks, "getDataAt", 14));
        assertEquals(words[15], Phone.rows("bookMarker").get(0));

        // A tapped row opens its word.
        tapRow(1);
        assertEquals("MainScreen", Phone.screen());
        assertEquals(words[14], Phone.query());

        Phone.command("書籤");
        Phone.command("刪除全部");
        assertTrue(Phone.rows("bookMarker").isEmpty());
        Phone.command("返回");
        // The emptied list stays empty after a restart.
        Phone.restart();
        Phone.command("書籤");
        assertTrue(Phone.rows("bookMarker").isEmpty());
    }
}
