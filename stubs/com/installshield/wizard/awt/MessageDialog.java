/*
 * Stand-in for the installer runtime's MessageDialog: a modal message with buttons. A leading
 * '*' marks the default button. getResult() is the index of the button pressed, -1 if the
 * dialog was closed.
 */
package com.installshield.wizard.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class MessageDialog extends Dialog {

    private int result = -1;

    public MessageDialog(Frame owner, String message, String title, String[] buttons) {
        super(owner, title, true);
        setLayout(new BorderLayout(10, 10));
        FlowLabel text = new FlowLabel(message);
        add(text, BorderLayout.CENTER);
        Panel row = new Panel(new FlowLayout(FlowLayout.CENTER));
        Button preferred = null;
        for (int i = 0; i < buttons.length; i++) {
            final int index = i;
            boolean isDefault = buttons[i].startsWith("*");
            Button b = new Button(isDefault ? buttons[i].substring(1) : buttons[i]);
            b.addActionListener(e -> {
                result = index;
                dispose();
            });
            row.add(b);
            if (isDefault || preferred == null) {
                preferred = b;
            }
        }
        add(row, BorderLayout.SOUTH);
        pack();
        if (owner != null && owner.isShowing()) {
            setLocationRelativeTo(owner);
        }
        final Button focus = preferred;
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                if (focus != null) {
                    focus.requestFocus();
                }
            }

            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
    }

    public Insets getInsets() {
        Insets in = super.getInsets();
        return new Insets(in.top + 10, in.left + 10, in.bottom + 10, in.right + 10);
    }

    /** A frame of its own, as the dialog may be shown without a window manager's. */
    public void paint(Graphics g) {
        super.paint(g);
        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
    }

    /** Shows the dialog and returns the index of the button pressed. */
    int showResult() {
        setVisible(true);
        return result;
    }

    public int getResult() {
        return result;
    }

    /** The frame that holds the component, or null. */
    public static Frame getParentFrame(Component c) {
        while (c != null && !(c instanceof Frame)) {
            c = c.getParent();
        }
        return (Frame) c;
    }
}
