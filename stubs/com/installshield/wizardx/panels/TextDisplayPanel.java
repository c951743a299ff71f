/*
 * Stand-in for the installer runtime's TextDisplayPanel: a panel that shows a text (plain or
 * HTML); its variables are resolved when the panel is first entered.
 */
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizardx.ui.TextDisplayComponent;

import java.awt.BorderLayout;

public class TextDisplayPanel extends ExtendedWizardPanel {

    private String text = "";
    private boolean html;
    private TextDisplayComponent display;

    public TextDisplayPanel() {
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setHtml(boolean html) {
        this.html = html;
    }

    protected void initialize() {
        super.initialize();
        display = new TextDisplayComponent(resolveString(getText()), true);
        display.setLabelDisplay(false);
        display.setDisplayType(html ? TextDisplayComponent.HTML : 0);
        getContentPane().add(display, BorderLayout.CENTER);
    }

    protected void createUI(WizardBeanEvent event) {
        super.createUI(event);
        display.createComponentUI();
    }
}
