package ralvezo;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** The phone of the tests: MicroEmulator's headless host, started once a JVM, and its keys. */
final class Phone {
    static final int LEFT = Canvas.KEY_NUM4, FIRE = Canvas.KEY_NUM5, RIGHT = Canvas.KEY_NUM6;
    static RalvezoMIDlet midlet;

    /** Starts the MIDlet as the host starts it, with a record store in memory. */
    static RalvezoMIDlet start() {
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "ralvezo.RalvezoMIDlet"});
            shown();
        }
        return midlet;
    }

    /** Starts the MIDlet anew in the same host, which keeps its record store. */
    static RalvezoMIDlet restart() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return shown();
    }

    private static RalvezoMIDlet shown() {
        midlet = (RalvezoMIDlet) MIDletBridge.getCurrentMIDlet();
        waitFor("the game canvas", () -> display().getCurrent() == midlet.view);
        return midlet;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void press(int key) {
        hold(key, 0);
    }

    /** RalvezoCanvas acts on a held key through its KeyRepeater, which must see it before the release. */
    static void hold(int key, int millis) {
        DisplayAccess keys = display();
        keys.keyPressed(key);
        sleep(millis);
        keys.keyReleased(key);
    }

    /** The left soft key, which the host hands to the game canvas as a Command. */
    static void leftSoftKey() {
        display().commandAction(GameCanvas.softKey1, midlet.view);
    }

    /** Presses the key and waits until the condition holds. */
    static void press(int key, String what, BooleanSupplier done) {
        press(key);
        waitFor(what, done);
    }

    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("waited 20 s for " + what, System.currentTimeMillis() < end);
            sleep(10);
        }
    }

    /** From the first screen, or from the menu, to the main menu. */
    static MenuCanvas toMenu() {
        MenuCanvas menu = start().menu;
        if (menu.screenState == 0)
            press(FIRE, "the cover", () -> menu.screenState == 1);
        if (menu.screenState == 1)
            press(FIRE, "the main menu", () -> menu.screenState == 2);
        assertTrue(menu.screenState == 2);
        return menu;
    }

    /** Moves the main menu's cursor right to the entry. */
    static MenuCanvas select(int entry) {
        MenuCanvas menu = toMenu();
        while (menu.menuIndex != entry) {
            int before = menu.menuIndex;
            press(RIGHT, "the cursor", () -> menu.menuIndex != before);
        }
        return menu;
    }

    /** Confirms the main menu's entry and waits for the screen that it opens. */
    static MenuCanvas choose(int entry, int screen) {
        MenuCanvas menu = select(entry);
        press(FIRE, "screen " + screen, () -> menu.screenState == screen);
        return menu;
    }

    /** New game, a world from the selector, and the key after its stage intro: game state 2. */
    static RalvezoCanvas newGame(int world) {
        choose(1, 12);
        return enterWorld(world);
    }

    /** From the world selector, the world and the key after its stage intro: game state 2. */
    static RalvezoCanvas enterWorld(int world) {
        MenuCanvas menu = midlet.menu;
        while (menu.worldCursor != world) {
            int before = menu.worldCursor;
            press(RIGHT, "the world cursor", () -> menu.worldCursor != before);
        }
        press(FIRE, "the stage intro", () -> menu.screenState == 7);
        RalvezoCanvas game = midlet.state;
        press(FIRE, "the game", () -> midlet.view.state == 1 && game.state == 2);
        return game;
    }

    /** Holds the game's Ticker, so no frame runs while a test sets a state up. */
    static void still(Runnable setUp) {
        midlet.view.timer.paused = true;
        sleep(300);
        setUp.run();
        midlet.view.timer.paused = false;
    }

    /** Marks every brick of the level that can break as hit. */
    static void breakAll(Level level) {
        for (int[] column : level.tiles)
            for (int row = 0; row < column.length; row++)
                if (column[row] >= 0 && column[row] < 18)
                    column[row] = -1;
    }

    /** Sends the first ball below the paddle, falling: the next frame loses it. */
    static void dropBall(RalvezoCanvas game) {
        ((int[]) field(game, "ballFixedY"))[0] = 126 << 3;
        ((int[]) field(game, "ballVelY"))[0] = 40;
    }

    /** Whether the first ball is held on the paddle. */
    static boolean ballHeld(RalvezoCanvas game) {
        return ((boolean[]) field(game, "ballStuck"))[0];
    }

    static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
