/*
 * Stand-in for the installer runtime's TextDisplayComponent: text shown as a flowing label, as
 * rendered HTML (display type 1) or in a text area (display type 2).
 */
package com.installshield.wizardx.ui;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.awt.FlowLabel;

import ice.htmlbrowser.Browser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.TextArea;

public class TextDisplayComponent extends AbstractUIComponent {

    public static final int HTML = 1;
    public static final int TEXT_AREA = 2;

    private String text;
    private boolean showBorder;
    private boolean labelDisplay = true;
    private int displayType;
    private Component face;

    public TextDisplayComponent() {
        this("", true);
    }

    public TextDisplayComponent(String text, boolean unixLineBreaks) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        if (face instanceof Browser) {
            ((Browser) face).htmlClear();
            ((Browser) face).htmlAppend(this.text);
        } else if (face instanceof TextArea) {
            ((TextArea) face).setText(this.text);
        } else if (face instanceof FlowLabel) {
            ((FlowLabel) face).setText(this.text);
        }
        validate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setLabelDisplay(boolean labelDisplay) {
        this.labelDisplay = labelDisplay;
    }

    public void createComponentUI() {
        removeAll();
        if (labelDisplay) {
            addLabel();
        }
        if (displayType == HTML) {
            face = new Browser();
        } else if (displayType == TEXT_AREA || showBorder) {
            TextArea area = new TextArea("", 8, 50, TextArea.SCROLLBARS_VERTICAL_ONLY);
            area.setEditable(false);
            face = area;
        } else {
            face = new FlowLabel("");
        }
        face.setFont(getFont());
        add(face, BorderLayout.CENTER);
        setText(text);
    }

    public void consoleInteraction() {
        String shown = displayType == HTML ? plain(text) : text;
        if (shown.trim().length() > 0) {
            TTYDisplay.showText(shown);
        }
    }

    /** HTML as plain text: line and paragraph breaks kept, other tags dropped. */
    static String plain(String html) {
        return html.replaceAll("(?i)<br>", "\n").replaceAll("(?i)<p>", "\n\n").replaceAll("(?i)<li>", "\n  * ")
            .replaceAll("<[^>]*>", "").replace("&nbsp;", " ");
    }
}
