/*
 * Drives the contacts screen (AgentContactActivity) under Robolectric in three tests. A full
 * submission must finish the screen with RESULT_OK and a success toast. Repeated commits on a
 * half-filled form must each stop at the next missing field. The area dialog is opened on saved
 * provinces and cities and checked for what it confirms. The private helpers confirm the area
 * dialog's default choice, pick a row from the latest list dialog, and fill in the address and
 * first contact. The two tests that submit first log in under a phone number of their own.
 */
package com.obreno.jialiyoukuang.verify;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;


import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.activity.AgentContactActivity;
import com.obreno.jialiyoukuang.common.SelectAreaDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ContactVerifyTest extends VerifyBase {

    private static void chooseArea(AgentContactActivity a) {
        click(a, R.id.liveArea);
        // No wheel is moved before confirming, so the area is the dialog's default; the first test
        // shows this as 北京市 北京市 东城区.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_selectarea_sure).performClick();
    }

    private static void relationship(AgentContactActivity a, int id, int which) {
        click(a, id);
        // Clicks the row at position which, passing which as the id too; index 4 of the second
        // relationship list reads 朋友.
        dialog().getListView().performItemClick(null, which, which);
    }

    private static void firstContact(AgentContactActivity a) {
        type(a, R.id.address, "东城区1号");
        type(a, R.id.contactName1, "李四");
        type(a, R.id.contactPhone1, "13900000001");
    }

    @Test
    public void contactsAreSubmittedAndScreenCloses() {
        login("13800000011");
        AgentContactActivity a = launch(AgentContactActivity.class);
        type(a, R.id.qq, "123456");
        chooseArea(a);
        assertEquals("北京市 北京市 东城区", text(a, R.id.liveArea));
        firstContact(a);
        relationship(a, R.id.relationship1, 0);
        type(a, R.id.contactName2, "王五");
        type(a, R.id.contactPhone2, "13900000002");
        relationship(a, R.id.relationship2, 4);
        assertEquals("朋友", text(a, R.id.relationship2));
        click(a, R.id.commit);
        // The commit's reply arrives after the click returns, so the test polls until the activity
        // starts finishing before reading its result.
        await(a::isFinishing);
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("认证成功", toast());
    }

    @Test
    public void emptyFieldsAreRefused() {
        login("13800000012");
        AgentContactActivity a = launch(AgentContactActivity.class);
        // Each commit stops at the first gap in this order: QQ as a field error, then area and
        // relationship 1 as toasts, then contact 2's name as a field error.
        click(a, R.id.commit);
        assertEquals("请输入QQ号", error(a, R.id.qq));
        type(a, R.id.qq, "123456");
        click(a, R.id.commit);
        assertEquals("请选择所在地区", toast());
        chooseArea(a);
        firstContact(a);
        click(a, R.id.commit);
        assertEquals("请选择联系人1与本人关系", toast());
        relationship(a, R.id.relationship1, 0);
        click(a, R.id.commit);
        assertEquals("请输入联系人姓名", error(a, R.id.contactName2));
        assertFalse(a.isFinishing());
    }

    @Test
    public void areaDialogFallsBackToFirstProvinceAndShowsNoAreaForACityWithout() {
        AgentContactActivity a = launch(AgentContactActivity.class);
        // A saved 河北省/石家庄市 still confirms the first province's default.
        assertEquals("北京市 北京市 东城区", area(a, "河北省", "石家庄市"));
        // 东莞市 has no district, so the area part is empty and the text ends in a space.
        assertEquals("广东省 东莞市 ", area(a, "广东省", "东莞市"));
    }

    /** Opens the area dialog on a saved province and city, as the contacts screen does, and confirms. */
    private static String area(AgentContactActivity a, String province, String city) {
        // A one-slot array lets the lambda hand its result out, since a captured local must be
        // effectively final.
        String[] chosen = new String[1];
        SelectAreaDialog d = new SelectAreaDialog(a, province, city);
        d.setOnAreaSelected((proId, proName, cityId, cityName, area) -> chosen[0] = proName + " " + cityName + " " + area);
        d.show();
        // chosen[0] is filled only if the listener runs inside performClick; otherwise this
        // returns null.
        d.findViewById(R.id.bt_selectarea_sure).performClick();
        return chosen[0];
    }
}
