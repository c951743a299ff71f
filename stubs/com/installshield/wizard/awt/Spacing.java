/*
 * Stand-in for the installer runtime's Spacing: empty components that keep others apart.
 */
package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Dimension;

public class Spacing {

    public static Component createVerticalSpacing(final int pixels) {
        return new Component() {
            public Dimension getPreferredSize() {
                return new Dimension(0, pixels);
            }
        };
    }
}
