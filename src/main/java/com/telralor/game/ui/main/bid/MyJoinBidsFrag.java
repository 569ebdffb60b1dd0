/*
 * Shows the bids the signed-in user has joined in a pull-to-refresh list, and asks for a login
 * first when nobody is signed in. Tab-indexed parallel arrays hold a list id, a loader type, a
 * refresh helper, an adapter and a lazily created BidListLoader, and an int bitmask records which
 * tabs hold loaded data. Control runs createView, setupTabs, switchToTab, loadCurrentTab and
 * fetchBids, then the loader calls onDataLoaded, which marks the tab loaded and calls refreshTab
 * to show either the list or the empty view. Tapping a row or its button opens BidQuoteFragment
 * for that bid.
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
 * 我的竞单
 */
public class MyJoinBidsFrag extends FragmentRoot implements GameDataCallback, TabListener,
        LifecycleListener, GameServiceProvider {
    public static final int DEFAULT_TAB = 0;
    private static final int SECOND_TAB = 1;
    private View rootView;

    /**
     * One loader per tab, created in fetchBids on that tab's first load; entries stay null until
     * then.
     */
    BidListLoader[] bidLoaders;
    private PullToRefreshHelper[] refreshHelpers;
    private BidListAdapter[] adapters;
    private int currentTab = DEFAULT_TAB;
    /**
     * Tab-indexed and parallel to loaderTypes. Its length sizes every per-tab array, so a new tab
     * needs an entry in both.
     */
    private int[] listViewIds = {R.id.myQuotes_lv};
    private int[] loaderTypes = {1};
    GameDataSource gameData;

    private int loadStarted = 0;
    // one bit per tab, set once that tab's data has been loaded
    private int loadedTabs = 0;

    @Override
    public void setGameData(GameDataSource gameData) {
        this.gameData = gameData;
    }

    public MyJoinBidsFrag() {

    }

    @Override
    public boolean isSupported(String interfaceName) {
        return true;
    }

    @Override
    public Object getInterfaceByName(String interfaceName) {
        // Only this one name returns the fragment, through which a caller can reach setGameData;
        // any other name gives null.
        if (interfaceName.equals("IGameDataSetter")) {
            return this;
        }
        return null;
    }

    /**
     * The index argument is ignored. The current tab is reloaded only when its loaded bit is
     * clear, as it is after onLeave, onRefresh or reload.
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

        // Without a login the tabs are not built and the helper, adapter and loader arrays stay
        // null, so nothing that indexes them may run before setupTabs.
        if (GameApp.getLoginManager(null).isLoggedIn() == false) {
            requestLogin();
        } else {
            setupTabs();
        }
        return rootView;
    }

    final void setupTabs() {
        // Arrays and views must exist before switchToTab, since the load callback and refreshTab
        // index all three arrays.
        allocateViews();
        switchToTab(DEFAULT_TAB);
    }

    private void requestLogin() {
        setLoginListener(new MyJoinLoginListener(this));

        LoginActivity.startLogin(getActivity(), MyJoinBidsFrag.this);
    }

    void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("我竞标的悬赏");
        titleBar.showBackButton();
        titleBar.setRightButton(R.drawable.default_ptr_rotate, new MyJoinTitleRefreshListener(this));
    }

    private void allocateViews() {
        this.refreshHelpers = new PullToRefreshHelper[listViewIds.length];
        this.adapters = new BidListAdapter[listViewIds.length];
        this.bidLoaders = new BidListLoader[listViewIds.length];
        for (int i = 0; i < listViewIds.length; ++i) {
            initListView(i);
        }
    }

    private void openBidQuote(BidItem bidItem) {
        BidQuoteFragment f = new BidQuoteFragment();
        f.setGameData(gameData);
        f.setBid(bidItem);
        f.setSourceFragment(this);
        FragmentNavigator.startFragment(this, f, 0, false);
    }

    /**
     * Needs bidLoaders[tab] to exist, which holds once fetchBids has run for that tab. The empty
     * view and every helper are hidden first, then exactly one is shown: the tab's list when it
     * has bids, otherwise the empty view.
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
     * Each list starts hidden with refresh disabled, so nothing is drawn or pullable before its
     * first result. The adapter is given its tab index so it reads the matching loader.
     */
    private void initListView(int tabIndex) {
        PullToRefreshListView lv = (PullToRefreshListView) this.rootView.findViewById(listViewIds[tabIndex]);

        this.refreshHelpers[tabIndex] = new MyJoinRefreshHelper(this, lv);
        this.refreshHelpers[tabIndex].setRefreshEnabled(false);
        this.refreshHelpers[tabIndex].setVisibility(View.GONE);

        this.adapters[tabIndex] = new BidListAdapter();

        this.adapters[tabIndex].setTabIndex(tabIndex);
        this.refreshHelpers[tabIndex].setAdapter(adapters[tabIndex]);
    }

    void switchToTab(int tab) {
        currentTab = tab;
        if (isTabLoaded(currentTab)) {
            refreshTab(currentTab);
        } else {
            loadCurrentTab(true);
        }
    }

    final void reload() {
        // Clearing every bit makes each tab fetch again when next shown, while only the current
        // tab is fetched now.
        loadedTabs = 0;
        loadCurrentTab(true);
    }

    private void loadCurrentTab(boolean isReset) {
        if (this.loadStarted == 0) {
            showLoading(true, false);
        }
        // The bit is cleared before the request, so switching back to this tab while the request
        // is in flight starts a fetch instead of drawing the loader's old bids.
        setTabLoaded(currentTab, false);
        fetchBids(isReset);
    }

    private void fetchBids(boolean isReset) {
        // The loader reports to this fragment through onDataLoaded and is reused for every later
        // load of the same tab.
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
     * The result is credited to whichever tab is current when the callback arrives, not to the tab
     * that started the request. The success flag is not read: the loader's count alone picks list
     * or empty view.
     */
    @Override
    public void onDataLoaded(Object retObject, boolean isSucc) {
        showLoading(false, false);
        setTabLoaded(currentTab, true);

        // The view may have been destroyed while the request ran; then only the loaded bit
        // changes.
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
     * While the root view is hidden the tab is only recorded, and the next onTabSelected loads it
     * if its bit is clear.
     */
    public void showTab(int tab) {
        if (this.rootView.getVisibility() == View.VISIBLE) {
            switchToTab(tab);
        } else {
            currentTab = tab;
        }
    }

    private boolean isTabLoaded(int tab) {
        // Bit n stands for tab n. For tab 0 the mask is 1, so loadedTabs equal to 1 means tab 0 is
        // loaded; tabs 0 to 31 fit in the int.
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
        // Null-safe because the adapter can be asked for its count before the tab's loader exists;
        // it then reports 0 rows.
        int count = 0;
        if (bidLoaders[tab] != null) {
            count = bidLoaders[tab].getCount();
        }
        return count;
    }

    private BidItem getBid(int tab, int position) {
        // No null check: only getView reaches this, and the list calls getView only for positions
        // below a nonzero getBidCount, so the loader exists.
        return bidLoaders[tab].getBid(position);
    }

    @Override
    public void onRefresh() {
        loadedTabs = 0;

        switchToTab(currentTab);
    }

    @Override
    public void onLeave(Class<?> toFragment) {
        setTabLoaded(currentTab, false);
    }

    class BidListAdapter extends BaseAdapter {

        private int tabIndex = DEFAULT_TAB;

        public BidListAdapter() {

        }

        public void setTabIndex(int index) {
            tabIndex = index;
        }

        @Override
        public int getCount() {
            return getBidCount(tabIndex);
        }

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
            // The bid is tagged on the row, the button and the container, so whichever is clicked
            // hands it to clickListener.
            view.setTag(bid);
            TextView title = (TextView) view.findViewById(R.id.bid_title);
            title.setText(bid.getTitle());

            TextView price = (TextView) view.findViewById(R.id.bid_price);

            price.setText("悬赏价: " + bid.getPrice());

            TextView category = (TextView) view.findViewById(R.id.bid_additionalInfo);
            category.setText(bid.getAdditionalInfo());

            TextView summary = (TextView) view.findViewById(R.id.bid_summary);
            String content = bid.content;
            // Empty content shows 无; other content goes through TextUtil.truncate with a limit of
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

            QuoteRecord quote = MyJoinBidsFrag.findMyQuote(bid);
            if (quote != null) {
                // A quote without quote_price shows 0; for a quote_price of 150 the button reads
                // 我的报价:150元.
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
            if (view == null) {
                view = createItemView();
            }
            bindBidAt(view, position);

            return view;
        }
    }

    /**
     * Scans the bid's quotes in order and returns the first whose quote_uuid equals the user's id,
     * or null when none match or the bid has no quotes. Of three quotes where only the second
     * carries the user's id, the second is returned.
     */
    public static final QuoteRecord findMyQuote(BidItem bid) {
        int quoteCount = bid.getQuoteCount();
        UserInfo userInfo = GameApp.getUserManager(null).getUserInfo();
        // An alternate uuid, when present, is used instead of the plain one, so quotes filed under
        // the plain uuid then do not match.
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
