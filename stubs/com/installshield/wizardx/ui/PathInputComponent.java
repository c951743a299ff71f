/*
 * Stand-in for the installer runtime's PathInputComponent: a path field with a Browse button.
 */
package com.installshield.wizardx.ui;

import com.installshield.util.TTYDisplay;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class PathInputComponent extends AbstractUIComponent {

    private String path;
    private String consoleCaption;
    private final List<TextListener> listeners = new ArrayList<TextListener>();
    private final List<KeyListener> keyListeners = new ArrayList<KeyListener>();
    private TextField field;

    protected PathInputComponent(String path, String label) {
        this.path = path == null ? "" : path;
        setLabel(label);
    }

    protected String getPath() {
        return field != null ? field.getText() : path;
    }

    protected void setPath(String path) {
        this.path = path == null ? "" : path;
        if (field != null) {
            field.setText(this.path);
        }
    }

    public void setConsoleCaption(String consoleCaption) {
        this.consoleCaption = consoleCaption;
    }

    public void addTextListener(TextListener listener) {
        listeners.add(listener);
        if (field != null) {
            field.addTextListener(listener);
        }
    }

    /** Key listeners hear the keys typed in the path field. */
    public synchronized void addKeyListener(KeyListener listener) {
        keyListeners.add(listener);
        if (field != null) {
            field.addKeyListener(listener);
        }
    }

    public void requestFocus() {
        if (field != null) {
            field.requestFocus();
        }
    }

    /** True when Browse picks directories rather than files. */
    protected abstract boolean choosesDirectories();

    public void createComponentUI() {
        removeAll();
        addLabel();
        field = new TextField(path, 40);
        field.setFont(getFont());
        for (TextListener listener : listeners) {
            field.addTextListener(listener);
        }
        for (KeyListener listener : keyListeners) {
            field.addKeyListener(listener);
        }
        Button browse = new Button("Browse...");
        browse.addActionListener(e -> browse());
        Panel row = new Panel(new BorderLayout(5, 0));
        row.add(field, BorderLayout.CENTER);
        row.add(browse, BorderLayout.EAST);
        add(row, BorderLayout.CENTER);
    }

    private void browse() {
        Frame owner = com.installshield.wizard.awt.MessageDialog.getParentFrame(this);
        FileDialog dialog = new FileDialog(owner != null ? owner : new Frame(), getLabel(), FileDialog.LOAD);
        File current = new File(getPath());
        dialog.setDirectory(current.isDirectory() ? current.getPath() : current.getParent());
        dialog.setVisible(true);
        if (dialog.getDirectory() != null) {
            setPath(choosesDirectories() || dialog.getFile() == null
                ? new File(dialog.getDirectory()).getPath() : new File(dialog.getDirectory(), dialog.getFile()).getPath());
        }
    }

    /** Asks for the path; Enter keeps the current one. */
    public void consoleInteraction() {
        String caption = consoleCaption != null ? consoleCaption : getLabel();
        String answer = TTYDisplay.readLine(caption + " [" + getPath() + "] ").trim();
        if (answer.length() > 0) {
            setPath(answer);
            TextEvent event = new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED);
            for (TextListener listener : new ArrayList<TextListener>(listeners)) {
                listener.textValueChanged(event);
            }
        }
    }
}
