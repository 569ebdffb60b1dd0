/*
 * Shows the bids the user has joined in one plain ListView, loading them as soon as the view is
 * created, with no login check and no per-tab state. loadBids starts a type-1 BidListLoader whose
 * onDataLoaded callback switches between the list and the empty view. The adapter keeps its own
 * copy of the loader's count, changed only by refreshCount, so rows appear only after a callback
 * that brings bids. Tapping a row's container or button opens BidQuoteFragment for that bid.
 */
package com.telralor.game.ui.main.bid;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.core.QuoteRecord;
import com.telralor.game.core.bid.BidListLoader;
import com.telralor.game.core.common.LifecycleListener;
import com.telralor.game.core.common.TabListener;
import com.telralor.game.core.common.bid.BidItem;
import com.telralor.game.user.UserInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.TextUtil;
import com.telralor.game.zhibo.R;

public class MyParticipateBidsFrag extends FragmentRoot implements TabListener, LifecycleListener {

    /**
     * Created on the first loadBids and reused afterwards; null before that, which refreshCount
     * allows for.
     */
    BidListLoader bidLoader;
    ListView bidListView;
    ParticipateBidListAdapter bidAdapter;
    View rootView;

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching, leaving the attach to whoever receives
        // the returned view.
        this.rootView = inflater.inflate(R.layout.listview_common, container, false);

        setupTitleBar();

        initListView();

        // The adapter must exist before the load, because onDataLoaded calls
        // bidAdapter.refreshCount.
        loadBids();
        return rootView;
    }

    @Override
    public void onTabSelected(int index) {
        setupTitleBar();
    }

    void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("我竞标的悬赏");
        titleBar.showBackButton();
        titleBar.setRightButton(R.drawable.default_ptr_rotate, new ParticipateTitleRefreshListener(this));
    }

    private void initListView() {
        setupTitleBar();
        this.bidListView = (ListView) this.rootView.findViewById(R.id.product_game_lv);
        this.bidAdapter = new ParticipateBidListAdapter();
        this.bidListView.setAdapter(bidAdapter);
    }

    private void setItemClickListener() {
        this.bidListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                BidItem bid = (BidItem) bidAdapter.getItem(position);

                if (bid != null) {
                    bidAdapter.openBidQuote(bid);
                }

            }
        });
    }

    private void loadBids() {
        showLoading(true, false);
        // The loader and its listener are kept across loads; this fragment gets each result in
        // onDataLoaded.
        if (bidLoader == null) {

            bidLoader = new BidListLoader();
            bidLoader.setLoadType(1);
            bidLoader.setListener(this);
        }
        bidLoader.load(true);
    }

    @Override
    public void onDataLoaded(Object retObject, boolean isSucc) {
        showLoading(false, false);
        int count = bidLoader.getCount();
        // With zero bids the list is hidden and goods_error_info_ll shown; with any bids it is the
        // other way round.
        this.bidListView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        this.rootView.findViewById(R.id.goods_error_info_ll).setVisibility(count > 0 ? View.GONE : View.VISIBLE);

        // Only a nonzero result updates the adapter's cached count: for 5 bids refreshCount sets
        // bidCount to 5 and the redraw shows five rows.
        if (count > 0) {
            this.bidAdapter.refreshCount();
            this.bidAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onLeave(Class<?> toFragment) {

    }

    class ParticipateBidListAdapter extends BaseAdapter {

        private static final int VIEW_TYPE_BID = 0;
        private static final int VIEW_TYPE_EMPTY = 1;

        /**
         * Snapshot of the loader's count that getCount returns, so the list's size changes only
         * when refreshCount runs before notifyDataSetChanged.
         */
        int bidCount = 0;

        public ParticipateBidListAdapter() {
            refreshCount();
        }

        private void refreshCount() {
            // the loader is only created after the adapter, see loadBids()
            bidCount = bidLoader == null ? 0 : bidLoader.getCount();
        }

        @Override
        public int getCount() {
            return bidCount;
        }

        /**
         * Returns the loader's bid at that position, which needs the loader to exist; that holds
         * whenever bidCount is above zero.
         */
        @Override
        public Object getItem(int position) {
            return getBid(position);
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        public BidItem getBid(int position) {
            return bidLoader.getBid(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Shared by each row's button and container; it opens the quote screen only for views
         * tagged with a BidItem.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                BidItem bid = null;
                if (v.getTag() instanceof BidItem) {
                    bid = (BidItem) v.getTag();
                }

                if (bid != null) {
                    openBidQuote(bid);
                }
            }
        };

        /**
         * Opens BidQuoteFragment for the bid, with this fragment as its source.
         */
        private void openBidQuote(BidItem bidItem) {
            BidQuoteFragment f = new BidQuoteFragment();
            f.setBid(bidItem);
            f.setSourceFragment(MyParticipateBidsFrag.this);
            FragmentNavigator.startFragment(MyParticipateBidsFrag.this, f, 0, false);
        }

        private View createItemView(int position) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.bid_item, null);
        }

        public void bindBidAt(View view, int position) {

            BidItem bid = getBid(position);
            // The bid is tagged on the row, the button and the container, so a click on either
            // clickable view carries it.
            view.setTag(bid);
            TextView title = (TextView) view.findViewById(R.id.bid_title);
            title.setText(bid.getTitle());

            TextView price = (TextView) view.findViewById(R.id.bid_price);

            price.setText("悬赏价: " + bid.getPrice());

            TextView category = (TextView) view.findViewById(R.id.bid_additionalInfo);
            category.setText(bid.getAdditionalInfo());

            TextView summary = (TextView) view.findViewById(R.id.bid_summary);
            String content = bid.content;
            // Empty content shows 无; anything else goes through TextUtil.truncate with a limit of
            // 20.
            if (content.equals("")) {
                content = "无";
            } else {
                content = TextUtil.truncate(content, 20);
            }
            summary.setText("内容: " + content);

            Button btn = (Button) view.findViewById(R.id.view_mybid_result_btn);
            btn.setTag(bid);
            btn.setOnClickListener(clickListener);
            btn.setEnabled(true);

            QuoteRecord quote = findMyQuote(bid);
            if (quote != null) {
                // Shows the user's own quote price, or 0 when the quote lacks quote_price.
                String quotePrice = quote.getString("quote_price", "0");
                btn.setText(String.format("我的报价:%s元", quotePrice));
            }
            btn.setOnClickListener(clickListener);

            View container = view.findViewById(R.id.bid_item_container);
            container.setTag(bid);
            container.setOnClickListener(clickListener);
        }

        /**
         * Walks the quotes in order and returns the first whose quote_uuid matches the user's id,
         * else null; a bid with no quotes skips the loop and yields null.
         */
        public QuoteRecord findMyQuote(BidItem bid) {

            int quoteCount = bid.getQuoteCount();
            UserInfo userInfo = GameApp.getUserManager(null).getUserInfo();
            // When the user has an alternate uuid, that one is matched instead of the plain uuid.
            String myUUID = userInfo.hasAltUuid() ? userInfo.getAltUuid() : userInfo.getUuid();
            for (int i = 0; i < quoteCount; i++) {
                QuoteRecord quote = bid.getQuote(i);

                String quoteUUID = quote.getString("quote_uuid", "");

                if (quoteUUID.equals(myUUID) == true) {
                    return quote;
                }
            }

            return null;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is rebound in full, so its tags and texts come from the bid at the
            // new position.
            if (view == null) {
                view = createItemView(position);
            }
            bindBidAt(view, position);

            return view;
        }
    }

}
