/*
 * Stand-in for the installer runtime's ColumnConstraints: how ColumnLayout places one child.
 */
package com.installshield.wizard.awt;

public class ColumnConstraints {

    public static final int LEFT = 1;
    public static final int CENTER = 2;
    public static final int RIGHT = 3;

    public static final int NONE = 0;
    public static final int HORIZONTAL = 1;
    public static final int BOTH = 2;

    final int alignment;
    final int fill;

    /** alignment: LEFT, CENTER or RIGHT; fill: NONE, HORIZONTAL or BOTH (takes spare height too). */
    public ColumnConstraints(int alignment, int fill) {
        this.alignment = alignment;
        this.fill = fill;
    }

    public static ColumnConstraints createHorizontalFill() {
        return new ColumnConstraints(LEFT, HORIZONTAL);
    }

    public static ColumnConstraints createLeftAlign() {
        return new ColumnConstraints(LEFT, NONE);
    }

    public static ColumnConstraints createVerticalFill() {
        return new ColumnConstraints(LEFT, BOTH);
    }

    public static ColumnConstraints createCenterAlign() {
        return new ColumnConstraints(CENTER, NONE);
    }
}
