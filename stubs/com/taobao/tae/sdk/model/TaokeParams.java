// Stand-in for the Taobao SDK (com.taobao.tae.sdk.model): affiliate parameters of a trade.
package com.taobao.tae.sdk.model;

public class TaokeParams {
    public String pid;
}
