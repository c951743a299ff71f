/*
 * Stand-in for the installer runtime's WizardException.
 */
package com.installshield.wizard;

public class WizardException extends Exception {

    public WizardException(String message) {
        super(message);
    }
}
