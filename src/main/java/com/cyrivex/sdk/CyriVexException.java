/*
 * Unchecked exception type that carries only a message.
 */
package com.cyrivex.sdk;

public class CyriVexException extends RuntimeException {
    public CyriVexException(String message) {
        super(message);
    }
}
