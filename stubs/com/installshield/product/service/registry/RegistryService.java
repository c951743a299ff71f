/*
 * Stand-in for the installer runtime's RegistryService: the record of installed products. It is
 * a properties file (system property installer.registry, by default .installer-registry in the
 * user's home) that maps a product key, such as the installer's product id, to its install location.
 */
package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class RegistryService {

    private static File file() {
        return new File(System.getProperty("installer.registry",
            System.getProperty("user.home") + File.separator + ".installer-registry"));
    }

    private static Properties load() throws IOException {
        Properties p = new Properties();
        if (file().exists()) {
            FileInputStream in = new FileInputStream(file());
            p.load(in);
            in.close();
        }
        return p;
    }

    /** The installed product with this key, or null. */
    public SoftwareObject getNewestSoftwareObject(String key) throws ServiceException {
        try {
            String location = load().getProperty(key);
            if (location == null) {
                return null;
            }
            SoftwareObject product = new SoftwareObject(key, key);
            product.setProperty("key.UID", key);
            product.setProperty("installLocation", location);
            product.setProperty("installStatus", Integer.valueOf(SoftwareObject.INSTALLED));
            return product;
        } catch (IOException e) {
            throw new ServiceException(e.getMessage());
        }
    }

    /** Records (or, with a null location, removes) an installed product. */
    public void setInstallLocation(String key, String location) throws ServiceException {
        try {
            Properties p = load();
            if (location == null) {
                p.remove(key);
            } else {
                p.setProperty(key, location);
            }
            FileOutputStream out = new FileOutputStream(file());
            p.store(out, "installed products");
            out.close();
        } catch (IOException e) {
            throw new ServiceException(e.getMessage());
        }
    }
}
