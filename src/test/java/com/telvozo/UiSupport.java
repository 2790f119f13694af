/*
 * Helpers that let tests drive Swing and JavaFX screens from the test thread. startJavaFx starts
 * the JavaFX toolkit once per JVM and keeps it running; onFx runs work on the JavaFX thread and
 * blocks for its result; waitUntil polls a condition. answerNextDialog watches from a background
 * thread for a showing JDialog and hands it to a callback on the Swing event thread. find searches
 * component trees depth-first, and chooseNextPicture, noticeShown and click are built on it.
 */
package com.telvozo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import javafx.application.Platform;

/**
 * Runs JavaFX and Swing code of the screens from a test (needs a display: Xvfb).
 */
public final class UiSupport {

    private UiSupport() {
    }

    public static void startJavaFx() {
        try {
            // startup throws IllegalStateException when the toolkit is already running, which is
            // why the exception is caught.
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // started by another test
        }
        // Keeps the JavaFX runtime alive after its last window closes, so windows closed between
        // tests do not stop it.
        Platform.setImplicitExit(false);
    }

    /**
     * Runs on the JavaFX thread and waits for the result.
     */
    public static <T> T onFx(Callable<T> work) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                // Catching Throwable means any failure completes the future; otherwise get would
                // wait for the full timeout and hide the real cause.
                result.complete(work.call());
            } catch (Throwable ex) {
                result.completeExceptionally(ex);
            }
        });
        // Throws TimeoutException after 20 s, and ExecutionException wrapping whatever work threw.
        return result.get(20, TimeUnit.SECONDS);
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 polls of 50 ms give the 10 s in the message; a condition that is already true
        // returns without sleeping.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // Checked once more, so a condition that became true during the last sleep still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in 10 s");
        }
    }

    /**
     * Writes a small picture there and picks it in the next file chooser that opens.
     */
    public static void chooseNextPicture(File picture) throws IOException {
        // The picture must exist on disk before the chooser approves it.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        answerNextDialog(dialog -> {
            // The callback expects the dialog to contain a JFileChooser; if it does not, find
            // returns null and the callback fails on the event thread.
            JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
            chooser.setSelectedFile(picture);
            chooser.approveSelection();
        });
    }

    /**
     * Answers the next Swing dialog that opens (a confirmation, a file chooser...).
     */
    public static void answerNextDialog(Consumer<JDialog> answer) {
        Thread thread = new Thread(() -> {
            // Polls for about 10 s; if no dialog shows, the thread ends quietly and the answer
            // never runs.
            for (int i = 0; i < 200; i++) {
                for (Window window : Window.getWindows()) {
                    // Takes the first showing JDialog in window order, so a dialog already open
                    // when this is called is answered instead of a newer one.
                    if (window instanceof JDialog && window.isShowing()) {
                        // Swing components are handled on the event thread.
                        SwingUtilities.invokeLater(() -> answer.accept((JDialog) window));
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        // A daemon thread does not keep the JVM alive if it is still polling.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The first component of that type under a container, in depth-first order.
     */
    public static <T extends Component> T find(Container root, Class<T> type, java.util.function.Predicate<T> test) {
        for (Component child : root.getComponents()) {
            // The child is tested before its own children, so a match higher in the tree wins over
            // a nested one; null comes back only after the whole tree is searched.
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True when a message window (NotifyWindow) shows this text.
     */
    public static boolean noticeShown(String text) {
        for (Window window : Window.getWindows()) {
            // Only showing JWindow instances count, and the label text must match exactly.
            if (window instanceof JWindow && window.isShowing() && find(window, JLabel.class, l -> text.equals(l.getText())) != null) {
                return true;
            }
        }
        return false;
    }

    public static void click(Container root, String text) {
        // Throws NullPointerException when no button has this text; doClick runs on the calling
        // thread.
        find(root, AbstractButton.class, button -> text.equals(button.getText())).doClick();
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // The cast is unchecked; a wrong T shows up as ClassCastException where the caller assigns
        // the result.
        return (T) field.get(owner);
    }
}
