/*
 * Stand-in for the installer runtime's AWTProgressRenderer: a progress renderer with an AWT face.
 */
package com.installshield.wizard.awt;

import com.installshield.wizard.ProgressRenderer;

import java.awt.Component;

public interface AWTProgressRenderer extends ProgressRenderer {

    Component getComponent();
}
