/*
 * Stand-in for the installer runtime's WizardServices: the services and shared values of a run,
 * and the resolution of the runtime's variables, innermost first:
 *   $P(name) / $P(bean.property)  product properties (ProductService)
 *   $W(bean.property)            a wizard bean's property (a generic panel's field)
 *   $D(install)                   the default install root
 *   $J(property)                  a Java system property
 *   $L(bundle, key, args...)      a localized string
 */
package com.installshield.wizard.service;

import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;
import com.installshield.wizardx.panels.GenericUserInputPanel;

import java.beans.PropertyDescriptor;
import java.beans.Introspector;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class WizardServices {

    private final Wizard wizard;
    private final Map<String, Object> values = new HashMap<String, Object>();
    private final Map<String, Object> services = new HashMap<String, Object>();

    public WizardServices(Wizard wizard) {
        this.wizard = wizard;
        services.put("fileService", new FileService());
        services.put("systemUtilService", new SystemUtilService());
        services.put("registryService", new RegistryService());
        services.put("win32RegistryService", new Win32RegistryService());
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    public Object getService(String name) throws ServiceException {
        Object service = services.get(name);
        if (service == null) {
            throw new ServiceException("No such service: " + name);
        }
        return service;
    }

    /** The product service that $P(...) reads; the definition hands it in. */
    public void setProductService(ProductService productService) {
        services.put("productService", productService);
    }

    /** Asks the user; a silent run takes the default. */
    public Object getUserInput(String title, String message, Object[] choices, Object defaultChoice) {
        if (wizard.getUI() == null) {
            return defaultChoice;
        }
        return wizard.getUI().getUserInput(title, message, choices, defaultChoice);
    }

    public String resolveString(String s) {
        if (s == null) {
            return null;
        }
        for (int guard = 0; guard < 100; guard++) {
            int start = innermost(s);
            if (start < 0) {
                break;
            }
            int end = s.indexOf(')', start);
            String value = resolve(s.charAt(start + 1), s.substring(start + 3, end).trim());
            s = s.substring(0, start) + value + s.substring(end + 1);
        }
        return s;
    }

    // The last variable start is the innermost one, as its arguments hold no other variable.
    private static int innermost(String s) {
        for (int i = s.length() - 3; i >= 0; i--) {
            if (s.charAt(i) == '$' && s.charAt(i + 2) == '(' && "PWDJL".indexOf(s.charAt(i + 1)) >= 0
                && s.indexOf(')', i) > 0) {
                return i;
            }
        }
        return -1;
    }

    private String resolve(char kind, String arg) {
        switch (kind) {
            case 'P':
                try {
                    return ((ProductService) getService("productService")).resolveProperty(arg);
                } catch (ServiceException e) {
                    return "";
                }
            case 'W':
                return wizardProperty(arg);
            case 'D':
                return defaultDirectory(arg);
            case 'J':
                return System.getProperty(arg, "");
            default:
                String[] parts = arg.split("\\s*,\\s*");
                String[] args = new String[parts.length - 2];
                System.arraycopy(parts, 2, args, 0, args.length);
                return LocalizedStringResolver.resolve(parts[0], parts[1], args);
        }
    }

    private String wizardProperty(String arg) {
        int dot = arg.indexOf('.');
        WizardBean bean = dot < 0 ? null : wizard.getBean(arg.substring(0, dot));
        if (bean == null) {
            return "";
        }
        String property = arg.substring(dot + 1);
        if (bean instanceof GenericUserInputPanel && ((GenericUserInputPanel) bean).hasField(property)) {
            return ((GenericUserInputPanel) bean).getFieldValue(property);
        }
        try {
            for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
                if (pd.getName().equals(property) && pd.getReadMethod() != null) {
                    Object value = pd.getReadMethod().invoke(bean);
                    return value == null ? "" : value.toString();
                }
            }
        } catch (Exception e) {
            // an unreadable property resolves to nothing
        }
        return "";
    }

    private static String defaultDirectory(String name) {
        if (System.getProperty("os.name", "").startsWith("Windows")) {
            return "C:\\Program Files";
        }
        File opt = new File("/opt");
        return opt.canWrite() ? opt.getPath() : System.getProperty("user.home");
    }
}
