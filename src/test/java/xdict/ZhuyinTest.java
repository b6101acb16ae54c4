/*
 * Types Zhuyin symbols through the main screen's second input method and checks its key string,
 * its candidates, and what a picked character does to the query. @Before switches from input
 * method 0 to 1 with 切換輸入法 and @After switches back, so the other tests keep the default method.
 */
package xdict;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ZhuyinTest {
    private Object ime;

    @Before
    public void zhuyinOn() throws Exception {
        Phone.start();
        Phone.backToMain();
        Phone.command("清除");
        ime = Phone.get(Phone.current(), "_imeMgr");
        Phone.command("切換輸入法");
        assertEquals(1, Phone.get(ime, "activeImeMethod"));
    }

    @After
    public void zhuyinOff() throws Exception {
        Phone.backToMain();
        Phone.command("切換輸入法");
        assertEquals(0, Phone.get(ime, "activeImeMethod"));
    }

    private String keys() throws Exception {
        return (String) Phone.call(Phone.get(ime, "activeMethodObject"), "getInputKeys");
    }

    private String candidates() throws Exception {
        return (String) Phone.call(Phone.call(ime, "getCandidate"), "getCandidateWords");
    }

    @Test
    public void aPickedCharacterIsLookedUpInChinese() throws Exception {
        // ㄕ is the first symbol of key 9, ㄨ its fourth.
        Phone.press('9', Phone.FIRE);
        // Each picked symbol adds one character to the key string.
        assertEquals("g", keys());
        Phone.press('9', Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
        assertEquals("gj", keys());
        // The candidates for ㄕㄨ are the characters GenData lists for that syllable.
        assertEquals("書輸", candidates());
        Phone.press(Phone.FIRE);
        Phone.settle();
        assertEquals("書", Phone.query());
        assertEquals("書", Phone.focusedWord());
        // The picked 書 opens the entry "書 n.book".
        Phone.press(Phone.FIRE);
        assertEquals("n.", Phone.detailTags().get(0));
        assertEquals("book", Phone.detailTags().get(1));
    }

    @Test
    public void aSyllableWithMoreThanFiftyCharactersListsThemAll() throws Exception {
        // ㄧ is the fourth symbol of key 6, the tone ˋ the fourth of key 0.
        Phone.press('6', Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
        Phone.press('0', Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
        // All 52 characters listed for ㄧˋ appear, in table order.
        assertEquals(52, candidates().length());
        assertEquals('意', candidates().charAt(0));
        // Two CLEARs take back the tone and ㄧ.
        Phone.press(Phone.CLEAR, Phone.CLEAR);
    }

    @Test
    public void clearTakesTheLastSymbolFirstAndAnEmptySyllableHasNoCandidates() throws Exception {
        // ㄅ: no character of the table has it alone.
        Phone.press('1', Phone.FIRE);
        assertEquals("1", keys());
        // ㄅ alone gives an empty candidate string.
        assertEquals("", candidates());
        Phone.press(Phone.CLEAR);
        assertEquals("", keys());
        Phone.press(Phone.CLEAR, Phone.CLEAR);
        // With no symbols left, two more CLEARs close the input window.
        assertEquals(false, Phone.call(ime, "isShowed"));
        Phone.press('6', Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
        assertEquals("一衣醫依", candidates());
        Phone.press(Phone.FIRE);
        Phone.settle();
        assertEquals("一", Phone.query());
        // With no syllable pending, CLEAR deletes the query's last character instead.
        Phone.press(Phone.CLEAR);
        Phone.settle();
        assertEquals("", Phone.query());
    }
}
