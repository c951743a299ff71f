/*
 * Stand-in for the installer runtime's ConsoleUIComponent: a component with a console face.
 */
package com.installshield.wizardx.ui;

public interface ConsoleUIComponent {

    void consoleInteraction();
}
