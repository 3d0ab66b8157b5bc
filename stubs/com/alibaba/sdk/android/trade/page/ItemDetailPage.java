// Stand-in for the Alibaba SDK (com.alibaba.sdk.android.trade.page): a product's trade page.
package com.alibaba.sdk.android.trade.page;

import java.util.Map;

public class ItemDetailPage {
    private final String itemId;
    private final Map<String, String> params;

    public ItemDetailPage(String itemId, Map<String, String> params) {
        this.itemId = itemId;
        this.params = params;
    }

    public String getItemId() {
        return itemId;
    }
}
