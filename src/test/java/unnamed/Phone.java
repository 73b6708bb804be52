package unnamed;

import com.elmeno.ui.FlashCardMidLet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.game.GameCanvas;

import static org.junit.Assert.assertTrue;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/** Test helper: the MIDlet started in MicroEmulator's headless device, driven as the device does. */
final class Phone {
    static FlashCardMidLet midlet;
    static DisplayAccess display;

    /** Starts the MIDlet once per test JVM (one JVM a test class); it opens on the splash. */
    static synchronized FlashCardMidLet start() {
        if (midlet == null) {
            launch("memory");
        }
        return midlet;
    }

    /** Starts a new MIDlet instance with record stores kept in memory or in files. */
    static void launch(String rms) {
        Headless.main(new String[] {"--rms", rms, "--appclassloader", "system",
                FlashCardMidLet.class.getName()});
        midlet = (FlashCardMidLet) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }


    /** Starts the MIDlet and leaves the splash with a key, as a user does, unless the flash screen already shows. */
    static FlashCardMidLet startOnCards() {
        start();
        return current() instanceof MainCanvas ? midlet : leaveSplash();
    }

    static FlashCardMidLet leaveSplash() {
        waitFor(SplashCanvas.class);
        press(Canvas.FIRE);
        waitFor(MainCanvas.class);
        // The cards' first paint, still queued, would race a test's own paint.
        settle();
        return midlet;
    }

    static Displayable current() {
        return display.getCurrent();
    }

    /** Waits until the current screen is of the given class (setCurrent lands on the event thread). */
    static <T> T waitFor(Class<T> type) {
        for (int i = 0; i < 300; i++) {
            Displayable d = current();
            if (type.isInstance(d)) {
                return type.cast(d);
            }
            sleep(20);
        }
        throw new AssertionError("screen is " + current() + ", not " + type.getSimpleName());
    }

    /** Presses and releases the key of a game action on the current canvas. */
    static void press(int gameAction) {
        Canvas canvas = (Canvas) current();
        if (canvas instanceof GameCanvas) {
            // These canvases draw under their own lock, and flushGraphics waits for the event
            // thread: in the headless device a key handled there can wait on that lock for ever.
            call(canvas, Canvas.class, "keyPressed", canvas.getKeyCode(gameAction));
        } else {
            key(canvas.getKeyCode(gameAction));
        }
    }

    static void key(int keyCode) {
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        settle();
    }

    /**
     * Waits until the event thread has handled what was posted before, and the hide events that
     * showing a screen posts in turn.
     */
    static void settle() {
        for (int round = 0; round < 2; round++) {
            CountDownLatch done = new CountDownLatch(1);
            display.getDisplay().callSerially(done::countDown);
            try {
                assertTrue(done.await(10, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Chooses the command with this label on the current screen, as the window's soft keys do. */
    static void command(String label) {
        display.commandAction(find(label), current());
        settle();
    }

    static Command find(String label) {
        for (Object c : (Vector<?>) call(current(), Displayable.class, "getCommands")) {
            if (((Command) c).getLabel().equals(label)) {
                return (Command) c;
            }
        }
        // An implicit List's select command is chosen by selecting an item.
        Object select = current() instanceof List ? field(current(), "selCommand") : null;
        if (select != null && ((Command) select).getLabel().equals(label)) {
            return (Command) select;
        }
        throw new AssertionError("no command " + label + " on " + current());
    }

    /** Paints the canvas into an image, as the device does, and returns its pixels. */
    static int[] paint(Canvas canvas) {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        call(canvas, Displayable.class, "paint", image.getGraphics());
        return pixels(image);
    }

    static int[] pixels(Image image) {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return pixels;
    }

    /** True when some pixel is pure red: the colour every screen draws its caught errors in. */
    static boolean hasRed(int[] pixels) {
        for (int p : pixels) {
            if ((p & 0xFFFFFF) == 0xFF0000) {
                return true;
            }
        }
        return false;
    }

    /** Has the device answer calls of this MicroEmulator method with the function. */
    static void answer(String method, Function<Object[], Object> function) {
        MicroEmulator real = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
                MicroEmulator.class.getClassLoader(), new Class<?>[] {MicroEmulator.class},
                (proxy, m, args) -> m.getName().equals(method) ? function.apply(args) : m.invoke(real, args)));
    }

    static Object field(Object owner, String name) {
        try {
            Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void setStatic(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Object call(Object owner, Class<?> type, String name, Object... args) {
        try {
            for (Method m : type.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(owner, args);
                }
            }
            throw new AssertionError("no method " + name);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static QuestionDeck deck() {
        return (QuestionDeck) field(midlet, "cards");
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
