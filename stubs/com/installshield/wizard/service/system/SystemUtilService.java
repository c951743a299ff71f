/*
 * Stand-in for the installer runtime's SystemUtilService.
 */
package com.installshield.wizard.service.system;

import com.installshield.wizard.service.ServiceException;

import java.util.Properties;

public class SystemUtilService {

    /** The properties of the operating system, such as "os.name". */
    public Properties getOSProperties() throws ServiceException {
        Properties p = new Properties();
        p.setProperty("os.name", System.getProperty("os.name"));
        p.setProperty("os.version", System.getProperty("os.version"));
        p.setProperty("os.arch", System.getProperty("os.arch"));
        return p;
    }
}
