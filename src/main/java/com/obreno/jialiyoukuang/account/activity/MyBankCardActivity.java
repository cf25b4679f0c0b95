/*
 * Lists the user's bank cards in a pull-to-refresh list and lets the user add cards, up to three,
 * or open a card's detail screen. loadBankcardList fetches the list after a short delay and
 * switches between an empty view and a list with an add-card footer. The add and detail screens
 * are each started for a result, and any RESULT_OK return reloads the list.
 */
package com.obreno.jialiyoukuang.account.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fastlib.adapter.BaseRecyAdapter;
import com.fastlib.annotation.Bind;
import com.fastlib.annotation.ContentView;
import com.fastlib.app.FastDialog;
import com.fastlib.base.CommonViewHolder;
import com.fastlib.utils.DensityUtils;
import com.fastlib.widget.LinearDecoration;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.account.adapter.BankcardAdapter;
import com.obreno.jialiyoukuang.account.model.UserInterface_G;
import com.obreno.jialiyoukuang.account.model.response.ResponseBankcard;
import com.obreno.jialiyoukuang.app.TitleActivity;
import com.obreno.jialiyoukuang.common.DataListener;
import com.obreno.jialiyoukuang.common.model.response.Response;

import java.util.List;

@ContentView(R.layout.act_my_bank_card)
public class MyBankCardActivity extends TitleActivity {
    /**
     * Request codes for the add and detail screens. onActivityResult does not tell them apart and
     * reloads on any RESULT_OK.
     */
    public static final int REQ_ADD_BANKCARD=1;
    public static final int REQ_REMOVE_BANKCARD=2;
    @Bind(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    @Bind(R.id.empty)
    View mEmptyView;
    @Bind(R.id.list)
    RecyclerView mList;
    BankcardAdapter mAdapter;
    UserInterface_G mUserModel=new UserInterface_G();

    @Override
    public void init() {
        mList.addItemDecoration(new LinearDecoration(DensityUtils.dp2px(this,15)));
        mList.setAdapter(mAdapter=new BankcardAdapter());
        mAdapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener<ResponseBankcard>() {
            @Override
            public void onItemClick(int position, CommonViewHolder holder, ResponseBankcard data) {
                Intent intent=new Intent(MyBankCardActivity.this,BankcardDetailActivity.class);
                // The detail screen receives only the card id, under the extra key bankId.
                intent.putExtra("bankId",data.id);
                startActivityForResult(intent,REQ_REMOVE_BANKCARD);
            }
        });
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBankcardList();
            }
        });
        loadBankcardList();
    }

    private void setBottomView(){
        // The footer's add button goes through addBankcard, so it is held to the three-card limit.
        mAdapter.setBottomView(R.layout.bottom_add_bankcard, new BaseRecyAdapter.OnExtraItemCreateCallback() {
            @Override
            public void extraItemCreated(CommonViewHolder view) {
                view.setOnClickListener(R.id.addBankcard, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addBankcard();
                    }
                });
            }
        });
    }

    @Bind(R.id.addBankcard)
    private void onAddBankcardClicked(){
        startActivityForResult(new Intent(this,AddBankcardActivity.class),REQ_ADD_BANKCARD);
    }

    private void loadBankcardList(){
        mRefresh.setRefreshing(true);
        // The request is sent 800 ms after the spinner appears, on the first load and on every
        // pull or result reload.
        mRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                mUserModel.getBankcardList(new DataListener<List<ResponseBankcard>>() {
                    @Override
                    protected void onDataCallback(Response<List<ResponseBankcard>> rawResult, List<ResponseBankcard> result) {
                        // A non-empty list hides the empty view and attaches the add footer; an
                        // empty list shows the empty view and removes the footer. The data is set
                        // afterwards in both cases.
                        if(!result.isEmpty()){
                            mEmptyView.setVisibility(View.GONE);
                            setBottomView();
                        }else{
                            mEmptyView.setVisibility(View.VISIBLE);
                            mAdapter.removeBottomView();
                        }
                        mAdapter.setData(result);
                    }

                    @Override
                    public void complete() {
                        super.complete();
                        // Stops the spinner that was started at the top of loadBankcardList.
                        mRefresh.setRefreshing(false);
                    }
                });
            }
        },800);
    }

    private void addBankcard(){
        // The limit counts the cards the adapter holds right now. For example, with 3 loaded cards
        // the dialog is shown and nothing is started; with 2 cards the add screen opens.
        if(mAdapter.getData().size()>=3){
            FastDialog.showMessageDialog("抱歉，最多添加3张银行卡！",true).setTitle("提示").show(getSupportFragmentManager(),(DialogInterface.OnClickListener) null);
        }else{
            startActivityForResult(AddBankcardActivity.class,REQ_ADD_BANKCARD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            loadBankcardList();
        }
    }
}
