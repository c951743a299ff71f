/*
 * Prints progress as "percent:msg" to standard output, but only when the bradetec.install.unified
 * system property is true.
 */
package com.bradetec.message.install.ismp;

public class SonicEcho {

    static public void echo(int percent, String msg) {
        
        if (Boolean.getBoolean("bradetec.install.unified")) {
            System.out.println(percent + ":" + msg);
        }
    }
}
