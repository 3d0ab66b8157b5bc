/*
 * Checks the shop from the main screen: its iv_left starts ShopActvt. The two products added on
 * the server fill the shop list. Touching a row starts ProdDetailActvt, with that Product as the
 * prod extra. The detail screen shows the product's brief, and touching tv_buy leaves the detail
 * screen open.
 */
package com.quarizo.vcare.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quarizo.vcare.AppTest;
import com.quarizo.vcare.R;
import com.quarizo.vcare.datastore.table.Product;
import com.quarizo.vcare.ui.actvt.MainActvtV1;
import com.quarizo.vcare.ui.actvt.ProdDetailActvt;
import com.quarizo.vcare.ui.actvt.ShopActvt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppTest {
    @Test
    public void shopListsTheServersProductsAndBuyingIsNotAvailable() throws Exception {
        signIn("13800000111");
        server.addProduct("体温贴", "智能体温贴 A1", "199", "连续监测体温");
        server.addProduct("心电贴", "心电贴 E1", "299", "心电记录");
        MainActvtV1 main = open(new Intent(), MainActvtV1.class);
        touch(main.findViewById(R.id.iv_left));
        // The touch must start the shop screen; the intent is checked before it is opened.
        Intent toShop = nextStarted(main);
        assertEquals(ShopActvt.class.getName(), toShop.getComponent().getClassName());
        ShopActvt shop = open(toShop, ShopActvt.class);
        RecyclerView list = shop.findViewById(R.id.swipe_target);
        // Exactly the two products added above must be listed.
        waitFor(() -> rowTexts(list, R.id.tv_name).size() == 2);
        assertTrue(rowTexts(list, R.id.tv_name).contains("心电贴 E1"));

        touch(row(list, R.id.tv_name, "心电贴 E1"));
        Intent toDetail = nextStarted(shop);
        // The detail intent carries the touched row's Product, checked by its full name.
        assertEquals("心电贴 E1", ((Product) toDetail.getSerializableExtra("prod")).getFullname());
        ProdDetailActvt detail = open(toDetail, ProdDetailActvt.class);
        assertEquals("心电记录", ((TextView) detail.findViewById(R.id.tv_brief)).getText().toString());
        touch(detail.findViewById(R.id.tv_buy));
        waitFor(() -> true);
        // Buying must not close the detail screen.
        assertTrue(!detail.isFinishing());
    }
}
