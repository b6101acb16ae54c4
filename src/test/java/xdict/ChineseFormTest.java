/*
 * Drives the 中文 form from the main screen: each test opens it, puts text straight into its field,
 * and checks what 確定 or 取消 leaves in the main screen's query and list. The @Before step starts the
 * phone if needed, goes back to the main screen and empties the query, so every test begins from
 * the same place.
 */
package xdict;

import static org.junit.Assert.assertEquals;

import java.util.List;

import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

public class ChineseFormTest {
    @Before
    public void mainScreen() throws Exception {
        Phone.start();
        Phone.backToMain();
        Phone.command("清除");
    }

    /**
     * Sets the form's static enterText field directly instead of typing keys, after checking that
     * the form shows.
     */
    private static void enter(String text) throws Exception {
        Phone.command("中文");
        assertEquals("漢英查詢", Phone.current().getTitle());
        // The phone's text field has the focus, so keys type into it.
        assertEquals(1, Phone.get(Phone.current(), "focusItemIndex"));
        ((TextField) Phone.get(Phone.current().getClass(), "enterText")).setString(text);
    }

    @Test
    public void okSearchesTheText() throws Exception {
        enter("電腦");
        Phone.command("確定");
        assertEquals("MainScreen", Phone.screen());
        assertEquals("電腦", Phone.query());
        assertEquals("電腦", Phone.focusedWord());
    }

    @Test
    public void anOpeningMarkWithNoClosingOneDropsTheRestOfTheText() throws Exception {
        // The text from an unclosed '[' onward is cut, so only "apple" reaches the query.
        enter("apple[n");
        Phone.command("確定");
        assertEquals("apple", Phone.query());
        assertEquals("apple", Phone.focusedWord());
    }

    @Test
    public void cancelAndAnEmptyTextLeaveTheList() throws Exception {
        Phone.typeWord("big");
        List<String> words = Phone.listWords();
        enter("apple");
        Phone.command("取消");
        assertEquals("big", Phone.query());
        enter("");
        Phone.command("確定");
        assertEquals("", Phone.query());
        assertEquals(words, Phone.listWords());
    }
}
