package com.quarizo.vcare.listener;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** The handler of the lists with load-more. */
public class SimplePtrHandlerV1 extends SimplePtrHandler {
    public SimplePtrHandlerV1(PtrFrameLayout ptrFrameLayout) {
        super(ptrFrameLayout);
    }
}
