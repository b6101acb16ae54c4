/*
 * Checks the first start: the splash screen shows, then the main screen with an empty query and a
 * list beginning at "a", which is focused.
 */
package xdict;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashThenMainScreenWithTheWordsFromA() throws Exception {
        Phone.start();
        assertEquals(Arrays.asList("SplashScreen", "MainScreen"), Phone.screensSeen);
        assertEquals("", Phone.firstQuery);
        assertEquals(Arrays.asList("a", "abandon", "able"), Phone.firstWords.subList(0, 3));
        assertEquals("a", Phone.firstFocus);
    }
}
