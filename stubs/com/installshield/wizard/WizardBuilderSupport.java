/*
 * Stand-in for the installer runtime's WizardBuilderSupport: what a bean declares at build time.
 * Here it records the services, classes and packages that the beans declare.
 */
package com.installshield.wizard;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

public class WizardBuilderSupport {

    private final Set<String> services = new LinkedHashSet<String>();
    private final Set<String> classes = new LinkedHashSet<String>();
    private final Set<String> packages = new LinkedHashSet<String>();

    public void putRequiredService(String name) {
        services.add(name);
    }

    public void putClass(String className) throws IOException {
        classes.add(className);
    }

    public void putPackage(String pkg, boolean recursive) throws IOException {
        packages.add(pkg);
    }

    public Set<String> getRequiredServices() {
        return services;
    }

    public Set<String> getClasses() {
        return classes;
    }

    public Set<String> getPackages() {
        return packages;
    }
}
