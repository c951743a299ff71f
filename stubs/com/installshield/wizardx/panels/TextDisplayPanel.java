/*
 * Stand-in for the installer runtime's TextDisplayPanel: a panel that shows a text (plain or
 * HTML); its variables are resolved when the panel is first entered. The text is shown by a
 * TextDisplayComponent, or by the component that the definition gives, which is handed the text
 * as its "text" bean property.
 */
package com.installshield.wizardx.panels;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizardx.ui.AbstractUIComponent;
import com.installshield.wizardx.ui.TextDisplayComponent;

import java.awt.BorderLayout;

public class TextDisplayPanel extends ExtendedWizardPanel {

    private String text = "";
    private boolean html;
    private AbstractUIComponent display;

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

    /** The component that shows the text. */
    public void setTextComponent(AbstractUIComponent display) {
        this.display = display;
    }

    protected void initialize() {
        super.initialize();
        String resolved = resolveString(getText());
        if (display == null) {
            TextDisplayComponent text = new TextDisplayComponent(resolved, true);
            text.setLabelDisplay(false);
            text.setDisplayType(html ? TextDisplayComponent.HTML : 0);
            display = text;
        } else {
            Wizard.setProperty(display, "text", resolved);
        }
        getContentPane().add(display, BorderLayout.CENTER);
    }

    protected void createUI(WizardBeanEvent event) {
        super.createUI(event);
        display.createComponentUI();
    }
}
