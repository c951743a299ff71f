package com.bradetec.message.install.ismp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Subclass of Properties to allow parsing of non-standard Java property formats.
 */
public class ConfigProperties extends Properties {

    public ConfigProperties() {
        super();
    }
    
    /**
     * Loads the db.ini file from the install directory into this properties object.
     * If the file is not found, this object is returned without loading anything.
     */
    public Properties getPropertyObject(Config config) throws Exception {

	// Reads db.ini from the previous installation with the platform default charset; a missing
	// file leaves this object as it was and is not an error.
	try {
		FileInputStream fis = new FileInputStream(config.getInstallPath(Statics.INSTALL_PATH_PREVIOUS) + File.separator + "db.ini");
		InputStreamReader isr = new InputStreamReader(fis);
		load(isr);
		// Closes the reader only on success; if load throws, the stream is left open.
		isr.close();
	} catch (FileNotFoundException e) {
		// no db.ini: return the properties unchanged
        } catch (Exception e) {
        	throw e;
        }
	
	return this;
	
    }    


    /**
     * Allows parsing of a property file into a Properties object.
     * In particular will keep white-space intact and handle white-space delimiters.
     */
    public synchronized void load(InputStreamReader in) throws IOException {
        // One-character lookahead: c always holds the next unread character on entering the
        // switch.
        int c = in.read();

        while (true) {
            switch (c) {

                case -1:
                    return;

                case '\t':
                case '\n':
                case '\r':
                case ' ':
					c = in.read();
   					break;

                case '!':
                case '#':
                {
                    // Comment lines starting with '!' or '#' are skipped up to the line end, which
                    // the whitespace case then consumes.
                    do {
                        c = in.read();
                    }
                    while (c >= 0 && c != '\n' && c != '\r');
                    break;
                }

                default:
				{
                    StringBuffer key = new StringBuffer();
                    
                    // Key ends at '=', ':' or whitespace; no backslash escapes or line
                    // continuations are processed.
                    while (c >= 0 && c != '=' && c != ':' && c != ' ' && c != '\t' && c != '\n' && c != '\r') {
                        key.append((char)c);
                        c = in.read();
                    }
                    
                    while (c == ' ' || c == '\t') {
                        c = in.read();
                    }
                    
                    // The separator is optional, so "key value", "key=value" and "key : value" all
                    // map key to "value".
                    if (c == '=' || c == ':') {
                        c = in.read();
                    }
                    
                    while (c == ' ' || c == '\t') {
                        c = in.read();
                    }
                                                            
                    StringBuffer element = new StringBuffer();

                    // The value keeps embedded and trailing spaces; "a = x y " stores "x y " under
                    // "a".
                    while (c >= 0 && c != '\n' && c != '\r') {
                        element.append((char)c);
                        c = in.read();
                    }
                     
                    // A repeated key overwrites the earlier value; a key with no value maps to the
                    // empty string.
                    put(key.toString(), element.toString());
                    break;
                }
            }
        }
    }
}
