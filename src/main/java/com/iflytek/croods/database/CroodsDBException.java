/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package com.iflytek.croods.database;

public class CroodsDBException extends Exception {
    public CroodsDBException(String message) {
        super(message);
    }
}
