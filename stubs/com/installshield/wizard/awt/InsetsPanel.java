/*
 * Stand-in for the installer runtime's InsetsPanel: a panel with settable insets.
 */
package com.installshield.wizard.awt;

import java.awt.Insets;
import java.awt.Panel;

public class InsetsPanel extends Panel {

    private Insets insets;

    public InsetsPanel(Insets insets) {
        this.insets = insets;
    }

    public void setInsets(Insets insets) {
        this.insets = insets;
        invalidate();
    }

    public Insets getInsets() {
        return insets;
    }
}
