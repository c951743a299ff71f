/*
 * Stand-in for the installer runtime's WizardPanel: a bean that the user answers. It has a title,
 * a description and a content pane; the wizard drives its lifecycle (see Wizard).
 */
package com.installshield.wizard;

import com.installshield.wizardx.ui.ConsoleUIComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Panel;

public abstract class WizardPanel extends WizardBean {

    private String title = "";
    private String description = "";
    private Container contentPane;
    private boolean initialized;
    private boolean uiCreated;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Container getContentPane() {
        if (contentPane == null) {
            contentPane = new Panel(new BorderLayout());
        }
        return contentPane;
    }

    /** Builds the panel's components; runs once, on first entry. */
    protected void initialize() {
    }

    /** Graphical runs: builds the panel's AWT face; runs once, after initialize. */
    protected void createUI(WizardBeanEvent event) {
    }

    public boolean queryEnter(WizardBeanEvent event) {
        return true;
    }

    public boolean entered(WizardBeanEvent event) {
        return true;
    }

    public boolean queryExit(WizardBeanEvent event) {
        return true;
    }

    public void exited(WizardBeanEvent event) {
    }

    /** Console runs: asks the panel's console components in turn. */
    public void consoleInteraction(WizardBeanEvent event) {
        consoleInteraction(getContentPane());
    }

    private void consoleInteraction(Container container) {
        for (Component c : container.getComponents()) {
            if (!c.isVisible() || !c.isEnabled()) {
                continue;
            }
            if (c instanceof ConsoleUIComponent) {
                ((ConsoleUIComponent) c).consoleInteraction();
            } else if (c instanceof Container) {
                consoleInteraction((Container) c);
            }
        }
    }

    /** Silent runs: the panel goes through its lifecycle without a user. */
    public void execute(WizardBeanEvent event) {
        if (queryEnter(event) && entered(event) && queryExit(event)) {
            exited(event);
        }
    }

    void initializeOnce() {
        if (!initialized) {
            initialized = true;
            initialize();
        }
    }

    void enter(WizardBeanEvent event, boolean graphical) {
        initializeOnce();
        if (graphical && !uiCreated) {
            uiCreated = true;
            createUI(event);
        }
        entered(event);
    }
}
