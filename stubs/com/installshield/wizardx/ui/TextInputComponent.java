/*
 * Stand-in for the installer runtime's TextInputComponent: a text field, or a password field that
 * echoes '*' and whose console answer is not shown.
 */
package com.installshield.wizardx.ui;

import com.installshield.util.TTYDisplay;

import java.awt.BorderLayout;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.Console;
import java.util.ArrayList;
import java.util.List;

public class TextInputComponent extends AbstractUIComponent {

    private String text;
    private final int rows;
    private final int columns;
    private String caption = "";
    private boolean password;
    private final List<TextListener> listeners = new ArrayList<TextListener>();
    private TextComponent field;

    public TextInputComponent(int rows, int columns, boolean scrolling) {
        this("", rows, columns, scrolling);
    }

    public TextInputComponent(String text, int rows, int columns, boolean scrolling) {
        this.text = text;
        this.rows = rows;
        this.columns = columns;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getText() {
        return field != null ? field.getText() : text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        if (field != null) {
            field.setText(this.text);
        }
    }

    public void setPassword(boolean password) {
        this.password = password;
    }

    public void addTextListener(TextListener listener) {
        listeners.add(listener);
        if (field != null) {
            field.addTextListener(listener);
        }
    }

    public void removeTextListener(TextListener listener) {
        listeners.remove(listener);
        if (field != null) {
            field.removeTextListener(listener);
        }
    }

    public void requestFocus() {
        if (field != null) {
            field.requestFocus();
        }
    }

    public void createComponentUI() {
        removeAll();
        addLabel();
        if (rows > 1) {
            field = new TextArea(text, rows, columns);
        } else {
            TextField tf = new TextField(text, columns);
            if (password) {
                tf.setEchoChar('*');
            }
            field = tf;
        }
        field.setFont(getFont());
        for (TextListener listener : listeners) {
            field.addTextListener(listener);
        }
        add(field, BorderLayout.WEST);
    }

    /** Asks for the value; Enter keeps the current one. */
    public void consoleInteraction() {
        String current = getText();
        String prompt = caption + " [" + (password ? current.replaceAll(".", "*") : current) + "] ";
        String answer;
        Console console = System.console();
        if (password && console != null) {
            char[] typed = console.readPassword("%s", prompt);
            answer = typed == null ? "" : new String(typed);
        } else {
            answer = TTYDisplay.readLine(prompt);
        }
        if (answer.length() > 0) {
            setText(answer);
            TextEvent event = new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED);
            for (TextListener listener : new ArrayList<TextListener>(listeners)) {
                listener.textValueChanged(event);
            }
        }
    }
}
