package com.aigestudio.wheelpicker.core;

/**
 * Implemented by pickers whose item is selected from a numeric value.
 */
public interface ICurrentData {

    /**
     * Set current position item.
     *
     * @param currentPosition Position of current item
     */
    void setCurrentHour(int currentPosition);
}
