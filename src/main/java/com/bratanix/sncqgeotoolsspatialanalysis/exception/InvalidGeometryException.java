/*
 * Unchecked exception that carries only a message, so throwing methods need no throws clause.
 */
package com.bratanix.sncqgeotoolsspatialanalysis.exception;

/**
 * 几何图形无效(为空或不合法)时抛出
 */
public class InvalidGeometryException extends RuntimeException {

    public InvalidGeometryException(String message) {
        super(message);
    }
}
