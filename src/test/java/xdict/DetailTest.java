/*
 * Exercises the detail screen that Phone.open reaches, reading its detailCore object by reflection
 * to check tags, paging and modes, and also the help, about and exit commands. Each test starts on
 * the main screen, and the expected strings match the sample entries in GenData.
 */
package xdict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.junit.Test;

public class DetailTest {
    @Before
    public void mainScreen() throws Exception {
        Phone.start();
        Phone.backToMain();
    }

    /**
     * detailCore is a field of the detail screen, so this works only while DetailECScreen shows.
     */
    private static Object core() throws Exception {
        return Phone.get(Phone.current(), "detailCore");
    }


    @Test
    public void openingAWordShowsItsSensesAndDownPagesThem() throws Exception {
        Phone.open("run");
        assertEquals("DetailECScreen", Phone.screen());
        assertEquals("run", Phone.call(Phone.call(core(), "getKeywordTag"), "getString"));
        List<String> tags = Phone.detailTags();
        // The entry "run rLn vi.跑,奔跑;逃跑;…" gives the phonetic, the part of speech, then one tag
        // per sense split at ',' and ';'.
        assertEquals(Arrays.asList("rLn", "vi.", "跑", "奔跑", "逃跑"), tags.subList(0, 5));
        assertTrue(tags.contains("vt.") && tags.contains("得分"));
        assertEquals(0, Phone.call(core(), "getCurrentLine"));
        // run's body is long enough that 25 DOWN presses move the current line off 0.
        for (int i = 0; i < 25; i++)
            Phone.press(Phone.DOWN);
        assertNotEquals(0, Phone.call(core(), "getCurrentLine"));
        Phone.command("返回");
        assertEquals("MainScreen", Phone.screen());
    }

    @Test
    public void rightShowsSynonymsWhereTheWordHasThem() throws Exception {
        Phone.open("big");
        Phone.press(Phone.RIGHT);
        // Mode 2 lists the synonyms from "big large,great,huge"; the next RIGHT shows the antonyms
        // and the third returns to mode 1.
        assertEquals(2, Phone.call(Phone.call(core(), "getModeInfo"), "getCurrMode"));
        assertEquals(Arrays.asList("large", "great", "huge"), Phone.detailTags());
        Phone.press(Phone.RIGHT);
        assertEquals(Arrays.asList("small", "little"), Phone.detailTags());
        Phone.press(Phone.RIGHT);
        assertEquals(1, Phone.call(Phone.call(core(), "getModeInfo"), "getCurrMode"));
        Phone.command("返回");

        Phone.open("apple");
        // apple has no synonym or antonym line, so RIGHT leaves the mode at 1.
        Phone.press(Phone.RIGHT);
        assertEquals(1, Phone.call(Phone.call(core(), "getModeInfo"), "getCurrMode"));
        assertTrue(Phone.detailTags().contains("蘋果"));
    }

    @Test
    public void fireOnASenseLooksItUp() throws Exception {
        Phone.open("apple");
        // DOWN moves to the sense 蘋果 and FIRE sends it to the main screen as the query; a second
        // FIRE opens the Chinese-English entry "蘋果 n.apple".
        Phone.press(Phone.DOWN, Phone.FIRE);
        assertEquals("MainScreen", Phone.screen());
        assertEquals("蘋果", Phone.query());
        assertEquals("蘋果", Phone.focusedWord());
        Phone.press(Phone.FIRE);
        assertEquals(Arrays.asList("n.", "apple"), Phone.detailTags());
    }

    @Test
    public void aPhoneticInParenthesesKeepsTheNextTagOnItsRow() throws Exception {
        Phone.open("tomato");
        Vector<?> tags = (Vector<?>) Phone.call(core(), "getTags");
        Object afterPhonetic = tags.get(4);
        assertEquals("美音", Phone.call(afterPhonetic, "getString"));
        // The tag after the parenthesised phonetic starts on the row where tag 3 ends, so the two
        // share a row.
        assertEquals(Phone.call(tags.get(3), "getY2"), Phone.call(afterPhonetic, "getY1"));
    }

    @Test
    public void aWordWiderThanARowIsSplitOverRows() throws Exception {
        Phone.open("silicosis");
        assertEquals("DetailECScreen", Phone.screen());
        Vector<?> tags = (Vector<?>) Phone.call(core(), "getTags");
        Object word = tags.get(tags.size() - 1);
        assertEquals("pneumonoultramicroscopicsilicovolcanoconiosis", Phone.call(word, "getString"));
        // It leaves the row of its number for the next, as any word does, and is split there.
        assertEquals(2, (Byte) Phone.call(word, "getY2") - (Byte) Phone.call(word, "getY1"));
        // Looked up, it stays whole in the query, wider than the field as it is.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals("pneumonoultramicroscopicsilicovolcanoconiosis", Phone.query());
    }

    @Test
    public void helpPagesAndGoesBackFromTheMainAndDetailScreens() throws Exception {
        Phone.command("說明");
        assertEquals("HelpCanvas_V303", Phone.screen());
        String[] lines = (String[]) Phone.get(Phone.current(), "lines");
        assertTrue(lines[0].startsWith("在此畫面"));
        Phone.press(Phone.DOWN);
        assertEquals(4, Phone.get(Phone.current(), "_currPageTop"));
        Phone.press(Phone.UP);
        assertEquals(0, Phone.get(Phone.current(), "_currPageTop"));
        Phone.command("返回");
        assertEquals("MainScreen", Phone.screen());

        Phone.open("apple");
        Phone.command("說明");
        lines = (String[]) Phone.get(Phone.current(), "lines");
        // The detail screen's help text differs, and 返回 returns to the detail screen rather than
        // the main one.
        assertTrue(lines[0].startsWith("使用「上下」鍵"));
        Phone.command("返回");
        assertEquals("DetailECScreen", Phone.screen());
    }

    @Test
    public void aboutShowsAndGoesBack() throws Exception {
        Phone.command("關於");
        assertEquals("AboutCanvas", Phone.screen());
        Phone.command("返回");
        assertEquals("MainScreen", Phone.screen());
        Phone.open("apple");
        Phone.command("關於");
        assertEquals("AboutCanvas", Phone.screen());
        // FIRE also closes the About screen.
        Phone.press(Phone.FIRE);
        assertEquals("DetailECScreen", Phone.screen());
    }

    @Test
    public void exitDestroysTheMIDlet() throws Exception {
        Phone.command("離開");
        // After 離開 the current MIDlet is no longer XDict.
        assertNotEquals("src.XDict", MIDletBridge.getCurrentMIDlet().getClass().getName());
    }
}
