/*
 * Stand-in for the installer runtime's navigation controller: the Back, Next and Cancel buttons
 * of the wizard's window.
 */
package com.installshield.wizard.awt;

import java.awt.Button;

public class NavigationController {

    private final Button back = new Button("< Back");
    private final Button next = new Button("Next >");
    private final Button cancel = new Button("Cancel");

    public Button back() {
        return back;
    }

    public Button next() {
        return next;
    }

    public Button cancel() {
        return cancel;
    }
}
