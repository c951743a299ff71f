/*
 * Stand-in for the installer runtime's InputFieldValidator: checks the answer to one field of a
 * GenericUserInputPanel. A text field's value is a String[].
 */
package com.installshield.wizardx.panels;

public interface InputFieldValidator {

    boolean validate(Object value, String fieldName, GenericUserInputPanel panel);
}
