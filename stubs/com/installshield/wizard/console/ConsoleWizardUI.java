/*
 * Stand-in for the installer runtime's ConsoleWizardUI: the wizard on a terminal. Each panel
 * shows its title and description, asks its questions (consoleInteraction), then the user goes
 * on (1), back (2), cancels (3) or has the panel asked again (5). A panel that refuses to be
 * left has asked its questions again, and the user is asked once more.
 */
package com.installshield.wizard.console;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardUI;

public class ConsoleWizardUI implements WizardUI {

    private static final String RULE =
        "-------------------------------------------------------------------------------";

    public void entering(WizardPanel panel) {
        System.out.println();
        System.out.println(RULE);
        String title = panel.resolveString(panel.getTitle());
        String description = panel.resolveString(panel.getDescription());
        if (title.length() > 0) {
            TTYDisplay.showText(title);
        }
        if (description.length() > 0) {
            TTYDisplay.showNewline();
            TTYDisplay.showText(description);
        }
    }

    public int interact(WizardPanel panel, WizardBeanEvent event) {
        panel.consoleInteraction(event);
        while (true) {
            String answer = TTYDisplay.readLine("\nPress 1 for Next, 2 for Previous, 3 to Cancel or 5 to Redisplay [1] ")
                .trim();
            if (answer.length() == 0 || answer.equals("1")) {
                if (panel.queryExit(event)) {
                    return NEXT;
                }
            } else if (answer.equals("2")) {
                return BACK;
            } else if (answer.equals("3")) {
                if (TTYDisplay.queryValue("Are you sure you want to cancel?", "No", new String[] {"Yes", "No"}, true, "")
                    .equals("Yes")) {
                    return CANCEL;
                }
            } else if (answer.equals("5")) {
                panel.consoleInteraction(event);
            }
        }
    }

    public void runAction(WizardAction action, WizardBeanEvent event) {
        action.execute(event);
    }

    public Object getUserInput(String title, String message, Object[] choices, Object defaultChoice) {
        String[] names = new String[choices.length];
        for (int i = 0; i < choices.length; i++) {
            names[i] = choices[i].toString();
        }
        String answer = TTYDisplay.queryValue(title + ": " + message, defaultChoice.toString(), names, true, "");
        for (int i = 0; i < choices.length; i++) {
            if (names[i].equals(answer)) {
                return choices[i];
            }
        }
        return defaultChoice;
    }

    public void finish() {
    }
}
