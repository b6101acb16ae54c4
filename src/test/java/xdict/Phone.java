package xdict;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts XDict once in MicroEmulator, headless, through its MIDlet class loader, and works it as
 * a user would: keys, commands, and what the current screen holds.
 */
public final class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, CLEAR = -8;

    /** The names of the screens seen while starting, in order. */
    public static final List<String> screensSeen = new ArrayList<>();
    /** The main screen's query, list and focused word when it first showed. */
    public static String firstQuery, firstFocus;
    public static List<String> firstWords;
    private static String home;

    /** Starts XDict unless it is running. */
    public static synchronized void start() throws Exception {
        if (home == null) {
            // The record stores live in files under this home, so they outlast a restart.
            home = java.nio.file.Files.createTempDirectory("xdict-home").toString();
            System.setProperty("user.home", home);
            System.setProperty("java.awt.headless", "true");
        }
        if (MIDletBridge.getCurrentMIDlet() != null
                && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("src.XDict"))
            return;
        screensSeen.clear();
        Thread main = new Thread(() -> Headless.main(new String[] {
            "--rms", "file", "--appclasspath", "target/classes", "src.XDict" }));
        main.start();
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Displayable d = currentOrNull();
            String name = d == null ? null : d.getClass().getSimpleName();
            if (name != null && (screensSeen.isEmpty() || !screensSeen.get(screensSeen.size() - 1).equals(name)))
                screensSeen.add(name);
            if ("MainScreen".equals(name))
                break;
            Thread.sleep(20);
        }
        main.join(10000);
        sync();
        firstQuery = query();
        firstWords = listWords();
        firstFocus = focusedWord();
    }

    /** Ends XDict with its 離開 command and starts it again in a new MIDlet class loader. */
    public static void restart() throws Exception {
        backToMain();
        command("離開");
        start();
    }

    /** Gives 返回 until the main screen shows. */
    public static void backToMain() throws Exception {
        for (int i = 0; i < 5 && !screen().equals("MainScreen"); i++)
            command("返回");
    }

    private static Displayable currentOrNull() {
        try {
            if (!MIDletBridge.getCurrentMIDlet().getClass().getName().equals("src.XDict"))
                return null;
            return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
        } catch (NullPointerException notYet) {
            return null;
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    /** The class name of the screen that shows. */
    public static String screen() {
        return current().getClass().getSimpleName();
    }

    /**
     * Waits until the events queued so far have been handled, and those that they queued in turn
     * (a new screen shows through an event of its own).
     */
    public static void sync() throws InterruptedException {
        for (int round = 0; round < 3; round++) {
            Object done = new Object();
            synchronized (done) {
                Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
                    synchronized (done) {
                        done.notify();
                    }
                });
                done.wait(10000);
            }
        }
    }

    /** Presses and releases keys; as with a finger, each press is handled before its release. */
    public static void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            display().keyPressed(key);
            sync();
            display().keyReleased(key);
            sync();
        }
    }

    /** Presses the digit keys of a string, '2' to '9', '0', '*' and '#'. */
    public static void type(String keys) throws InterruptedException {
        for (char c : keys.toCharArray())
            press(c);
    }

    private static final String[] MULTI_TAP = { " ',-_", null, "abcABC", "defDEF", "ghiGHI", "jklJKL",
        "mnoMNO", "pqrsPQRS", "tuvTUV", "wxyzWXYZ" };

    /** Types letters into the main screen's query by multi-tap, waiting for each to commit. */
    public static void typeWord(String letters) throws Exception {
        for (char c : letters.toCharArray()) {
            String before = query();
            for (int key = 0; key < MULTI_TAP.length; key++) {
                int index = MULTI_TAP[key] == null ? -1 : MULTI_TAP[key].indexOf(c);
                for (int i = 0; i <= index; i++)
                    press('0' + key);
            }
            waitFor(() -> query().equals(before + c));
            settle();
        }
    }

    public interface Check {
        boolean holds() throws Exception;
    }

    /** Waits up to five seconds for the program's own timers to bring the check about. */
    public static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!check.holds()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(20);
        }
        sync();
    }

    /** Waits for the list to follow the query: the main screen drops keys while it does. */
    public static void settle() throws Exception {
        Thread.sleep(100);
        waitFor(() -> !(Boolean) get(current().getClass(), "bKeyinLock"));
    }

    /** Dismisses the alert that shows, as its timeout would. */
    public static void dismiss() throws InterruptedException {
        display().commandAction(javax.microedition.lcdui.Alert.DISMISS_COMMAND, current());
        sync();
    }

    /** The rows that a list screen (history, bookmarks) fills, top to bottom. */
    public static List<String> rows(String dataField) throws Exception {
        Object data = get(current(), dataField);
        Object list = get(current(), "list");
        Object[] items = (Object[]) call(list, "getItems");
        int filled = Math.min(items.length, (Integer) call(data, "getSize"));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < filled; i++)
            rows.add((String) get(items[i], "string"));
        return rows;
    }

    /** Gives the current screen's command with this label. */
    public static void command(String label) throws Exception {
        Displayable d = current();
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        for (Object o : (Vector<?>) m.invoke(d)) {
            Command c = (Command) o;
            if (c.getLabel().equals(label)) {
                display().commandAction(c, d);
                sync();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d.getClass().getSimpleName());
    }

    /** A field of the program's object, searched up its class chain. */
    public static Object get(Object o, String name) throws Exception {
        for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); c != null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f.get(o instanceof Class ? null : o);
                }
        throw new NoSuchFieldException(name);
    }

    /** Calls a method of the program's object. */
    public static Object call(Object o, String name, Object... args) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
            for (Method m : c.getDeclaredMethods())
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(o, args);
                }
        throw new NoSuchMethodException(name);
    }

    /** The words the main screen's list shows, top to bottom. */
    public static List<String> listWords() throws Exception {
        Object list = get(current(), "list");
        List<String> words = new ArrayList<>();
        for (Object item : (Object[]) call(list, "getItems"))
            words.add((String) get(item, "string"));
        return words;
    }

    /** The word the main screen's list focuses. */
    public static String focusedWord() throws Exception {
        Object list = get(current(), "list");
        int row = (Integer) call(list, "getFocusItem") - (Integer) call(list, "getItemTopIndex");
        return listWords().get(row);
    }

    /** The strings of the detail screen's tags, in order. */
    public static List<String> detailTags() throws Exception {
        List<String> strings = new ArrayList<>();
        for (Object tag : (Vector<?>) call(get(current(), "detailCore"), "getTags"))
            strings.add((String) call(tag, "getString"));
        return strings;
    }

    /** Types a word on the main screen and opens it with FIRE. */
    public static void open(String word) throws Exception {
        command("清除");
        typeWord(word);
        press(FIRE);
    }

    /** The main screen's query text. */
    public static String query() throws Exception {
        return (String) call(get(current(), "editor"), "getString");
    }
}
