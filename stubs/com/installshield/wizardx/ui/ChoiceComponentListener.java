/*
 * Stand-in for the installer runtime's ChoiceComponentListener.
 */
package com.installshield.wizardx.ui;

public interface ChoiceComponentListener {

    void choiceComponentStateChanged(ChoiceComponentEvent event);
}
