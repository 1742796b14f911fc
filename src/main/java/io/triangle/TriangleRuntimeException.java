/*
 * An unchecked exception type that pairs a readable message with the failure underneath it.
 */
package io.triangle;

/**
 * An unchecked error of the library with a message fit to show, wrapping its cause.
 */
public class TriangleRuntimeException extends RuntimeException {

    public TriangleRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
