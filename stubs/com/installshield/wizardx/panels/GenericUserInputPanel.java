/*
 * Stand-in for the installer runtime's GenericUserInputPanel: a panel defined by the installer
 * definition alone, as a list of fields (text, directory or choice). A field's value is read as
 * $W(panelId.fieldName); its default may hold variables, resolved when it is read. With a user
 * interface, each field's validator checks the answer before the panel is left.
 */
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizardx.ui.AbstractUIComponent;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.DirectoryInputComponent;
import com.installshield.wizardx.ui.TextDisplayComponent;
import com.installshield.wizardx.ui.TextInputComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

public class GenericUserInputPanel extends ExtendedWizardPanel {

    private String caption = "";
    private final List<Field> fields = new ArrayList<Field>();
    private TextDisplayComponent captionDisplay;

    /** Text shown above the fields. */
    public void setCaption(String caption) {
        this.caption = caption;
    }

    /** A text field. */
    public void addTextField(String name, String caption, String defaultValue, InputFieldValidator validator) {
        fields.add(new Field(name, caption, defaultValue, validator, null, false));
    }

    /** A directory field. */
    public void addDirectoryField(String name, String caption, String defaultValue, InputFieldValidator validator) {
        fields.add(new Field(name, caption, defaultValue, validator, null, true));
    }

    /** A choice among values, shown with their labels. */
    public void addChoiceField(String name, String caption, String[] values, String[] labels, String defaultValue,
        InputFieldValidator validator) {
        Field field = new Field(name, caption, defaultValue, validator, values, false);
        field.labels = labels;
        fields.add(field);
    }

    private Field field(String name) {
        for (Field field : fields) {
            if (field.name.equals(name)) {
                return field;
            }
        }
        return null;
    }

    public boolean hasField(String name) {
        return field(name) != null;
    }

    public String getFieldValue(String name) {
        Field field = field(name);
        if (field.component != null) {
            field.value = field.read();
        }
        return field.value != null ? field.value : resolveString(field.defaultValue);
    }

    public void setFieldValue(String name, String value) {
        field(name).value = value;
    }

    public Component getInputField(String name) {
        return field(name).component;
    }

    public boolean isConsoleInteraction() {
        return getWizard().getUI() instanceof ConsoleWizardUI;
    }

    /** Validators that declare build(WizardBuilderSupport) are built with the panel. */
    public void build(WizardBuilderSupport support) {
        for (Field field : fields) {
            if (field.validator != null) {
                try {
                    field.validator.getClass().getMethod("build", WizardBuilderSupport.class)
                        .invoke(field.validator, support);
                } catch (NoSuchMethodException e) {
                    // this validator needs nothing
                } catch (Exception e) {
                    logEvent(this, "err", e);
                }
            }
        }
    }

    protected void initialize() {
        super.initialize();
        Container column = getPane();
        column.setLayout(new ColumnLayout());
        captionDisplay = new TextDisplayComponent(resolveString(caption), true);
        captionDisplay.setLabelDisplay(false);
        column.add(captionDisplay, ColumnConstraints.createHorizontalFill());
        for (Field field : fields) {
            column.add(field.create(getFieldValue(field.name)), ColumnConstraints.createHorizontalFill());
        }
        getContentPane().add(column, BorderLayout.CENTER);
    }

    protected void createUI(WizardBeanEvent event) {
        super.createUI(event);
        captionDisplay.createComponentUI();
        for (Field field : fields) {
            field.component.createComponentUI();
        }
    }

    public boolean queryExit(WizardBeanEvent event) {
        if (event.getUserInterface() == null) {
            return true;
        }
        for (Field field : fields) {
            field.value = field.read();
            if (field.validator != null
                && !field.validator.validate(new String[] {field.value}, field.name, this)) {
                if (isConsoleInteraction()) {
                    field.component.consoleInteraction();
                }
                return false;
            }
        }
        return true;
    }

    private class Field {

        final String name;
        final String caption;
        final String defaultValue;
        final InputFieldValidator validator;
        final String[] values;
        final boolean directory;
        String[] labels;
        String value;
        AbstractUIComponent component;

        Field(String name, String caption, String defaultValue, InputFieldValidator validator, String[] values,
            boolean directory) {
            this.name = name;
            this.caption = caption;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.values = values;
            this.directory = directory;
        }

        AbstractUIComponent create(String current) {
            if (values != null) {
                ChoiceComponent choice = new ChoiceComponent(labels, false, ChoiceComponent.RADIO_BUTTONS);
                choice.setConsoleCaption(caption);
                choice.setLabel(caption);
                for (int i = 0; i < values.length; i++) {
                    if (values[i].equals(current)) {
                        choice.setSelectedIndex(i);
                    }
                }
                component = choice;
            } else if (directory) {
                component = new DirectoryInputComponent(current, null, null);
                component.setLabel(caption);
            } else {
                TextInputComponent text = new TextInputComponent(current, 1, 40, false);
                text.setCaption(caption);
                text.setLabel(caption);
                component = text;
            }
            return component;
        }

        String read() {
            if (component instanceof ChoiceComponent) {
                for (int i = 0; i < values.length; i++) {
                    if (((ChoiceComponent) component).isSelectedIndex(i)) {
                        return values[i];
                    }
                }
                return value;
            }
            if (component instanceof DirectoryInputComponent) {
                return ((DirectoryInputComponent) component).getDirectoryName();
            }
            return ((TextInputComponent) component).getText();
        }
    }
}
