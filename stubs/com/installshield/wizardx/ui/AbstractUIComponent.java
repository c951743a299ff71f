/*
 * Stand-in for the installer runtime's AbstractUIComponent: the base of the wizard's components.
 * A component holds its state from the start; createComponentUI() builds its AWT face (graphical
 * runs only) and consoleInteraction() is its console face.
 */
package com.installshield.wizardx.ui;

import com.installshield.util.TTYDisplay;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;

public abstract class AbstractUIComponent extends Panel implements ConsoleUIComponent {

    private String label = "";

    public AbstractUIComponent() {
        super(new BorderLayout(5, 2));
    }

    public abstract void createComponentUI();

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public TTYDisplay getTTYDisplay() {
        return new TTYDisplay();
    }

    /** Adds the label above the face, when there is one. */
    protected void addLabel() {
        if (label.length() > 0) {
            add(new Label(label), BorderLayout.NORTH);
        }
    }
}
