/*
 * Stand-in for the installer runtime's ChoiceComponentEvent: the user selected or deselected an
 * option of a ChoiceComponent.
 */
package com.installshield.wizardx.ui;

import java.util.EventObject;

public class ChoiceComponentEvent extends EventObject {

    private final int index;
    private final boolean state;

    public ChoiceComponentEvent(ChoiceComponent source, int index, boolean state) {
        super(source);
        this.index = index;
        this.state = state;
    }

    public int getSelectedIndex() {
        return index;
    }

    /** True when the option became selected. */
    public boolean getState() {
        return state;
    }

    /** The option's text. */
    public Object getItem() {
        return ((ChoiceComponent) getSource()).getOptions()[index];
    }
}
