/*
 * Stand-in for the installer runtime's WelcomePanel: the first panel, showing a welcome text.
 */
package com.installshield.product.wizardbeans;

import com.installshield.wizardx.panels.TextDisplayPanel;

public class WelcomePanel extends TextDisplayPanel {

    public WelcomePanel() {
        setTitle("Welcome");
        setHtml(true);
    }
}
