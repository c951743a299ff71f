/*
 * An install action that hands out one shared SonicProgressRenderer in GUI mode. It reads the
 * installer's Config from the "config" service value on first use.
 */
package com.bradetec.message.install.ismp;

import com.installshield.product.wizardbeans.InstallAction;
import com.installshield.wizard.ProgressRenderer;

public class SonicInstallAction
    extends InstallAction {

    private Config config;
    private static SonicProgressRenderer pr;
    
    public SonicInstallAction() {}
    
    public ProgressRenderer getProgressRendererImpl(Class clazz) {
        if (config == null) {
            config = (Config)
                getServices().getValue("config");
        }
        
        if (config.isGuiMode()) {
            if (pr == null) {
            	pr = new SonicProgressRenderer();
            }       
        } 
        // Outside GUI mode this returns whatever renderer was made earlier, or null if none was.
        return pr;
    }  
}
