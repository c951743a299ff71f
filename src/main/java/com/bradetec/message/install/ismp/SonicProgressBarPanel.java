package com.bradetec.message.install.ismp;

import java.awt.Panel;

/**
 * The AWT panel that SonicProgressBar paints its bar on.
 */
public class SonicProgressBarPanel extends Panel {

    public SonicProgressBarPanel() {
        super();
    }
}
