// Stand-in for the AigeStudio WheelPicker library (com.aigestudio.wheelpicker), which no registry
// serves: what a wheel picker offers.
package com.aigestudio.wheelpicker.core;

import java.util.List;

public interface IWheelPicker {
    void setData(List<String> data);

    void setItemIndex(int index);

    void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener);
}
