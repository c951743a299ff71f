/*
 * A wizard action that, when run, passes its percent and its message (after resolveString) to
 * SonicEcho. The setters fill both fields, and optional debug output goes to standard output.
 */
package com.bradetec.message.install.ismp;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

public class SonicEchoAction extends WizardAction {

    private static boolean DEBUG = Boolean.getBoolean("SonicEchoAction.debug");

    public int percent;
    public String msg;

    /**
     * Static, so the header line prints once for all instances rather than once per action.
     */
    private static boolean firstDebug = true;

    private void debug(String msg) {
        if (DEBUG && firstDebug) {
            System.out.println("SonicEchoAction:");
            firstDebug = false;
        }

        if (DEBUG) {
            System.out.println("\tSonicEchoAction: " + msg);
        }
    }

    public void execute(WizardBeanEvent wizardBeanEvent) {
        debug(percent + ":" + msg);
        // The debug line shows the raw message, while the echo gets the resolved one.
        SonicEcho.echo(percent, resolveString(msg));
    }

    public String getMsg() {
        return msg;
    }

    public int getPercent() {
        return percent;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
