/*
 * Stand-in for the installer runtime's ChoiceComponent: options shown as a drop-down (type 1),
 * check boxes (type 2) or radio buttons (type 3). A change that the user makes is sent to the
 * listeners; one made by code is not.
 */
package com.installshield.wizardx.ui;

import com.installshield.util.TTYDisplay;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ChoiceComponent extends AbstractUIComponent {

    public static final int DROP_DOWN = 1;
    public static final int CHECK_BOXES = 2;
    public static final int RADIO_BUTTONS = 3;

    private String[] options = new String[0];
    private int componentType = RADIO_BUTTONS;
    private boolean multipleSelection;
    private final TreeSet<Integer> selected = new TreeSet<Integer>();
    private String consoleCaption = "";
    private final List<ChoiceComponentListener> listeners = new ArrayList<ChoiceComponentListener>();
    private Panel face;

    public ChoiceComponent() {
    }

    public ChoiceComponent(String[] options) {
        this.options = options;
    }

    public ChoiceComponent(String[] options, boolean multipleSelection, int componentType) {
        this.options = options;
        this.multipleSelection = multipleSelection;
        this.componentType = componentType;
    }

    public String[] getOptions() {
        return options;
    }

    public void setOptions(String[] options) {
        this.options = options;
        selected.clear();
        refresh();
    }

    public void setComponentType(int componentType) {
        this.componentType = componentType;
        refresh();
    }

    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    public void setSelectedIndex(int index) {
        selected.clear();
        selected.add(index);
        refresh();
    }

    public void setSelectedIndexes(int[] indexes) {
        selected.clear();
        for (int i = 0; i < indexes.length; i++) {
            selected.add(indexes[i]);
        }
        refresh();
    }

    public boolean isSelectedIndex(int index) {
        return selected.contains(index);
    }

    public void setConsoleCaption(String consoleCaption) {
        this.consoleCaption = consoleCaption;
    }

    public void addChoiceComponentListener(ChoiceComponentListener listener) {
        listeners.add(listener);
    }

    /** The user changed an option. */
    private void userChanged(int index, boolean state) {
        if (state && !multipleSelection) {
            selected.clear();
        }
        if (state) {
            selected.add(index);
        } else {
            selected.remove(index);
        }
        ChoiceComponentEvent event = new ChoiceComponentEvent(this, index, state);
        for (ChoiceComponentListener listener : new ArrayList<ChoiceComponentListener>(listeners)) {
            listener.choiceComponentStateChanged(event);
        }
        refresh();
    }

    private boolean single() {
        return componentType != CHECK_BOXES;
    }

    public void consoleInteraction() {
        if (consoleCaption.length() > 0) {
            TTYDisplay.showNewline();
            TTYDisplay.showText(consoleCaption);
        }
        while (true) {
            TTYDisplay.showNewline();
            for (int i = 0; i < options.length; i++) {
                String mark = single() ? (isSelectedIndex(i) ? "(*)" : "( )") : (isSelectedIndex(i) ? "[X]" : "[ ]");
                TTYDisplay.showText((i + 1) + ". " + mark + " " + options[i]);
            }
            String current = selected.isEmpty() ? "" : "[" + (selected.first() + 1) + "] ";
            String answer = TTYDisplay.readLine(single()
                ? "Enter the number of your choice " + current
                : "To select or deselect an option, enter its number; enter 0 when you are finished [0] ").trim();
            int index;
            try {
                index = answer.length() == 0 ? (single() ? selected.isEmpty() ? -1 : selected.first() : -1)
                    : Integer.parseInt(answer) - 1;
            } catch (NumberFormatException e) {
                continue;
            }
            if (index < -1 || index >= options.length) {
                continue;
            }
            if (single()) {
                if (index >= 0 && !isSelectedIndex(index)) {
                    userChanged(index, true);
                }
                if (index >= 0 || options.length == 0) {
                    return;
                }
            } else if (index == -1) {
                return;
            } else {
                userChanged(index, !isSelectedIndex(index));
            }
        }
    }

    public void createComponentUI() {
        removeAll();
        addLabel();
        face = new Panel();
        add(face);
        refresh();
    }

    // Rebuilds the AWT face (if any) from the options and the selection.
    private void refresh() {
        if (face == null) {
            return;
        }
        face.removeAll();
        if (componentType == DROP_DOWN) {
            final Choice choice = new Choice();
            for (int i = 0; i < options.length; i++) {
                choice.add(options[i]);
            }
            if (!selected.isEmpty()) {
                choice.select(selected.first());
            }
            choice.addItemListener(e -> userChanged(choice.getSelectedIndex(), true));
            face.setLayout(new GridLayout(1, 1));
            face.add(choice);
        } else {
            CheckboxGroup group = single() ? new CheckboxGroup() : null;
            face.setLayout(new GridLayout(options.length, 1));
            for (int i = 0; i < options.length; i++) {
                final int index = i;
                Checkbox box = new Checkbox(options[i], group, isSelectedIndex(i));
                box.addItemListener(e -> userChanged(index, e.getStateChange() == ItemEvent.SELECTED));
                box.setEnabled(isEnabled());
                Panel row = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
                row.add(box);
                face.add(row);
            }
        }
        validate();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        refresh();
    }
}
