/*
 * Quote screen for one bid. The owner sets the bid and the source fragment before the view is
 * created. createView fills in the bid's text and this user's earlier quote, if any. Submitting
 * POSTs the typed price, and onResponse shows it as the user's price when the server's status is
 * 1. When the fragment is removed, it asks the source fragment to select tab 0 again.
 */
package com.telralor.game.ui.main.bid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.core.QuoteRecord;
import com.telralor.game.core.common.TabListener;
import com.telralor.game.core.common.bid.BidItem;
import com.telralor.game.core.gamedata.source.GameDataSource;
import com.telralor.game.data.HttpRequest;
import com.telralor.game.data.RequestCallback;
import com.telralor.game.data.net.ServerUrls;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.util.ResponseChecker;
import com.telralor.game.zhibo.R;

/**
 * A bid with this user's quote, where the user quotes a price. Going back from it selects the
 * source list's tab again, which loads it anew.
 */
public class BidQuoteFragment extends FragmentRoot implements RequestCallback {
    GameDataSource gameData;
    /**
     * Read in createView with no null check, so setBid must come before the view is built.
     */
    private BidItem bid;
    /**
     * Only used when it implements TabListener; any other fragment is ignored.
     */
    private Fragment sourceFragment;

    private TextView myPriceText;
    private EditText priceEdit;
    private String sentPrice;

    public void setGameData(GameDataSource gameData) {
        this.gameData = gameData;
    }

    public void setBid(BidItem bid) {
        this.bid = bid;
    }

    public void setSourceFragment(Fragment sourceFragment) {
        this.sourceFragment = sourceFragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bid_quote, container, false);
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("报价");
        titleBar.showBackButton();

        ((TextView) view.findViewById(R.id.quote_bid_title)).setText(bid.getTitle());
        ((TextView) view.findViewById(R.id.quote_bid_detail)).setText(
                "悬赏价: " + bid.getPrice() + "\n" + bid.getAdditionalInfo() + "\n内容: " + bid.content);
        myPriceText = (TextView) view.findViewById(R.id.quote_my_price);
        // With no earlier quote the text reads as not yet quoted. A record without quote_price
        // shows "0".
        QuoteRecord quote = MyJoinBidsFrag.findMyQuote(bid);
        showMyPrice(quote == null ? null : quote.getString("quote_price", "0"));

        priceEdit = (EditText) view.findViewById(R.id.quote_price_et);
        view.findViewById(R.id.quote_submit_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitQuote();
            }
        });
        return view;
    }

    private void showMyPrice(String price) {
        // For example, price "25" shows as "我的报价:25元".
        myPriceText.setText(price == null ? "尚未报价" : String.format("我的报价:%s元", price));
    }

    private void submitQuote() {
        // Kept so that onResponse shows the price that was actually sent. A second submit before
        // the answer replaces it.
        sentPrice = priceEdit.getText().toString().trim();
        // The text is trimmed first, so a price of only spaces counts as empty and sends nothing.
        if (sentPrice.isEmpty()) {
            ToastUtil.show(getActivity(), "请输入报价");
            return;
        }
        // Sends the bid id and the price as POST parameters, with this fragment receiving the
        // answer in onResponse.
        HttpRequest request = new HttpRequest(ServerUrls.MALL_HOST + "/mall/index.php/bid/quote", true, HttpRequest.METHOD_POST);
        request.addParam("bid_id", bid.id);
        request.addParam("price", sentPrice);
        request.setListener(this);
        request.send();
    }

    @Override
    public boolean isActive() {
        // True only while the view exists, so answers arriving later can be recognised as stale.
        return isViewAlive();
    }

    @Override
    public void onResponse(Object sender, String response, boolean success) {
        // Success needs both a delivered response and a JSON body whose status is 1. Anything
        // else, including unparsable text, shows failure.
        if (success && ResponseChecker.checkResponse(null, response)) {
            showMyPrice(sentPrice);
            ToastUtil.show(getActivity(), "报价成功");
        } else {
            ToastUtil.show(getActivity(), "报价失败");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // isRemoving separates a real removal, such as going back, from a view torn down while the
        // fragment stays. super runs first, so the loading dialog is already gone. Tab index 0 is
        // always passed.
        if (isRemoving() && sourceFragment instanceof TabListener) {
            ((TabListener) sourceFragment).onTabSelected(0);
        }
    }
}
