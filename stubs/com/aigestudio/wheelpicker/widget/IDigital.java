// Stand-in for the AigeStudio WheelPicker library (com.aigestudio.wheelpicker.widget): pickers of
// numbers.
package com.aigestudio.wheelpicker.widget;

public interface IDigital {
    void setDigitType(int digitType);
}
