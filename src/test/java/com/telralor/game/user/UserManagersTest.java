/*
 * Every callback appends a line to the events list, and await runs one request and blocks until a
 * new line arrives. Each test therefore reads as a series of requests followed by one check on the
 * recorded order of outcomes.
 */
package com.telralor.game.user;

import static org.junit.Assert.*;

import com.telralor.game.CacheStore;
import com.telralor.game.GameApp;
import com.telralor.game.MallStandIn;
import com.telralor.game.data.UserInfoCallback;
import java.util.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** UserInfoManager, BankCardManager and CouponInfo. */
@RunWith(RobolectricTestRunner.class)
public class UserManagersTest {
    @ClassRule
    public static final ExternalResource mall = MallStandIn.perClass();

    final List<String> events = new ArrayList<>();
    final UserInfoCallback callback = new UserInfoCallback() {
        public boolean isActive() { return true; }
        public void onInfoLoaded(boolean ok) { events.add("loaded " + ok); }
        public void onInfoUpdated(boolean ok) { events.add("updated " + ok); }
    };
    final UserInfoManager manager = new UserInfoManager(null, callback);
    final BankCardManager cards = new BankCardManager(null, ok -> events.add("cards " + ok));


    /**
     * Takes the count before running the request, so an event already in the list cannot end the
     * wait early.
     */
    private void await(Runnable request) throws Exception {
        int n = events.size();
        request.run();
        MallStandIn.waitUntil(() -> events.size() > n);
    }

    @Test
    public void fetchesAndSendsOnlyListedKeys() throws Exception {
        MallStandIn.login("seller01", "123456");
        await(manager::fetchInfo);
        assertEquals("老张卖号", manager.getValue("nickname"));
        assertTrue(manager.isComplete());
        // storeValue changes only the local copy, as the later fetch shows: qq is set to 999 here
        // but never sent, so the server value 12345678 comes back.
        manager.storeValue("mail", "new@example.com");
        manager.storeValue("qq", "999");
        manager.storeValue("weixin", "wx2");
        assertEquals("999", manager.getValue("qq"));
        await(() -> manager.updateInfo(callback, new String[] {"mail"}));
        // Only listed keys are sent: the unknown key none is passed over and still reports
        // success, and weixin reaches the server while qq does not.
        await(() -> manager.updateKeyInfo(callback, new String[] {"none", "weixin"}));
        await(manager::fetchInfo);
        assertEquals(Arrays.asList("loaded true", "updated true", "updated true", "loaded true"), events);
        assertEquals("new@example.com", manager.getValue("mail"));
        assertEquals("wx2", manager.getValue("weixin"));
        assertEquals("12345678", manager.getValue("qq"));
    }

    @Test
    public void incompleteProfileAndFailedAnswers() throws Exception {
        MallStandIn.login("buyer02", "654321");
        await(manager::fetchInfo);
        assertFalse(manager.isComplete());
        // Releasing the login makes the following fetch and update report false, while the earlier
        // fetch succeeded with an incomplete profile.
        GameApp.getLoginManager(null).release();
        await(manager::fetchInfo);
        await(() -> manager.updateInfo(callback, new String[] {"nickname"}));
        // A body that is not JSON counts as a failed load even when the transport reported
        // success.
        manager.onFetched("<html>", true);
        assertEquals(Arrays.asList("loaded true", "loaded false", "updated false", "loaded false"), events);
    }

    @Test
    public void keptBankCardKeySelectsItsCard() throws Exception {
        MallStandIn.login("seller01", "123456");
        // The kept value is one leading character followed by a card number; the manager selects
        // the card whose number matches the rest, 6228480012345678 here.
        CacheStore.put(UserData.BANK_CARD_KEY, "56228480012345678");
        await(cards::requestCards);
        assertEquals(Arrays.asList("cards true"), events);
        assertEquals("6228480012345678", cards.getSelectedCard().cardNo);
        // Masking keeps the first six and last four digits and stars the nine between them.
        assertEquals("622202*********0123", cards.getCards().get(0).getMaskedCardNo());
    }

    @Test
    public void firstCardWithoutKeptKeyAndNoneLoggedOut() throws Exception {
        MallStandIn.login("seller01", "123456");
        await(cards::requestCards);
        assertTrue(cards.getCards().get(0).selected);
        // A kept key that matches no card leaves the first card selected, and only that card.
        CacheStore.put(UserData.BANK_CARD_KEY, "39");
        await(cards::requestCards);
        assertTrue(cards.getCards().get(0).selected);
        assertFalse(cards.getCards().get(1).selected);
        GameApp.getLoginManager(null).release();
        await(cards::requestCards);
        assertEquals(Arrays.asList("cards true", "cards true", "cards false"), events);
        assertTrue(cards.getCards().isEmpty());
    }

    @Test
    public void parsesCouponOnlyWithId() throws Exception {
        CouponInfo c = CouponInfo.parse(new JSONObject("{user_coupon_id:'7',title:'T',isexpire:1,start_date:'s',"
                + "end_date:'e',type:2,discount:'9.5',min_buy_amount:100,game:'g',seller_uuid:'u',claim:3,"
                + "use_date:'d',use_condition:'c'}"));
        // isexpire 1 becomes true, min_buy_amount becomes the double 100.0, and claim maps to
        // claimCount; the lenient JSON accepts unquoted keys.
        assertEquals("[7, T, true, s, e, 2, 9.5, 100.0, g, u, 3, d, c]", Arrays.asList(c.id, c.title, c.expired,
                c.startDate, c.endDate, c.type, c.discount, c.minBuyAmount, c.game, c.sellerUuid, c.claimCount,
                c.useDate, c.useCondition).toString());
        // Without user_coupon_id the parse gives null instead of a partly filled coupon.
        assertNull(CouponInfo.parse(new JSONObject("{title:'T'}")));
    }
}
