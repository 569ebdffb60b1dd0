/*
 * Shows bids of loader type 2 under the title 自由接单 in a pull-to-refresh list, and sends the user
 * to login first when nobody is signed in. State lives in tab-indexed parallel arrays of list ids,
 * loader types, refresh helpers, adapters and lazily made loaders, plus a bitmask of tabs whose
 * data is loaded. A load goes setupTabs, switchToTab, loadCurrentTab, fetchBids, then the loader's
 * onDataLoaded callback, which sets the tab's bit and redraws through refreshTab. Clicking a row
 * or its button opens BidQuoteFragment for that bid, carrying the GameDataSource set on this
 * fragment.
 */
package com.telralor.game.ui.main.bid;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telralor.game.GameApp;
import com.telralor.game.core.QuoteRecord;
import com.telralor.game.core.bid.BidListLoader;
import com.telralor.game.core.common.LifecycleListener;
import com.telralor.game.core.common.TabListener;
import com.telralor.game.core.common.bid.BidItem;
import com.telralor.game.core.gamedata.GameDataCallback;
import com.telralor.game.core.gamedata.source.GameDataSource;
import com.telralor.game.serverdisplay.GameServiceProvider;
import com.telralor.game.user.UserInfo;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.component.PullToRefreshHelper;
import com.telralor.game.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.game.ui.login.LoginActivity;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.FragmentNavigator;
import com.telralor.game.util.TextUtil;
import com.telralor.game.zhibo.R;

/**
 * 其他竞单
 */
public class OtherBidsFrag extends FragmentRoot implements GameDataCallback, TabListener,
        LifecycleListener, GameServiceProvider {
    public static final int DEFAULT_TAB = 0;
    private static final int SECOND_TAB = 1;
    private View rootView;

    /**
     * Filled per tab on that tab's first fetch; an entry is null until then.
     */
    BidListLoader[] bidLoaders;
    private PullToRefreshHelper[] refreshHelpers;
    private OtherBidListAdapter[] adapters;
    private int currentTab = DEFAULT_TAB;
    /**
     * Tab-indexed like loaderTypes; its length decides how many helpers, adapters and loaders are
     * allocated.
     */
    private int[] listViewIds = {R.id.otherbids_lv};
    private int[] loaderTypes = {2};
    GameDataSource gameData;

    private int loadStarted = 0;
    // one bit per tab, set once that tab's data has been loaded
    private int loadedTabs = 0;


    @Override
    public void setGameData(GameDataSource gameData) {
        this.gameData = gameData;
    }

    public OtherBidsFrag() {
    }

    @Override
    public boolean isSupported(String interfaceName) {
        return true;
    }

    @Override
    public Object getInterfaceByName(String interfaceName) {
        // Only this name yields the fragment, giving a caller access to setGameData; every other
        // name yields null.
        if (interfaceName.equals("IGameDataSetter")) {
            return this;
        }
        return null;
    }

    /**
     * Ignores the index and reloads the current tab only if its bit was cleared, for example by
     * onLeave.
     */
    @Override
    public void onTabSelected(int index) {
        setupTitleBar();
        if (!isTabLoaded(currentTab)) {
            switchToTab(currentTab);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.bid_join_view, null);

        setupTitleBar();

        // Without a login, setupTabs is not run and the per-tab arrays remain null until it is.
        if (GameApp.getLoginManager(null).isLoggedIn() == false) {
            requestLogin();
        } else {
            setupTabs();
        }
        return rootView;
    }

    final void setupTabs() {
        // Arrays and list views are built before the first switchToTab, because refreshTab and
        // onDataLoaded index them.
        allocateViews();
        setupEmptyState();
        switchToTab(DEFAULT_TAB);
    }

    private void requestLogin() {
        setLoginListener(new OtherBidsLoginListener(this));

        LoginActivity.startLogin(getActivity(), OtherBidsFrag.this);
    }

    void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("自由接单");
        titleBar.showBackButton();
        titleBar.setRightButton(R.drawable.default_ptr_rotate, new OtherBidsTitleRefreshListener(this));
    }

    private void allocateViews() {
        this.refreshHelpers = new PullToRefreshHelper[listViewIds.length];
        this.adapters = new OtherBidListAdapter[listViewIds.length];
        this.bidLoaders = new BidListLoader[listViewIds.length];
        for (int i = 0; i < listViewIds.length; ++i) {
            initListView(i);
        }
    }

    private void setupEmptyState() {
    }

    private void openBidQuote(BidItem bidItem) {
        BidQuoteFragment f = new BidQuoteFragment();
        f.setGameData(gameData);
        f.setBid(bidItem);
        f.setSourceFragment(this);
        FragmentNavigator.startFragment(this, f, 0, false);
    }

    /**
     * Assumes the tab's loader was created by fetchBids. Every list is hidden along with the empty
     * view, then either the tab's list, with refresh enabled, or the empty view is shown,
     * depending on whether the loader holds any bids.
     */
    private void refreshTab(int tab) {

        View vg = this.rootView.findViewById(R.id.goods_error_info_ll);
        vg.setVisibility(View.GONE);

        int bidCount = this.bidLoaders[tab].getCount();

        for (int i = 0; i < listViewIds.length; i++) {
            this.refreshHelpers[i].setVisibility(View.GONE);
        }
        if (bidCount != 0) {
            refreshHelpers[tab].setVisibility(View.VISIBLE);
            refreshHelpers[tab].setRefreshEnabled(true);
            this.adapters[tab].notifyDataSetChanged();
        } else {
            vg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists begin hidden and cannot be pulled until the first non-empty result; the adapter's tab
     * index ties it to the matching loader.
     */
    private void initListView(int tabIndex) {
        PullToRefreshListView lv = (PullToRefreshListView) this.rootView.findViewById(listViewIds[tabIndex]);

        this.refreshHelpers[tabIndex] = new OtherBidsRefreshHelper(this, lv);
        this.refreshHelpers[tabIndex].setRefreshEnabled(false);
        this.refreshHelpers[tabIndex].setVisibility(View.GONE);

        this.adapters[tabIndex] = new OtherBidListAdapter();

        this.adapters[tabIndex].setTabIndex(tabIndex);
        this.refreshHelpers[tabIndex].setAdapter(adapters[tabIndex]);
    }

    /**
     * A tab whose bit is set is redrawn from its loader's current data without a request;
     * otherwise it is fetched.
     */
    void switchToTab(int tab) {
        currentTab = tab;
        if (isTabLoaded(currentTab)) {
            refreshTab(currentTab);
        } else {
            loadCurrentTab(true);
        }
    }

    /**
     * Zeroing the mask forces every tab to fetch on its next showing, though only the current one
     * is fetched here.
     */
    final void reload() {
        loadedTabs = 0;
        loadCurrentTab(true);
    }

    private void loadCurrentTab(boolean isReset) {
        if (this.loadStarted == 0) {
            showLoading(true, false);
        }
        // Clearing the bit first means a switch back to this tab during the request fetches anew
        // rather than redrawing old data.
        setTabLoaded(currentTab, false);
        fetchBids(isReset);
    }

    private void fetchBids(boolean isReset) {
        // The fragment registers as the loader's listener, so results arrive in onDataLoaded; the
        // loader is then reused on later loads of this tab.
        if (bidLoaders[currentTab] == null) {
            bidLoaders[currentTab] = new BidListLoader();
            bidLoaders[currentTab].setLoadType(loaderTypes[currentTab]);
            bidLoaders[currentTab].setListener(this);
            bidLoaders[currentTab].setGameData(gameData);
        }
        bidLoaders[currentTab].reset();
        bidLoaders[currentTab].load(isReset);
    }

    /**
     * The bit set here belongs to the tab current at callback time, which may differ from the tab
     * that issued the request. The success flag is not consulted; only the loader's count shapes
     * the display.
     */
    @Override
    public void onDataLoaded(Object retObject, boolean isSucc) {
        showLoading(false, false);
        setTabLoaded(currentTab, true);

        // If the view is gone by the time the result arrives, only the bit is updated.
        if (isViewAlive()) {
            if (this.refreshHelpers[currentTab].isRefreshing()) {
                refreshHelpers[currentTab].onRefreshComplete();
            }

            refreshTab(currentTab);
        }
    }

    private int getCurrentTab() {
        return currentTab;
    }

    /**
     * A hidden root only records the tab; onTabSelected later fetches it when its bit is clear.
     */
    public void showTab(int tab) {
        if (this.rootView.getVisibility() == View.VISIBLE) {
            switchToTab(tab);
        } else {
            currentTab = tab;
        }
    }

    private boolean isTabLoaded(int tab) {
        // Each tab owns bit 1 << tab: with loadedTabs equal to 1, tab 0 reads as loaded and any
        // other tab does not.
        return ((loadedTabs & (1 << tab)) != 0);
    }

    private void setTabLoaded(int tab, boolean loaded) {
        if (loaded) {
            loadedTabs = loadedTabs | (1 << tab);
        } else {
            loadedTabs = loadedTabs & ~(1 << tab);
        }
    }

    private int getBidCount(int tab) {
        // The adapter may ask before the loader exists; it then gets 0 rows.
        int count = 0;
        if (bidLoaders[tab] != null) {
            count = bidLoaders[tab].getCount();
        }
        return count;
    }

    private BidItem getBid(int tab, int position) {
        // Reached only through getView for positions under a nonzero count, so the loader is
        // already there.
        return bidLoaders[tab].getBid(position);
    }

    /**
     * Pull-to-refresh zeroes the mask, so switchToTab always refetches the current tab.
     */
    @Override
    public void onRefresh() {
        loadedTabs = 0;

        switchToTab(currentTab);
    }

    /**
     * Leaving clears the current tab's bit, forcing a reload on the next onTabSelected.
     */
    @Override
    public void onLeave(Class<?> toFragment) {
        setTabLoaded(currentTab, false);
    }

    /**
     * Rows come straight from the loader for the adapter's tab index, so the row count tracks the
     * loader after each notifyDataSetChanged.
     */
    class OtherBidListAdapter extends BaseAdapter {

        private int tabIndex = DEFAULT_TAB;

        public OtherBidListAdapter() {

        }

        public void setTabIndex(int index) {
            tabIndex = index;
        }

        @Override
        public int getCount() {
            return getBidCount(tabIndex);
        }

        /**
         * Clicks get their bid from view tags, so getItem is not relied on.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private View createItemView() {
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.bid_item, null);
            return view;
        }

        private void bindBidAt(View view, int position) {
            bindBid(view, getBid(tabIndex, position));
        }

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

        private void bindBid(View view, BidItem bid) {
            // Tagging the row, the button and the container lets whichever was clicked pass its
            // bid to clickListener.
            view.setTag(bid);
            TextView title = (TextView) view.findViewById(R.id.bid_title);
            title.setText(bid.getTitle());

            TextView price = (TextView) view.findViewById(R.id.bid_price);

            price.setText("悬赏价: " + bid.getPrice());

            TextView category = (TextView) view.findViewById(R.id.bid_additionalInfo);
            category.setText(bid.getAdditionalInfo());

            TextView summary = (TextView) view.findViewById(R.id.bid_summary);
            String content = bid.content;
            // Empty content becomes 无; otherwise TextUtil.truncate is applied with a limit of 20.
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

            QuoteRecord quote = OtherBidsFrag.findMyQuote(bid);
            if (quote != null) {
                // With a found quote whose quote_price is 80 the button reads 我的报价:80元; a missing
                // quote_price shows 0.
                String quotePrice = quote.getString("quote_price", "0");
                btn.setText(String.format("我的报价:%s元", quotePrice));
            } else {
                btn.setText("去报价");
            }
            btn.setOnClickListener(clickListener);

            View container = view.findViewById(R.id.bid_item_container);
            container.setTag(bid);
            container.setOnClickListener(clickListener);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is rebound completely, so no tag or text from its earlier bid
            // survives.
            if (view == null) {
                view = createItemView();
            }
            bindBidAt(view, position);

            return view;
        }


    }

    /**
     * Returns the first quote in order whose quote_uuid equals the user's id, or null if there is
     * none or the bid has no quotes.
     */
    public static final QuoteRecord findMyQuote(BidItem bid) {

        int quoteCount = bid.getQuoteCount();
        UserInfo userInfo = GameApp.getUserManager(null).getUserInfo();
        // An alternate uuid takes the place of the plain uuid whenever the user has one.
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
}
