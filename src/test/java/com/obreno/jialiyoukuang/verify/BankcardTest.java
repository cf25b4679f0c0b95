/*
 * Tests bank card binding against the stub server. It covers the AddBankcardActivity form with its
 * code countdown and input checks, the supported-bank dialog, the MyBankCardActivity list with its
 * trailing add row, unbinding on the detail screen, the three-card limit and the refusal to unbind
 * while a loan is open. addCard binds cards through UserInterface_G directly and reads the sent
 * code from the server, which skips the form.
 */
package com.obreno.jialiyoukuang.verify;

import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.activity.*;
import com.obreno.jialiyoukuang.account.adapter.BankcardAdapter;
import com.obreno.jialiyoukuang.account.adapter.SupportBankAdapter;
import com.obreno.jialiyoukuang.account.model.UserInterface_G;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BankcardTest extends VerifyBase {
    private static final String P = "13800000021", CARD = "6222021234567890";

    private static void fill(AddBankcardActivity a, String card, String phone) {
        type(a, R.id.name, NAME);
        type(a, R.id.idCard, ID);
        type(a, R.id.bankCard, card);
        type(a, R.id.bankPhone, phone);
    }

    private static MyBankCardActivity myCards(int expected) {
        MyBankCardActivity m = launch(MyBankCardActivity.class);
        // The list is checked only after the reload settles, so callers pass the number of cards
        // they expect.
        reload(m, expected);
        return m;
    }

    private static void reload(MyBankCardActivity m, int expected) {
        // The clock advances 800 ms before waiting on the refresh spinner, so the reload has
        // started before it is checked.
        advance(800);
        SwipeRefreshLayout refresh = m.findViewById(R.id.refresh);
        await(() -> !refresh.isRefreshing());
        assertEquals(expected, cards(m).getData().size());
    }

    private static BankcardAdapter cards(MyBankCardActivity m) {
        return (BankcardAdapter) ((RecyclerView) m.findViewById(R.id.list)).getAdapter();
    }

    private static View row(MyBankCardActivity m, int position) {
        RecyclerView list = m.findViewById(R.id.list);
        // The row is scrolled to and given 20 ms to lay out. Otherwise
        // findViewHolderForAdapterPosition can return null for an off-screen row.
        list.scrollToPosition(position);
        advance(20);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private BankcardDetailActivity detail(Intent i) {
        BankcardDetailActivity d = launch(BankcardDetailActivity.class, i);
        // The page waits for the card to load before the unbind click. The activity must stay open
        // until the positive button of the confirmation dialog is pressed.
        await(() -> !text(d, R.id.bankName).isEmpty());
        click(d, R.id.unbind);
        assertFalse(d.isFinishing());
        press(BUTTON_POSITIVE);
        return d;
    }

    private void addCard(String card) {
        // The previous code is remembered so the wait ends only when a new type-4 code for P has
        // been sent, and that new code is the one used to bind.
        String old = server.lastCode(P, 4);
        UserInterface_G model = new UserInterface_G();
        model.getBankcardRelCode(card, NAME, P, ID, null);
        await(() -> !Objects.equals(old, server.lastCode(P, 4)));
        model.addBankcard(card, NAME, P, ID, server.lastCode(P, 4), null);
        settle();
    }

    @Test
    public void bankcardIsBoundWithTheSentCode() {
        login(P);
        AddBankcardActivity a = launch(AddBankcardActivity.class);
        fill(a, CARD, P);
        ShadowChoreographer.setFrameDelay(Duration.ofSeconds(1));
        TextView get = a.findViewById(R.id.getVerifyCode);
        List<String> shown = new ArrayList<>();
        // Every text the button shows during the countdown is recorded.
        get.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }
            public void afterTextChanged(Editable s) {}
        });
        get.performClick();
        assertFalse(get.isEnabled());
        await(get::isEnabled);
        assertEquals("验证码已发送，请注意查收", toast());
        // The countdown starts at "60秒", passes through more than 30 texts and ends back at the
        // original label with the button enabled again.
        assertEquals("60秒", shown.get(0));
        assertTrue(shown.size() > 30);
        assertEquals("获取验证码", shown.get(shown.size() - 1));
        type(a, R.id.verifyCode, server.lastCode(P, 4));
        click(a, R.id.commit);
        await(a::isFinishing);
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("绑定成功", toast());
    }

    @Test
    public void bankcardFormRefusesBadInput() {
        login(P);
        AddBankcardActivity a = launch(AddBankcardActivity.class);
        click(a, R.id.commit);
        assertEquals("请输入持卡人姓名", error(a, R.id.name));
        // The card number is one the server does not support, and the 7-digit phone is rejected
        // before any request is sent.
        fill(a, "6000001234567890", "1380000");
        click(a, R.id.getVerifyCode);
        assertEquals("请输入正确的手机号", error(a, R.id.bankPhone));
        type(a, R.id.bankPhone, P);
        TextView get = a.findViewById(R.id.getVerifyCode);
        get.performClick();
        await(() -> "暂不支持该银行".equals(toast()) && get.isEnabled());
        click(a, R.id.commit);
        assertEquals("请输入验证码", error(a, R.id.verifyCode));
        type(a, R.id.bankCard, CARD);
        // The button stays disabled while the wrong code "000000" is checked, and is enabled again
        // along with the error toast.
        type(a, R.id.verifyCode, "000000");
        View commit = a.findViewById(R.id.commit);
        commit.performClick();
        assertFalse(commit.isEnabled());
        await(() -> "验证码错误".equals(toast()) && commit.isEnabled());
        assertFalse(a.isFinishing());
    }

    @Test
    public void supportBankDialogListsTheBanks() {
        login(P);
        AddBankcardActivity a = launch(AddBankcardActivity.class);
        click(a, R.id.supportBank);
        dialog();
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("supportBank");
        RecyclerView list = f.getDialog().findViewById(R.id.list);
        SupportBankAdapter banks = (SupportBankAdapter) list.getAdapter();
        await(() -> banks.getData().size() == 4);
        assertEquals("工商银行", banks.getData().get(0).bankName);
    }

    @Test
    public void myCardsListDetailUnbindAndReload() {
        login(P);
        MyBankCardActivity m = myCards(0);
        View empty = m.findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        click(m, R.id.addBankcard);
        Intent add = next(m, AddBankcardActivity.class);

        // After verifyAll the reload lists one card. This holds even though the add screen itself
        // was never used.
        server.verifyAll(P, ID);
        shadowOf(m).receiveResult(add, RESULT_OK, null);
        reload(m, 1);
        assertEquals(View.GONE, empty.getVisibility());
        // One card plus the add row at position 1 gives two items.
        assertEquals(2, cards(m).getItemCount());
        row(m, 1).findViewById(R.id.addBankcard).performClick();
        next(m, AddBankcardActivity.class);
        row(m, 0).performClick();
        Intent i = next(m, BankcardDetailActivity.class);
        // The row click passes the card id as the "bankId" extra.
        assertEquals(cards(m).getData().get(0).id, i.getLongExtra("bankId", 0));

        BankcardDetailActivity d = detail(i);
        assertEquals("工商银行", text(d, R.id.bankName));
        assertEquals("**** **** **** 0021", text(d, R.id.bankCard));
        await(d::isFinishing);
        assertEquals(RESULT_OK, shadowOf(d).getResultCode());
        shadowOf(m).receiveResult(i, RESULT_OK, null);
        reload(m, 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void fourthCardAndUnbindWithOpenLoanAreRefused() {
        login(P);
        server.verifyAll(P, ID);
        // verifyAll's card plus these two make three, which is the limit.
        addCard("6217001234567890");
        addCard("6228481234567890");
        MyBankCardActivity m = myCards(3);
        // On the add row at position 3 the limit dialog shows and no activity starts.
        row(m, 3).findViewById(R.id.addBankcard).performClick();
        assertEquals("抱歉，最多添加3张银行卡！", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(m).getNextStartedActivity());

        // An open loan makes the server refuse the unbind, so the detail screen stays open with a
        // toast.
        server.openLoan(P, 1000, true);
        Intent i = new Intent(m, BankcardDetailActivity.class).putExtra("bankId", cards(m).getData().get(0).id);
        BankcardDetailActivity d = detail(i);
        await(() -> "存在未结清的借款，银行卡无法解绑".equals(toast()));
        assertFalse(d.isFinishing());
    }
}
