/*
 * Stand-in for the installer runtime's AWTWizardUI: the wizard in an AWT window. Each panel's
 * title and description head its content pane; Back, Next and Cancel drive the wizard. Next
 * leaves a panel only when its queryExit() agrees. An action that gives a progress renderer has
 * the renderer's component shown while it runs.
 */
package com.installshield.wizard.awt;

import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Shows each panel in an AWT frame and blocks the wizard's thread in interact until a button is
 * pressed: the button listeners and the window's close call press, which stores the button and
 * wakes waitForButton, which returns it and clears it to 0. Next is ignored while queryExit
 * refuses, and Cancel counts only after Yes in the confirm dialog. runAction disables all three
 * buttons while an action's renderer component is shown, and afterwards enables only Next again.
 */
public class AWTWizardUI implements WizardUI {

    private final Frame frame;
    private final NavigationController navigation = new NavigationController();
    private final Label title = new Label();
    private final FlowLabel description = new FlowLabel("");
    private final Panel holder = new Panel(new BorderLayout());
    private int pressed;

    public AWTWizardUI(String windowTitle) {
        frame = new Frame(windowTitle);
        frame.setLayout(new BorderLayout(10, 10));
        title.setFont(new Font("Dialog", Font.BOLD, 14));
        Panel header = new Panel(new BorderLayout(5, 5));
        header.add(title, BorderLayout.NORTH);
        header.add(description, BorderLayout.CENTER);
        frame.add(header, BorderLayout.NORTH);
        frame.add(holder, BorderLayout.CENTER);
        Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(navigation.back());
        buttons.add(navigation.next());
        buttons.add(navigation.cancel());
        frame.add(buttons, BorderLayout.SOUTH);
        navigation.back().addActionListener(e -> press(BACK));
        navigation.next().addActionListener(e -> press(NEXT));
        navigation.cancel().addActionListener(e -> press(CANCEL));
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                press(CANCEL);
            }
        });
        frame.setSize(640, 480);
        frame.setVisible(true);
    }

    public Frame getFrame() {
        return frame;
    }

    public NavigationController getNavigationController() {
        return navigation;
    }

    private synchronized void press(int button) {
        pressed = button;
        notifyAll();
    }

    private synchronized int waitForButton() {
        while (pressed == 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                return CANCEL;
            }
        }
        int button = pressed;
        pressed = 0;
        return button;
    }

    private void show(String heading, String text, Component content) {
        title.setText(heading);
        description.setText(text);
        holder.removeAll();
        holder.add(content, BorderLayout.CENTER);
        frame.validate();
        frame.repaint();
    }

    public void entering(WizardPanel panel) {
    }

    public int interact(WizardPanel panel, WizardBeanEvent event) {
        synchronized (this) {
            pressed = 0;
        }
        show(panel.resolveString(panel.getTitle()), panel.resolveString(panel.getDescription()), panel.getContentPane());
        navigation.back().setEnabled(true);
        navigation.cancel().setEnabled(true);
        navigation.next().setLabel(event.getWizard().getIterator().getNext(panel) == null ? "Finish" : "Next >");
        try {
            while (true) {
                int button = waitForButton();
                if (button == NEXT && !panel.queryExit(event)) {
                    continue;
                }
                if (button == CANCEL && new MessageDialog(frame, "Are you sure you want to cancel?", "Cancel",
                    new String[] {"Yes", "No"}).showResult() != 0) {
                    continue;
                }
                return button;
            }
        } finally {
            navigation.next().setEnabled(true);
        }
    }

    public void runAction(WizardAction action, WizardBeanEvent event) {
        ProgressRenderer renderer = action.getProgressRendererImpl(AWTProgressRenderer.class);
        if (!(renderer instanceof AWTProgressRenderer)) {
            action.execute(event);
            return;
        }
        show("", "", ((AWTProgressRenderer) renderer).getComponent());
        navigation.back().setEnabled(false);
        navigation.next().setEnabled(false);
        navigation.cancel().setEnabled(false);
        renderer.startProgress();
        action.execute(event);
        renderer.endProgress();
        navigation.next().setEnabled(true);
    }

    public Object getUserInput(String heading, String message, Object[] choices, Object defaultChoice) {
        String[] names = new String[choices.length];
        for (int i = 0; i < choices.length; i++) {
            names[i] = (choices[i].equals(defaultChoice) ? "*" : "") + choices[i];
        }
        int result = new MessageDialog(frame, message, heading, names).showResult();
        return result >= 0 ? choices[result] : defaultChoice;
    }

    public void finish() {
        frame.dispose();
    }
}
