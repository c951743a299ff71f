/*
 * Stand-in for the installer runtime's ColumnLayout: the children one under another, each placed
 * by its ColumnConstraints (left-aligned with their preferred size by default). The spare height
 * is shared by the children that fill both ways.
 */
package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Stacks the visible children top to bottom with a 2-pixel gap after each, at their preferred
 * heights; a child added without ColumnConstraints is left-aligned at its preferred width. Spare
 * height is split by integer division among the children that fill BOTH, so 100 spare pixels over
 * 3 such children gives each 33 more. The minimum size is the preferred size.
 */
public class ColumnLayout implements LayoutManager2 {

    private static final int GAP = 2;
    private final Map<Component, ColumnConstraints> constraints = new HashMap<Component, ColumnConstraints>();

    public ColumnLayout() {
    }

    public void addLayoutComponent(Component c, Object constraint) {
        if (constraint instanceof ColumnConstraints) {
            constraints.put(c, (ColumnConstraints) constraint);
        }
    }

    public void addLayoutComponent(String name, Component c) {
    }

    public void removeLayoutComponent(Component c) {
        constraints.remove(c);
    }

    private ColumnConstraints of(Component c) {
        ColumnConstraints cc = constraints.get(c);
        return cc != null ? cc : ColumnConstraints.createLeftAlign();
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        int width = 0;
        int height = 0;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                Dimension d = c.getPreferredSize();
                width = Math.max(width, d.width);
                height += d.height + GAP;
            }
        }
        return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container parent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int width = parent.getWidth() - in.left - in.right;
        int spare = parent.getHeight() - preferredLayoutSize(parent).height;
        int fillers = 0;
        for (Component c : parent.getComponents()) {
            if (c.isVisible() && of(c).fill == ColumnConstraints.BOTH) {
                fillers++;
            }
        }
        int y = in.top;
        for (Component c : parent.getComponents()) {
            if (!c.isVisible()) {
                continue;
            }
            ColumnConstraints cc = of(c);
            Dimension d = c.getPreferredSize();
            int w = cc.fill == ColumnConstraints.NONE ? Math.min(d.width, width) : width;
            int h = d.height + (cc.fill == ColumnConstraints.BOTH && spare > 0 ? spare / fillers : 0);
            int x = in.left;
            if (cc.alignment == ColumnConstraints.CENTER) {
                x += (width - w) / 2;
            } else if (cc.alignment == ColumnConstraints.RIGHT) {
                x += width - w;
            }
            c.setBounds(x, y, w, h);
            y += h + GAP;
        }
    }

    public float getLayoutAlignmentX(Container target) {
        return 0f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0f;
    }

    public void invalidateLayout(Container target) {
    }
}
