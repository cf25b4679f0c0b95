/*
 * Binds the user's borrow history list: it builds the history request from OrderInterface_G, takes
 * the response's data list as the rows, and fills each row's amounts, dates and a status badge.
 * Both paging hooks only clear isMore and leave the request unchanged.
 */
package com.obreno.jialiyoukuang.order.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fastlib.adapter.SingleAdapterForRecycler;
import com.fastlib.annotation.ContentView;
import com.fastlib.base.CommonViewHolder;
import com.fastlib.net.Request;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.common.model.response.Response;
import com.obreno.jialiyoukuang.order.model.OrderInterface_G;
import com.obreno.jialiyoukuang.order.model.response.ResponseBorrowHistory;

import java.util.List;

@ContentView(R.layout.item_borrow_history)
public class BorrowHistoryAdapter extends SingleAdapterForRecycler<ResponseBorrowHistory,Response<List<ResponseBorrowHistory>>> {
    @NonNull
    @Override
    public Request generateRequest() {
        // The history request is built with a null argument.
        return new OrderInterface_G().genGetBorrowHistoryRequest(null);
    }

    @Nullable
    @Override
    public List<ResponseBorrowHistory> translate(Response<List<ResponseBorrowHistory>> response) {
        // Returns the response's data field as-is, so a null data field is passed on as null.
        return response.data;
    }

    @Override
    public void getMoreDataRequest(@NonNull Request request) {
        isMore = false;
    }

    @Override
    public void getRefreshDataRequest(@NonNull Request request) {
        isMore = false;
    }

    @Override
    public void binding(int position, ResponseBorrowHistory data, CommonViewHolder holder) {
        holder.setText(R.id.borrowCount,data.loanAmt);
        holder.setText(R.id.repayCount,data.repaymentAmt);
        holder.setText(R.id.borrowDate,data.applyTime);
        holder.setText(R.id.repayDate,data.repaymentTime);
        holder.setText(R.id.punishPrice,data.overdueAmt);
        // The badge checks run in order: closed wins over overdue. For example, close=false with
        // overdueDays=3 shows the overdue sign, while overdueDays of null or 0 shows the
        // loan-granted sign. The null test runs first so that the boxed value is never unboxed
        // when null.
        if(data.close){
            holder.setImage(R.id.flag,R.drawable.sign_settle_up);
        }else if(data.overdueDays!=null&&data.overdueDays>0){
            holder.setImage(R.id.flag,R.drawable.sign_overdue_repay);
        }else
            holder.setImage(R.id.flag,R.drawable.sign_loan_grant);
    }
}
