package xdict;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashThenMainScreenWithTheWordsFromA() throws Exception {
        Phone.start();
        assertEquals(Arrays.asList("SplashScreen", "MainScreen"), Phone.screensSeen);
        assertEquals("src.MainScreen", Phone.current().getClass().getName());
        assertEquals("", Phone.query());
        assertEquals(Arrays.asList("a", "abandon", "able"), Phone.listWords().subList(0, 3));
        assertEquals("a", Phone.focusedWord());
    }
}
