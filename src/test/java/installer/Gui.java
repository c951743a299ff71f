/*
 * Runs the installer's graphical wizard on a daemon thread inside the test JVM and acts on its AWT
 * window directly. It dispatches action, text and item events to components instead of moving a
 * mouse. waitFor and answer poll every 50 ms until a panel or message dialog shows, or else fail.
 * find walks only the visible part of the component tree, so lookups by index follow the on-screen
 * order of components that are visible.
 */
package installer;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.TextEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: runs the example installer's graphical wizard, begun behind the licence check, in
 * a thread of the test, and clicks and types into its window as a user does.
 */
final class Gui {

    final Wizard wizard;
    private final AWTWizardUI ui;
    private final Thread thread;

    Gui(String firstBeanId) {
        wizard = BehindLicenceCheck.prepare(new String[0]);
        ui = (AWTWizardUI) wizard.getUI();
        // The daemon flag keeps a wizard that never ends from holding the JVM open after the
        // tests.
        thread = new Thread(() -> wizard.run(firstBeanId));
        thread.setDaemon(true);
        thread.start();
    }

    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until this panel is shown. */
    void waitFor(String beanId) {
        // The loop makes 400 tries at 50 ms each, so it waits about 20 seconds. A panel counts as
        // shown only when its bean is current and its content pane is showing.
        for (int i = 0; i < 400; i++) {
            if (wizard.getCurrentBean() == wizard.getBean(beanId)
                && ((WizardPanel) wizard.getBean(beanId)).getContentPane().isShowing()) {
                pause();
                return;
            }
            pause();
        }
        // The failure names the bean that is actually current, so a wrong turn in the wizard can
        // be read from the message.
        throw new AssertionError("not shown: " + beanId + ", at " + wizard.getCurrentBean().getBeanId());
    }

    /** Waits until the wizard has ended. */
    void waitForEnd() throws InterruptedException {
        thread.join(60000);
    }

    /**
     * The search is depth-first and skips invisible components together with their children, so
     * fields of hidden panels are never returned.
     */
    static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (!c.isVisible()) {
                continue;
            }
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    <T extends Component> List<T> find(Class<T> type) {
        return find(ui.getFrame(), type);
    }

    boolean nextEnabled() {
        return ui.getNavigationController().next().isEnabled();
    }

    static void click(Button button) {
        // A disabled button makes the click fail, as it would block a user.
        if (!button.isEnabled()) {
            throw new AssertionError(button.getLabel() + " is not enabled");
        }
        // dispatchEvent delivers the event synchronously on the calling thread, so the button's
        // listeners have run by the time click returns.
        button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
    }

    void next() {
        click(ui.getNavigationController().next());
    }

    static void type(TextField field, String text) {
        field.setText(text);
        // A TEXT_VALUE_CHANGED event is dispatched after setText so that listeners are told of the
        // new text, for example the one that enables Next.
        field.dispatchEvent(new TextEvent(field, TextEvent.TEXT_VALUE_CHANGED));
    }

    /** Clicks the check box or radio button with this label. */
    void choose(String label) {
        for (Checkbox box : find(Checkbox.class)) {
            if (box.getLabel().startsWith(label)) {
                // A lone check box toggles, while a box in a group, which acts as a radio button,
                // is always set on. For example, a checked lone box becomes false, and a checked
                // radio button stays true.
                box.setState(!box.getState() || box.getCheckboxGroup() != null);
                box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box,
                    box.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
                return;
            }
        }
        throw new AssertionError("no choice " + label);
    }

    /** Waits for a message dialog and presses one of its buttons. */
    String answer(String button) {
        // The loop makes 200 tries at 50 ms each, so it waits about 10 seconds for a showing
        // dialog that has the wanted button.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof MessageDialog && w.isShowing()) {
                    // The message is read from the dialog's first FlowLabel before the click
                    // closes the dialog.
                    String text = find(w, com.installshield.wizard.awt.FlowLabel.class).get(0).getText();
                    for (Button b : find(w, Button.class)) {
                        if (b.getLabel().equals(button)) {
                            click(b);
                            return text;
                        }
                    }
                }
            }
            pause();
        }
        throw new AssertionError("no dialog");
    }
}
