/*
 * Drives the older current-deposit screens by launching each one straight from an intent, then
 * checks what it shows and which screen each button starts. Every test builds a member with a
 * balance, sets any holdings before logging in, and reads back texts, dialogs and started intents.
 * What the member holds at login is what the screens later display.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.zalrelor.qian100.activity.home.CurrentFinancialActivity;
import com.zalrelor.qian100.activity.home.FinalTransferInActivity;
import com.zalrelor.qian100.activity.home.StandGuardBaoActivity;
import com.zalrelor.qian100.activity.home.TransferInActivity;
import com.zalrelor.qian100.activity.home.TransferOutActivity;

import org.junit.Test;

import server.State;

/**
 * The current-deposit products and transfer-in on the older screens that nothing starts, started
 * by intent as the host would.
 */
public class BaoLegacyTest extends InvestTestBase {

    @Test
    public void productListShowsBothProductsAndOpensEach() {
        // Passing null launches the product list with no extras. The shared check then expects
        // both products to be listed and each row to open its own screen.
        showsAndOpensBothCurrentProducts(launch(CurrentFinancialActivity.class, null));
    }

    @Test
    public void standGuardScreenShowsBothHoldingsAndLeadsToTransfers() {
        State.Member m = member(2000);
        // Only the first holding is set, so it reads 100.00元 while the second reads 0.00元 beside
        // its 7.2% rate.
        m.guardBao = 100;
        login(m);
        framesByTime();
        StandGuardBaoActivity stand = launch(StandGuardBaoActivity.class, null);
        waitShown(stand, "100.00元");
        assertShows(stand, "站岗宝", "6.5%", "0.00元", "7.2%");
        // 转入 asks which of the two to pay into.
        stand.findViewById(R.id.layout_transfer_in).performClick();
        waitDialog("请选择站岗模式");
        // Picking the first mode in the dialog starts the transfer-in screen with type 0.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout_pact).performClick();
        Intent in = nextStarted();
        assertEquals(TransferInActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(0, in.getIntExtra("type", -1));
        // 转出 offers the two accounts once the holdings are read.
        waitShown(() -> {
            stand.findViewById(R.id.layout_transfer_out).performClick();
            return org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow() != null;
        });
        // Row 1 of the popup starts the transfer-out screen with position 1, the second account.
        clickRow(popupList(), 1);
        Intent out = nextStarted();
        assertEquals(TransferOutActivity.class.getName(), out.getComponent().getClassName());
        assertEquals(1, out.getIntExtra("position", -1));
    }

    @Test
    public void finalTransferInChecksTheAmountAgainstTheBalance() {
        State.Member m = member(2000);
        login(m);
        FinalTransferInActivity in = launch(FinalTransferInActivity.class,
                new Intent(app(), FinalTransferInActivity.class).putExtra("type", 1));
        assertShows(in, "站岗宝转入");
        // Each pair is an amount and the dialog it must raise: an empty field asks for an amount,
        // and 2000.5 is half a unit over the 2000 balance, so it hits the balance check.
        String[][] refused = {{"", "请填写您要转入的金额"}, {"2000.5", "您的余额不足"}};
        for (String[] r : refused) {
            ((EditText) in.findViewById(R.id.et_transfer_in_money)).setText(r[0]);
            in.findViewById(R.id.btn_transfer_in).performClick();
            waitDialog(r[1]);
        }
    }
}
