/*
 * Fetches the signed-in user's bank cards from the mall host and keeps them with one card marked
 * as selected. requestCards sends a GET through HttpRequest, and its BankCardRequestCallback
 * passes the reply to onResponse. onResponse parses the items into cards, uses selectDefault to
 * mark the card whose key matches the one saved in the user data (or else the first card), and
 * then calls the BankCardCallback. update can swap the context and callback between requests.
 */
package com.telralor.game.user;

import android.content.Context;

import com.telralor.game.GameApp;
import com.telralor.game.data.HttpRequest;
import com.telralor.game.data.net.ServerUrls;
import com.telralor.game.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardManager {
    /**
     * Records whether the last reply arrived, not whether it parsed.
     */
    boolean refreshed = false;

    ArrayList<BankCard> cards = new ArrayList<BankCard>();

    private Context context = null;
    private BankCardCallback callback;


    public static class BankCard {
        public int userBankId;
        public int bankId;
        public String cardNo;
        public String bankName;
        public String bankImageUrl;
        public String realName;

        public Boolean selected = false;

        /**
         * Joins the numeric bank id and the card number: bank 3 with card "1234" gives "31234".
         * selectDefault compares this key with the one stored in user data.
         */
        public String getKey() {
            return this.bankId + this.cardNo;
        }

        /**
         * A number longer than 12 characters keeps its first 6 and last 4 characters and stars the
         * rest, so "1234567890123456" gives "123456******3456". A number of 12 or fewer characters
         * is returned unchanged.
         */
        public String getMaskedCardNo() {
            String mask = this.cardNo;

            if (mask.length() > 12) {
                String front = mask.substring(0, 6);
                String tail = mask.substring(mask.length() - 4);
                StringBuilder builder = new StringBuilder();
                int replaceCount = mask.length() - 10;
                for (int count = 0; count < replaceCount; count++) {
                    builder.append('*');
                }

                mask = front + builder + tail;
            }

            return mask;
        }
    }

    public interface BankCardCallback {
        void onResult(boolean success);
    }


    public BankCardManager(Context context, BankCardCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Later replies go to the new callback, and selectDefault reads user data through the new
     * context.
     */
    public void update(Context context, BankCardCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void requestCards() {
        HttpRequest request = new HttpRequest();
        request.setListener(new BankCardRequestCallback(this));
        request.setNeedLogin(true);
        String url = String.format("%s/mall/index.php/bank/get_user_bank_list", ServerUrls.MALL_HOST);
        request.setUrl(url);
        request.setMethod(HttpRequest.METHOD_GET);
        request.send();
    }

    /**
     * With no callback set, the reply is ignored entirely, including the refreshed flag. A
     * transport success can still end as false when parseCards rejects the body.
     */
    public void onResponse(String response, boolean success) {
        if (this.callback != null) {
            this.refreshed = success;
            if (success) {
                success = this.parseCards(response);
            }
            this.callback.onResult(success);
        }
    }


    /**
     * Returns the card to treat as selected and sets its selected flag: the card whose key equals
     * the saved key, or else the first card. Returns null for a null or empty list, and leaves the
     * flags on other cards as they are.
     */
    public BankCard selectDefault(ArrayList<BankCard> list) {
        BankCard card = null;
        if (list != null) {
            int count = list.size();
            if (count > 0) {
                BankCard beforeSelected = null;
                String curKey = GameApp.getUserData(this.context).getBankCardKey();
                if (!curKey.isEmpty()) {
                    for (int index = 0; index < count; index++) {
                        BankCard current = list.get(index);
                        if (curKey.equals(current.getKey())) {
                            beforeSelected = current;
                            current.selected = true;
                            card = beforeSelected;
                            break;
                        }
                    }
                    if (beforeSelected == null) {
                        beforeSelected = list.get(0);
                        beforeSelected.selected = true;
                    }
                    card = beforeSelected;
                } else {
                    card = list.get(0);
                    card.selected = true;
                }
            }
        }

        return card;
    }

    /**
     * Clears the list before anything else, so a reply whose status is not 1 leaves no cards. A
     * missing items array throws and returns false. The return value of selectDefault is not kept,
     * because getSelectedCard later finds the chosen card through its flag.
     */
    boolean parseCards(String response) {
        boolean ret = true;

        try {
            this.cards.clear();
            JSONObject root = new JSONObject(response);
            int status = JsonUtil.getInt(root, "status");
            if (status != 1) {
                return false;
            }

            JSONArray array = root.getJSONArray("items");
            if (array != null && array.length() > 0) {
                int count = array.length();
                for (int index = 0; index < count; index++) {
                    JSONObject item = array.getJSONObject(index);
                    BankCard card = new BankCard();
                    card.userBankId = JsonUtil.getInt(item, "user_bank_id");
                    card.bankId = JsonUtil.getInt(item, "bank_id");
                    card.cardNo = JsonUtil.getString(item, "card_no");
                    card.bankName = JsonUtil.getString(item, "bank_name");
                    card.bankImageUrl = JsonUtil.getString(item, "bank_img");
                    card.realName = JsonUtil.getString(item, "real_name");
                    this.cards.add(card);
                }
            }

            this.selectDefault(this.cards);
        } catch (JSONException e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }


    boolean isRefreshed() {
        return this.refreshed;
    }

    public ArrayList<BankCard> getCards() {
        return this.cards;
    }

    /**
     * Returns the first card with selected set, or else the first card, or null when the list is
     * empty.
     */
    public BankCard getSelectedCard() {
        if (this.cards != null) {
            int count = this.cards.size();
            for (int index = 0; index < count; index++) {
                BankCard card = this.cards.get(index);
                if (card.selected) {
                    return card;
                }
            }

            if (count > 0) {
                return this.cards.get(0);
            }
        }

        return null;
    }
}
