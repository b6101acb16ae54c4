package xdict;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class EnglishLookupTest {
    @Before
    public void emptyQuery() throws Exception {
        Phone.start();
        Phone.backToMain();
        Phone.command("清除");
    }

    @Test
    public void typingAWordFocusesIt() throws Exception {
        Phone.typeWord("apple");
        assertEquals("apple", Phone.query());
        assertEquals("apple", Phone.focusedWord());
    }

    @Test
    public void aPrefixFocusesTheClosestHeadword() throws Exception {
        // "ab" lies between "a" and "abandon" in one file.
        Phone.typeWord("ab");
        assertEquals("abandon", Phone.focusedWord());
        Phone.command("清除");
        // "av" sorts before the first entry of its file: the closest is the previous file's last.
        Phone.typeWord("av");
        assertEquals("autocracy", Phone.focusedWord());
    }

    @Test
    public void scrollingCrossesIntoTheNextFileAndBack() throws Exception {
        Phone.typeWord("acid");
        assertEquals("acid", Phone.focusedWord());
        Phone.press(Phone.DOWN);
        assertEquals("acidulous", Phone.focusedWord());
        Phone.press(Phone.DOWN);
        assertEquals("af001", Phone.focusedWord());
        for (int i = 0; i < 20; i++)
            Phone.press(Phone.DOWN);
        assertEquals("af021", Phone.focusedWord());
        for (int i = 0; i < 21; i++)
            Phone.press(Phone.UP);
        assertEquals("acidulous", Phone.focusedWord());
    }

    @Test
    public void aQueryPastTheLastEnglishWordStopsAtIt() throws Exception {
        // "zz" sorts after every English headword: the list ends on the last one, and Down
        // does not cross into the Chinese-English words.
        Phone.typeWord("zz");
        assertEquals("zucchini", Phone.focusedWord());
        List<String> words = Phone.listWords();
        assertEquals("zucchini", words.get(words.size() - 1));
        Phone.press(Phone.DOWN);
        assertEquals(words, Phone.listWords());
        assertEquals("zucchini", Phone.focusedWord());
    }

    @Test
    public void theSearchReturnsTheWordAtThePlaceItFinds() throws Exception {
        // A neighbour compared on the way, or the previous file's last entry stepped back to,
        // is the word found, not the one compared last.
        Object decoder = Phone.get(Phone.current(), "decoder");
        String[][] cases = { { "ab", "abandon" }, { "acidu", "acidulous" }, { "aff", "affect" },
            { "az", "autocracy" } };
        for (String[] c : cases) {
            Object found = Phone.get(Phone.call(decoder, "GetWord", c[0]), "searchResult");
            assertEquals(c[0], c[1], Phone.get(found, "strFound"));
        }
    }

    @Test
    public void clearDeletesTheLastLetterAndTheCommandEmptiesTheQuery() throws Exception {
        Phone.typeWord("bigz");
        Phone.press(Phone.CLEAR);
        Phone.waitFor(() -> Phone.query().equals("big"));
        assertEquals("big", Phone.focusedWord());
        Phone.command("清除");
        assertEquals("", Phone.query());
        assertEquals("big", Phone.focusedWord());
    }

    @Test
    public void holdingClearCommitsNoLetterAgain() throws Exception {
        Phone.typeWord("big");
        Phone.display().keyPressed(Phone.CLEAR);
        Phone.display().keyRepeated(Phone.CLEAR);
        Phone.display().keyReleased(Phone.CLEAR);
        Thread.sleep(1500);
        Phone.settle();
        assertEquals("bi", Phone.query());
    }
}
