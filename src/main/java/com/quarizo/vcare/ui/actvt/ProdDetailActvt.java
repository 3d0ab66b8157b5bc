/*
 * Shows one product that arrives in the launch intent as a serialized "prod" extra. The screen has
 * a title bar with a back button and the product name, a paged image gallery with a circle
 * indicator, price, brief, buyer count and a buy button. initStage does all of the setup, and
 * every step after the read depends on mProd being present. The buy button opens the store item
 * page through the Alibaba trade service from this activity. Bus events reach dealEvent through
 * onEventMainThread.
 */
package com.quarizo.vcare.ui.actvt;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.table.Product;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.util.SMsg;
import com.quarizo.vcare.widget.indicator.CirclePageIndicator;
import com.taobao.tae.sdk.model.TaokeParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProdDetailActvt extends BaseActivityV1 {

    @InjectView(R.id.vp_display)
    ViewPager mVpDisplay;
    @InjectView(R.id.vpi_door)
    CirclePageIndicator mVpiDoor;
    @InjectView(R.id.tv_fullname)
    TextView mTvFullname;
    @InjectView(R.id.tv_price)
    TextView mTvPrice;
    @InjectView(R.id.tv_brief)
    TextView mTvBrief;
    @InjectView(R.id.iv_detail)
    ImageView mIvDetail;
    @InjectView(R.id.tv_buyed)
    TextView mTvBuyed;
    @InjectView(R.id.tv_buy)
    TextView mTvBuy;
    @InjectView(R.id.rl_action)
    RelativeLayout mRlAction;
    @InjectView(R.id.iv_left)
    ImageView mIvLeft;
    @InjectView(R.id.tv_mid)
    TextView mTvMid;
    @InjectView(R.id.tv_right)
    TextView mTvRight;
    @InjectView(R.id.tb_normal)
    RelativeLayout mTbNormal;

    /**
     * Product read from the intent in initStage; when it is null there, every later step in that
     * method is skipped and the views keep their layout defaults.
     */
    private Product mProd;

    @Override
    public int getLayoutId() {
        return R.layout.actvt_prod_detail;
    }

    @Override
    protected void initTb() {
        setToolbar(R.layout.tb_normal);
    }

    @Override
    protected void initStage() {
        // Any failure while reading or casting the extra is logged and leaves mProd null, so the
        // check below turns it into a toast and an early return.
        try {
            mProd = (Product) getIntent().getSerializableExtra("prod");
        } catch (Throwable e) {
            LogUtils.e(e);
        }
        if (mProd == null) {
            SMsg.showToast("获取产品信息失败");
            return;
        }

        // title buttons
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, mIvLeft);
        mIvLeft.setImageResource(R.mipmap.ic_left);
        mIvLeft.setVisibility(View.VISIBLE);
        mTvMid.setText(mProd.getName());
        mTvMid.setVisibility(View.VISIBLE);
        mIvLeft.setVisibility(View.VISIBLE);

        // pagers
        String[] strs1 = new String[]{
                "1", "2", "3"
        };
        // Gallery pages come from the product's display list. The adapter uses the list only for
        // its size, so three entries give three pages showing the same image.
        List<String> displays = mProd.getListdisplays();
        BarAdapter adapter = new BarAdapter(displays);
        mVpDisplay.setAdapter(adapter);
        mVpDisplay.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        // The indicator is bound after the adapter is set, so it reads a pager whose pages are
        // already present.
        mVpiDoor.setViewPager(mVpDisplay);

        // detail
        mIvDetail.setImageResource(R.mipmap.prod_detail);

        // name
        mTvFullname.setText(mProd.getFullname());
        String str = mProd.getDisplayPrice();
        SpannableString span = new SpannableString(str);
        // Shrinks to 60% every character up to and including the first ￥. For "Now ￥99", indexOf
        // gives 4 and the span covers 0..5, so only "99" stays at full size.
        span.setSpan(new RelativeSizeSpan(0.6f), 0, str.indexOf("￥") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPrice.setText(span);
        mTvBrief.setText(mProd.getBrief());
        mTvBuyed.setText(mProd.getDisplayBuyued() + "人已购买");
        mTvBuy.setText("去淘宝购买");
        BindHelper.bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // exParams ask for the native item detail view and pass a back URL built from the
                // app's own scheme resource plus "://prod/detail".
                Map<String, String> exParams = new HashMap<String, String>();
                exParams.put("itemDetailViewType", "taobaoNative");
                LogUtils.e(getResources().getString(R.string.taobao_scheme) + "://prod/detail");
                exParams.put("trade_taobaoBackUrl",
                        getResources().getString(R.string.taobao_scheme) + "://prod/detail");

                // Item id: the "id" parameter of the product's store link
                String itemId = Uri.parse(mProd.getLink()).getQueryParameter("id");

                // show buy page
                ItemDetailPage detailPage = new ItemDetailPage(itemId, exParams);
                TaokeParams taokeParams = new TaokeParams();
                taokeParams.pid = "YOUR_TAOKE_PID";
                // The item id in detailPage comes from the product link; for example, a link
                // ending "?id=123&x=1" gives "123". The page opens from this activity, and the
                // trade callback receives the payment outcome.
                AlibabaSDK.getService(TradeService.class).show(detailPage, null, ProdDetailActvt.this, null,
                        new TradeProcessCallback() {
                            @Override
                            public void onPaySuccess(TradeResult tradeResult) {

                            }

                            @Override
                            public void onFailure(int code, String msg) {

                            }
                        });
            }
        }, mTvBuy);
    }

    @Override
    public void dealEvent(MainEvent event) {

    }

    /**
     * canDeal, from the base activity, decides whether an event is handled. An exception thrown in
     * dealEvent is logged, so a failing handler does not propagate out of event delivery.
     */
    @Override
    public void onEventMainThread(MainEvent event) {
        if (canDeal(event)) {
            try {
                dealEvent(event);
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * Pager adapter that recycles page views. destroyItem detaches a page and keeps it in
     * scrapViews, and createView takes the oldest scrap view before it inflates a new one.
     */
    private class BarAdapter extends PagerAdapter {
        /**
         * items only drive getCount, and a null list gives zero pages.
         */
        private List items = new ArrayList();
        List<View> scrapViews = new ArrayList<View>();

        public BarAdapter(List items) {
            this.items = items;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView((View) object);
            scrapViews.add(view);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createView(container, position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the whole match test.
            return view == (View) object;
        }

        public View createView(ViewGroup parent, int index) {
            Context context = parent.getContext();
            ImageView bar = null;
            if (scrapViews.isEmpty()) {
                bar = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_display, parent, false);
            } else {
                bar = (ImageView) scrapViews.remove(0);
            }

            // The same image is set on every page, reused or new, whatever its position or item.
            bar.setImageResource(R.mipmap.prod_display);
            // -1 for width and height is MATCH_PARENT, so each page fills the pager.
            parent.addView(bar, -1, -1);
            return bar;
        }

        public List getItems() {
            return items;
        }

        /**
         * Replacing the list does not notify the pager, so notifyDataSetChanged must follow for a
         * new count to show.
         */
        public void setItems(List items) {
            this.items = items;
        }

    }

}
