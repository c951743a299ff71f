/*
 * Reads numbered acceptor settings from a Properties object into parallel arrays of host, protocol
 * and port, and builds a connection string for one acceptor. The constructor fills the arrays with
 * defaults, buildHostPort formats the entry at a 0-based index, and findFirstTCPAcceptor returns
 * that string for the first entry whose protocol is tcp.
 */
package com.bradetec.message.install.ismp;

import java.io.IOException;
import java.util.Properties;

class V5AcceptorHelper {
    private int NUM_ACCEPTORS ;
    private int INTERBROKER_ACCEPTOR ;
    private String IP_OR_HOSTS[] = null;
    private String ACCEPTOR_PORTS[] = null;
    private String ACCEPTOR_PROTOCOLS[] = null;
    private String ACCEPTOR_NAMES[] = null;


    V5AcceptorHelper(Properties props) {
          String defaultHostName = "localhost";
		  try {
			  java.net.InetAddress localHost = java.net.InetAddress.getLocalHost();
			defaultHostName = localHost.getHostName();
		  } catch (java.net.UnknownHostException e){}

		String defaultURL =
			props.getProperty("DEFAULT_SOCKET_TYPE", "tcp") + "://"
			+ defaultHostName + ":"
			+ props.getProperty("PORT", "2506");

        // The count defaults to 1 and is raised to 1 if zero or negative; a non-numeric value
        // throws NumberFormatException.
        NUM_ACCEPTORS = Integer.parseInt( props.getProperty("NUM_ACCEPTORS", "1"));
        if ( NUM_ACCEPTORS <= 0 ) {
            NUM_ACCEPTORS = 1;
        }
        IP_OR_HOSTS = new String[ NUM_ACCEPTORS ];
        ACCEPTOR_PROTOCOLS = new String[ NUM_ACCEPTORS ];
        ACCEPTOR_PORTS = new String[ NUM_ACCEPTORS ];
        for ( int i=0; i < NUM_ACCEPTORS; i++ ) {
            // Keys are numbered from 1, so array slot i reads keys ending in i+1.
            IP_OR_HOSTS[i] = props.getProperty("IP_OR_HOST_" + (i+1), "").trim();
            // Missing values fall back to DEFAULT_SOCKET_TYPE or PORT, then to tcp and 2506; a
            // missing host is empty. Example: NUM_ACCEPTORS=2, SOCKET_TYPE_2=ssl and no
            // DEFAULT_SOCKET_TYPE gives protocols tcp and ssl.
            ACCEPTOR_PROTOCOLS[i] = props.getProperty("SOCKET_TYPE_"+(i+1), props.getProperty("DEFAULT_SOCKET_TYPE", "tcp")).trim();
            ACCEPTOR_PORTS[i] = props.getProperty("PORT_NUMBER_" + (i+1), props.getProperty( "PORT", "2506" )).trim();
         }

        INTERBROKER_ACCEPTOR = Integer.parseInt( props.getProperty("INTERBROKER_ACCEPTOR", "1"));
        // Out-of-range values reset to 1, so the value always names an existing acceptor
        // (1-based).
        if ( INTERBROKER_ACCEPTOR <= 0 || INTERBROKER_ACCEPTOR > NUM_ACCEPTORS ) {
            INTERBROKER_ACCEPTOR = 1;
        }
    }

    String buildHostPort ( int acceptorIndex, boolean resolveLocalHost ) {
        String result = null;
        // Returns null for an index outside 0..NUM_ACCEPTORS-1.
        if ( acceptorIndex >= 0 && acceptorIndex < NUM_ACCEPTORS ) {
            String hostORipaddr = IP_OR_HOSTS[ acceptorIndex ];
            // An empty or localhost host becomes this machine's host name, or its address if that
            // lookup fails; if both fail the original value is kept.
            if ( resolveLocalHost && ( hostORipaddr.equals("") || hostORipaddr.equals("localhost") ) ) {
                try {
                    hostORipaddr = java.net.InetAddress.getLocalHost().getHostName();
                }
                catch ( IOException e ) {
                    try {
                        hostORipaddr = java.net.InetAddress.getLocalHost().getHostAddress();
                    }
                    catch ( IOException e2 ) {
                    }
                }
            }
            String prefix = "";
            if ( !ACCEPTOR_PROTOCOLS[ acceptorIndex ].equalsIgnoreCase("tcp")) {
                prefix = ACCEPTOR_PROTOCOLS[ acceptorIndex ] + "://";
            }
            result = prefix + hostORipaddr + ":" + ACCEPTOR_PORTS[ acceptorIndex ];
        }

        return result;
    }

    String findFirstTCPAcceptor() {
        for ( int i=0; i < NUM_ACCEPTORS; i++ ) {
            if ( ACCEPTOR_PROTOCOLS[ i ].equalsIgnoreCase("tcp") ) {
                return buildHostPort( i, true );
            }
        }

        // Empty string, not null, when no acceptor uses tcp.
        return "";
    }

    boolean validateURL( String url ) {

        // Only null and empty text are rejected; anything else counts as valid.
        if (( url == null ) || ( url.length() == 0 )) {
             return false;
        }

        return true;
    }
}
