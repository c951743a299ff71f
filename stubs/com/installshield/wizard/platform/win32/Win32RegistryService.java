/*
 * Stand-in for the installer runtime's Win32RegistryService. There is no Windows registry here:
 * every read fails.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

public class Win32RegistryService {

    public String getStringValue(int hive, String key, String valueName, boolean expand) throws ServiceException {
        throw new ServiceException("No Windows registry on " + System.getProperty("os.name"));
    }
}
