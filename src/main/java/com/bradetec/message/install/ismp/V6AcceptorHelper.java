/*
 * Reads a numbered set of acceptor settings from a Properties object and turns one acceptor at a
 * time into a host:port string. The constructor fills three parallel arrays with one slot per
 * acceptor. The slots are indexed from zero while the property keys count from one. buildHostPort
 * reads one slot, and findFirstTCPAcceptor applies it to the first slot whose protocol is tcp.
 * Missing per-acceptor keys fall back to DEFAULT_SOCKET_TYPE and PORT, and out-of-range counts and
 * interbroker indexes are reset to 1.
 */
package com.bradetec.message.install.ismp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

/**
*
* This class provides a mechanism to process several acceptors
* 
 */

class V6AcceptorHelper

{
    private int NUM_ACCEPTORS;
    private int INTERBROKER_ACCEPTOR;
    
    private String [] IP_OR_HOSTS = null;
    private String [] ACCEPTOR_PORTS = null;
    private String [] ACCEPTOR_PROTOCOLS = null;
    private String [] ACCEPTOR_NAMES = null;
    
    /**
     * NUM_ACCEPTORS and INTERBROKER_ACCEPTOR go through Integer.parseInt, so a non-numeric value
     * throws NumberFormatException out of the constructor.
     */
    V6AcceptorHelper(Properties props) {
        String hostname = "localhost";
        try {
            hostname = InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e) {}
        String defaultURL = props.getProperty("DEFAULT_SOCKET_TYPE", "tcp") + "://" + hostname + ":" + props.getProperty("PORT", "2506");
    
        // new acceptor properties
        NUM_ACCEPTORS = Integer.parseInt(props.getProperty("NUM_ACCEPTORS", "1"));
        // A zero or negative count becomes 1, so the arrays below always have at least one slot.
        if (NUM_ACCEPTORS <= 0) {
            NUM_ACCEPTORS = 1;
        }
        IP_OR_HOSTS = new String[NUM_ACCEPTORS];
        ACCEPTOR_PROTOCOLS = new String[NUM_ACCEPTORS];
        ACCEPTOR_PORTS = new String[NUM_ACCEPTORS];
        for (int i = 0; i < NUM_ACCEPTORS; i++) {
            // Keys are 1-based, so slot 0 reads IP_OR_HOST_1, SOCKET_TYPE_1 and PORT_NUMBER_1. A
            // missing host stays empty, which buildHostPort treats like localhost when resolving.
            IP_OR_HOSTS[i] = props.getProperty("IP_OR_HOST_" + (i + 1), "").trim();
            ACCEPTOR_PROTOCOLS[i] = props.getProperty("SOCKET_TYPE_" + (i + 1), props.getProperty("DEFAULT_SOCKET_TYPE", "tcp")).trim();
            ACCEPTOR_PORTS[i] = props.getProperty("PORT_NUMBER_" + (i + 1), props.getProperty("PORT", "2506")).trim();
        }
        INTERBROKER_ACCEPTOR = Integer.parseInt(props.getProperty("INTERBROKER_ACCEPTOR", "1"));
        // An index outside 1..NUM_ACCEPTORS resets to 1. For example, with 2 acceptors a value of
        // 3 becomes 1.
        if ((INTERBROKER_ACCEPTOR <= 0) || (INTERBROKER_ACCEPTOR > NUM_ACCEPTORS)) {
            INTERBROKER_ACCEPTOR = 1;
        }
    }
    
    /**
     * Returns null for an index outside 0..NUM_ACCEPTORS-1.
     */
    String buildHostPort(int index, boolean resolve) {
        if ((index >= 0) && (index < NUM_ACCEPTORS)) {
            String hostname = IP_OR_HOSTS[index];
            if (resolve){
                // Only an empty host or the literal localhost is replaced. getHostName is tried
                // first and getHostAddress second, and if both fail the original value is kept.
                if (hostname.equals("") || hostname.equals("localhost")) {
                    try {
                        hostname = InetAddress.getLocalHost().getHostName();
                    }
                    catch (IOException e) {
                        try {
                            hostname = InetAddress.getLocalHost().getHostAddress();
                        }
                        catch (IOException e2) {}
                    }
                }
            }
            
            String protocol = "";
            if (!ACCEPTOR_PROTOCOLS[index].equalsIgnoreCase("tcp")) {
                protocol = ACCEPTOR_PROTOCOLS[index] + "://";
            }
            return protocol + hostname + ":" + ACCEPTOR_PORTS[index];
        }
        return null;
    }
    
    String findFirstTCPAcceptor() {
        int firstIndex = 0;
        for (int i = 0; i < NUM_ACCEPTORS; i++) {
            if (ACCEPTOR_PROTOCOLS[i].equalsIgnoreCase("tcp")) {
                return buildHostPort(i, true);
            }
        }
        // Returns an empty string, not null, when no acceptor uses tcp.
        return "";
    }
    
    /**
     * True for any non-empty string; the URL's syntax is not checked.
     */
    boolean validateURL(String url) {
        if ((url == null) || (url.length() == 0)) {
            return false;
        }
        else {
            return true;
        }
    }
}
