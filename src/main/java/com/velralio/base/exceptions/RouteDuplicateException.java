package com.velralio.base.exceptions;

/**
 * Thrown when a route or component is registered twice; ServiceCenter.registerComponent lets it
 * propagate rather than logging it.
 */
public class RouteDuplicateException extends RuntimeException {

    public RouteDuplicateException(String message) {
        super(message);
    }
}
