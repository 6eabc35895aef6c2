/*
 * Walks the membership area from RechargeActivity against StandInServer data. It covers loading
 * gold, lotteries, gold items and packages; data errors; lottery draws; buying gold; subscribing
 * to and cancelling a monthly package; listing a package's songs; and the chart and record
 * buttons. setUp resets the static VipConstant.goldNum to 0, and openRecharge waits until the
 * screen shows 100 gold. Each screen is reached through next, which consumes the intent the
 * previous screen started and builds the target activity from it. Results travel back down the
 * chain through receiveResult on intents saved earlier with peek calls.
 */
package com.fenvatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.almevo.R;
import com.almevo.StandIns;
import com.cmsc.cmmusic.common.StandInBilling;
import com.zendarel.openmusic.vip.ContentItem;
import com.zendarel.openmusic.vip.GoldItem;
import com.zendarel.openmusic.vip.VipConstant;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The membership area, each job from RechargeActivity's start, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

	/**
	 * Set by openRecharge or expectDataError and read by draw, so draw needs one of them called
	 * first.
	 */
	private RechargeActivity recharge;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		// goldNum is a static field, so it is reset before each test rather than kept from an
		// earlier one.
		VipConstant.goldNum = 0;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * First waits for both lists to fill with the stub's two rows each and the loading dialog to
	 * close, then for the gold count to read 100.
	 */
	private void openRecharge() throws Exception {
		recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		final ListView lotteries = (ListView) recharge.findViewById(R.id.choujiang_list);
		final ListView packages = (ListView) recharge.findViewById(R.id.content_list);
		StandIns.waitUntil(() -> lotteries.getAdapter().getCount() == 2 && packages.getAdapter().getCount() == 2
				&& !ShadowDialog.getLatestDialog().isShowing());
		StandIns.waitUntil(() -> "100".equals(text(recharge, R.id.vip_scon_left_txt)));
	}

	/**
	 * getNextStartedActivity removes the intent from the queue, so a second next call returns the
	 * following started screen; building from that same intent carries its extras to the new
	 * activity.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void theScreenLoadsGoldLotteriesItemsAndPackages() throws Exception {
		openRecharge();
		// Loading the screen also stores the account name in the static VipConstant.userName.
		assertEquals(StandIns.USER, VipConstant.userName);
		assertEquals(2, ((GridView) recharge.findViewById(R.id.gridview)).getAdapter().getCount());
		View lottery = row((ListView) recharge.findViewById(R.id.choujiang_list), 1);
		// Lottery row 1 costs 50 gold, which the draw test below relies on.
		assertEquals("50金币", ((TextView) lottery.findViewById(R.id.area_money)).getText().toString());
		View pack = row((ListView) recharge.findViewById(R.id.content_list), 0);
		assertEquals("Monthly pack A", ((TextView) pack.findViewById(R.id.name)).getText().toString());
		// An unsubscribed package shows the subscribe label on its action button.
		assertEquals(recharge.getString(R.string.vip_list_content_subscribe),
				((TextView) pack.findViewById(R.id.op_btn)).getText().toString());
	}

	/**
	 * Writes data to a temp JSON file and restarts the server with it. Toasts are reset so only
	 * this screen's toast is checked, and the test waits for the loading dialog to close before
	 * reading it.
	 */
	private void expectDataError(JSONObject data) throws Exception {
		File file = File.createTempFile("rmmsc", ".json");
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		StandInServer.start(Integer.getInteger("stub.port"), file, StandIns.FILES);
		ShadowToast.reset();
		recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		StandIns.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(recharge.getString(R.string.dataerror), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMalformedOrFailedReplyShowsTheDataError() throws Exception {
		String text = new String(Files.readAllBytes(new File("stubs/standin/rmmsc.json").toPath()), StandardCharsets.UTF_8);
		JSONObject malformed = new JSONObject(text);
		// A non-numeric price makes the reply unreadable by the app while the server still
		// answers.
		malformed.getJSONArray("month").getJSONObject(0).put("price", "three");
		expectDataError(malformed);
		// a product the server cannot read makes it fail the request (HTTP 500)
		JSONObject failing = new JSONObject(text);
		failing.getJSONArray("single").put("not a product");
		expectDataError(failing);
	}

	/**
	 * Remembers the latest dialog before clicking, so the wait ends only when a new result dialog
	 * appears. It then confirms that dialog and returns its message.
	 */
	private String draw(int position) throws Exception {
		final Dialog before = ShadowDialog.getLatestDialog();
		row((ListView) recharge.findViewById(R.id.choujiang_list), position).findViewById(R.id.area_raffle).performClick();
		StandIns.waitUntil(() -> ShadowDialog.getLatestDialog() != before);
		Dialog result = ShadowDialog.getLatestDialog();
		result.findViewById(R.id.ok).performClick();
		assertFalse(result.isShowing());
		return ((TextView) result.findViewById(R.id.msg)).getText().toString();
	}

	@Test
	public void aLotteryCostsGoldAndIsRefusedWhenGoldIsShort() throws Exception {
		openRecharge();
		// Gold goes 100, then 50 after the first draw of the 50-gold lottery, then 0 after the
		// second; with 0 left, lottery 0 is refused and gold stays 0.
		assertTrue(draw(1).contains("Music gift pack"));
		assertEquals("50", text(recharge, R.id.vip_scon_left_txt));
		draw(1);
		assertEquals("0", text(recharge, R.id.vip_scon_left_txt));
		assertTrue(draw(0).contains("Not enough gold"));
		assertEquals("0", text(recharge, R.id.vip_scon_left_txt));
	}

	@Test
	public void buyingAGoldItemPaysOrdersAndCompletes() throws Exception {
		openRecharge();
		GridView grid = (GridView) recharge.findViewById(R.id.gridview);
		// Picks gold item 1, the 50-gold one, which opens the payment screen.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		final OrderPaymentActivity pay = next(recharge, OrderPaymentActivity.class);
		assertEquals("50 gold", text(pay, R.id.business_name));
		assertEquals("5.0元", text(pay, R.id.business_price));
		assertEquals("Buy 50 gold", text(pay, R.id.user_right));

		pay.findViewById(R.id.pay_btn).performClick();
		// Unpaid billing gives exactly one toast carrying the not-paid code; no screen starts and
		// payment stays open.
		StandIns.waitUntil(() -> ShadowToast.shownToastCount() == 1);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("resCode:" + StandInBilling.RES_NOT_PAID));
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertFalse(pay.isFinishing());

		StandInBilling.setPaid(true);
		pay.findViewById(R.id.pay_btn).performClick();
		StandIns.waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// 150 is the starting 100 plus the 50 just bought.
		assertEquals(150, VipConstant.goldNum);
		// peek leaves the intent queued for next and keeps a copy. That copy builds a second
		// completion screen for the back-key check and routes the 1000 result back to payment.
		Intent toComplete = shadowOf(pay).peekNextStartedActivityForResult().intent;
		OrderCompleteActivity done = next(pay, OrderCompleteActivity.class);
		assertTrue(text(done, R.id.pay_desc).contains("成功订购50 gold业务"));
		done.findViewById(R.id.ok_btn).performClick();
		// Both the OK button and the back key end the completion screen with result code 1000.
		assertEquals(1000, shadowOf(done).getResultCode());
		OrderCompleteActivity backed = Robolectric.buildActivity(OrderCompleteActivity.class, toComplete).setup().get();
		backed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(backed.isFinishing());
		assertEquals(1000, shadowOf(backed).getResultCode());
		// Delivering 1000 to payment makes it finish with 1000 as well, passing the result down
		// the chain.
		shadowOf(pay).receiveResult(toComplete, 1000, null);
		assertTrue(pay.isFinishing());
		assertEquals(1000, shadowOf(pay).getResultCode());
	}

	@Test
	public void aMonthlyPackageIsBoughtThenCancelled() throws Exception {
		openRecharge();
		final ListView packages = (ListView) recharge.findViewById(R.id.content_list);
		row(packages, 0).findViewById(R.id.op_btn).performClick();
		// Peeked and kept so the 1000 result can later be delivered to recharge for this request.
		Intent toMonthly = shadowOf(recharge).peekNextStartedActivityForResult().intent;
		MonthlyPaymentActivity monthly = next(recharge, MonthlyPaymentActivity.class);
		assertEquals(monthly.getString(R.string.vip_activity_buy_txt), text(monthly, R.id.title));
		assertEquals(monthly.getString(R.string.vip_confirm_subscribe_btn_txt), text(monthly, R.id.ok_btn));

		StandInBilling.setPaid(true);
		monthly.findViewById(R.id.ok_btn).performClick();
		final OrderPaymentActivity pay = next(monthly, OrderPaymentActivity.class);
		pay.findViewById(R.id.pay_btn).performClick();
		StandIns.waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals("订购成功", ShadowToast.getTextOfLatestToast());
		// Subscribing moves goldNum from 100 to 130, and cancelling below brings it back to 100.
		assertEquals(130, VipConstant.goldNum);
		assertTrue(text(next(pay, OrderCompleteActivity.class), R.id.pay_desc).contains("成功订购Monthly pack A业务"));

		// the 1000 result goes back down the chain, and the list asks queryCPMonth again
		shadowOf(recharge).receiveResult(toMonthly, 1000, null);
		// Polls because the list reloads in the background after the result arrives.
		StandIns.waitUntil(() -> ((ContentItem) packages.getAdapter().getItem(0)).isSubscribed());
		assertEquals(recharge.getString(R.string.vip_list_content_unsubscribe),
				((TextView) row(packages, 0).findViewById(R.id.op_btn)).getText().toString());

		// Clicking the same button on a subscribed package opens the payment screen in its cancel
		// form.
		row(packages, 0).findViewById(R.id.op_btn).performClick();
		final MonthlyPaymentActivity cancel = next(recharge, MonthlyPaymentActivity.class);
		assertEquals(cancel.getString(R.string.vip_activity_unsubscribe_txt), text(cancel, R.id.title));
		assertEquals(cancel.getString(R.string.vip_confirm_unsubscribe_btn_txt), text(cancel, R.id.ok_btn));
		cancel.findViewById(R.id.ok_btn).performClick();
		// Cancelling finishes on its own after the server replies, so the test polls rather than
		// checking at once.
		StandIns.waitUntil(() -> cancel.isFinishing());
		assertEquals(1000, shadowOf(cancel).getResultCode());
		assertEquals(100, VipConstant.goldNum);
		assertFalse(StandInBilling.isSubscribed(((ContentItem) packages.getAdapter().getItem(0)).getServiceId()));
	}

	@Test
	public void aPackageListsItsSongs() throws Exception {
		openRecharge();
		// Package row 1 is used here; its first song's download button is disabled.
		row((ListView) recharge.findViewById(R.id.content_list), 1).findViewById(R.id.op_btn).performClick();
		MonthlyPaymentActivity monthly = next(recharge, MonthlyPaymentActivity.class);
		monthly.findViewById(R.id.song_btn).performClick();
		MonthMusicActivity songs = next(monthly, MonthMusicActivity.class);
		final ListView list = (ListView) songs.findViewById(R.id.gdColumn);
		StandIns.waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("小苹果", ((TextView) row(list, 0).findViewById(R.id.music_name)).getText().toString());
		assertFalse(row(list, 0).findViewById(R.id.download_btn).isEnabled());
	}

	@Test
	public void chartAndRecordButtonsOpenTheirScreens() throws Exception {
		openRecharge();
		// Only the started intent is checked; the chart screen is not built.
		recharge.findViewById(R.id.migubangdan).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
		recharge.findViewById(R.id.vip_record).performClick();
		WinRecordActivity record = next(recharge, WinRecordActivity.class);
		assertEquals(record.getString(R.string.vip_scon_no_record), text(record, R.id.text));
		record.findViewById(R.id.back_image_button).performClick();
		assertTrue(record.isFinishing());
	}
}
