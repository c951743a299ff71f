/*
 * Stand-in for the installer runtime's FlowLabel: a label whose text flows onto as many lines as
 * its width needs.
 */
package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public class FlowLabel extends Component {

    private static final int DEFAULT_WIDTH = 440;
    private String text;

    public FlowLabel(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        revalidate();
        repaint();
    }

    private FontMetrics metrics() {
        Font font = getFont();
        return font == null ? null : getFontMetrics(font);
    }

    private List<String> lines(FontMetrics fm, int width) {
        List<String> lines = new ArrayList<String>();
        for (String paragraph : text.split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String longer = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && fm.stringWidth(longer) > width) {
                    lines.add(line);
                    line = word;
                } else {
                    line = longer;
                }
            }
            lines.add(line);
        }
        return lines;
    }

    public Dimension getPreferredSize() {
        FontMetrics fm = metrics();
        if (fm == null) {
            return new Dimension(DEFAULT_WIDTH, 16);
        }
        List<String> lines = lines(fm, DEFAULT_WIDTH);
        int widest = 0;
        for (String line : lines) {
            widest = Math.max(widest, fm.stringWidth(line));
        }
        return new Dimension(widest, lines.size() * fm.getHeight());
    }

    public void paint(Graphics g) {
        FontMetrics fm = metrics();
        if (fm == null) {
            return;
        }
        g.setColor(getForeground());
        int y = fm.getAscent();
        for (String line : lines(fm, getWidth() > 0 ? getWidth() : DEFAULT_WIDTH)) {
            g.drawString(line, 0, y);
            y += fm.getHeight();
        }
    }
}
