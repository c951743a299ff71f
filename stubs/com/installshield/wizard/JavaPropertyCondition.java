/*
 * Stand-in for a condition of the installer runtime: a Java system property has a given value.
 */
package com.installshield.wizard;

public class JavaPropertyCondition extends WizardBeanCondition {

    private final String property;
    private final String value;

    public JavaPropertyCondition(String property, String value) {
        this.property = property;
        this.value = value;
    }

    public String defaultName() {
        return "Java Property";
    }

    public String describe() {
        return property + (getEvaluate() == 1 ? " must be " : " must not be ") + value;
    }

    public boolean evaluateTrueCondition() {
        return value.equals(System.getProperty(property));
    }
}
