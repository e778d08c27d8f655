/*
 * Shows a searchable list of hospitals fetched through the presenter, lets the user mark one row,
 * and on the header's right-hand button returns that row's hospital and receiving-doctor details
 * to the caller as the activity result. onCreate builds the header, the list and the listeners,
 * then asks the presenter for hospitals matching the current keyword. The presenter answers
 * through reloadList, which swaps the shared list in both the activity and the adapter. The
 * selection lives in the HospitalBean flags of that shared list, so the finish button reads it
 * back from the same list the adapter draws.
 */
package com.example.doctorma.moduleWork.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.doctorma.R;
import com.example.doctorma.base.BaseActivity;
import com.example.doctorma.bean.HospitalBean;
import com.example.doctorma.moduleWork.WorkInterface;
import com.example.doctorma.moduleWork.imp.AddChangeInfoPresenterImp;
import com.example.doctorma.util.ExitApp;
import com.example.doctorma.util.MyDialog;
import com.example.doctorma.util.MyToast;
import com.example.doctorma.view.MyTextView;
import com.example.doctorma.view.SearchBar;

import java.util.ArrayList;

/**
 * 选择医院
 */

public class ChangeSelectHosActivity extends BaseActivity implements WorkInterface.SelectHospitalInterface {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recordRecycler;
    private RecordListAdapter adapter;
    /**
     * Shared with the adapter; reloadList reassigns this field and passes the same list to
     * adapter.setList, so click handling, the finish button and the rows all work on one list.
     */
    private ArrayList<HospitalBean> array;
    private SearchBar searchBar;
    private Dialog myDialog;

    /**
     * Created in initView and used by getData, so initView must run before the first load.
     */
    private AddChangeInfoPresenterImp presenter;

    private int page = 1;
    /**
     * Starts empty, so the first load in onCreate asks for hospitals with an empty keyword; it is
     * replaced on each search-bar text change.
     */
    private String keyWords = "";

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_select_change_hos);
        initHead();
        // initView must come before setListener, which registers on the adapter, and before
        // getData, which needs the presenter.
        initView();
        setListener();

        getData();
    }

    /**
     * Every load sends only the keyword; results arrive later through reloadList.
     */
    private void getData() {
        presenter.getHospital(keyWords);
    }


    private void initHead() {
        RelativeLayout rel_head = findViewById(R.id.head_layout);
        MyTextView title = rel_head.findViewById(R.id.head_top_title);
        title.setText("选择医院");

        ImageView back = rel_head.findViewById(R.id.head_top_image);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        MyTextView right = rel_head.findViewById(R.id.head_top_right_menu);
        right.setText("完成");
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //完成，返回选中的医院信息
                closeKeyboard();

                // These stay empty when no row is selected, so doctorID is "" and the toast branch
                // below runs instead of returning a result.
                String doctorID = "";
                String accHosID = "";
                String hosName = "";
                String doctorName = "";
                String doctorMobile = "";
                String address = "";
                // The loop does not stop at the first match, so if several beans were flagged, the
                // last one wins.
                for(HospitalBean bean:array){
                    if(bean.isSelected()){
                        accHosID = bean.getId();
                        doctorID = bean.getDoctorId();
                        hosName = bean.getThisName();
                        doctorName = bean.getDoctorName();
                        doctorMobile = bean.getDoctorMobile();
                        address = bean.getAddress();
                    }
                }
                // A selected hospital whose doctor id is null or empty lands here too; the screen
                // stays open so the user can pick another row.
                if(doctorID == null || doctorID.equals("")){
                    showToast("当前医院暂无接收医生");
                }else{
                    // The doctor's name travels under the key "acceptName"; the caller must read
                    // these exact keys.
                    Intent intent = new Intent();
                    intent.putExtra("hosID",accHosID);
                    intent.putExtra("doctorId",doctorID);
                    intent.putExtra("hosName",hosName);
                    intent.putExtra("acceptName",doctorName);
                    intent.putExtra("mobile",doctorMobile);
                    intent.putExtra("hosAddress",address);
                    // Only this path sets a result; leaving through the back arrow finishes
                    // without one, so the caller sees RESULT_CANCELED.
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    /**
     * 键盘隐藏
     */
    private void closeKeyboard() {
        try {
            // peekDecorView returns null if the window's decor view has not been created, in which
            // case there is no keyboard to hide; any exception is swallowed so hiding the keyboard
            // can never block the finish step.
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    private void initView() {
        searchBar = findViewById(R.id.select_search);
        searchBar.setLayoutStyle(R.drawable.shape_search_bar_style);

        // The presenter receives this activity as its view and calls back into showDialog,
        // dismissDialog, showToast and reloadList.
        presenter = new AddChangeInfoPresenterImp(this);

        refreshLayout = findViewById(R.id.select_refresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.base_red_color));

        recordRecycler = findViewById(R.id.select_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recordRecycler.setLayoutManager(layoutManager);
        // Starts empty, so getItemCount is 0 until the first reloadList.
        array = new ArrayList<>();
        adapter = new RecordListAdapter(getContext(), array);
        recordRecycler.setAdapter(adapter);
        recordRecycler.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Carries a row click from the view holder to the activity, with the holder's layout position.
     */
    public interface OnItemClick {
        void onItemClick(View itemView, int position);
    }

    /**
     * Caches the row's views once per holder; the click listener is fixed when the holder is
     * created.
     */
    private static class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public MyTextView hosNameTV;
        public MyTextView docNameTV;
        public MyTextView mobileTV;
        public MyTextView addressTV;
        private OnItemClick onItemClick;
        public ImageView selectIV;

        public RecordViewHolder(View itemView, OnItemClick itemClick) {
            super(itemView);
            onItemClick = itemClick;
            itemView.setOnClickListener(this);
            hosNameTV = itemView.findViewById(R.id.list_item_hos_name);
            docNameTV = itemView.findViewById(R.id.list_item_doc_name);
            mobileTV = itemView.findViewById(R.id.list_item_hos_mobile);
            addressTV = itemView.findViewById(R.id.list_item_hos_address);
            selectIV = itemView.findViewById(R.id.list_item_select);
        }

        @Override
        public void onClick(View view) {
            if (onItemClick != null) {
                // getLayoutPosition can be RecyclerView.NO_POSITION (-1) while a layout is
                // pending, which the activity's listener filters out.
                onItemClick.onItemClick(view, getLayoutPosition());
            }
        }
    }

    private void setListener() {

        // Clearing the text triggers nothing here; each change reloads the list with the bar's
        // current request key.
        searchBar.setOnEditTextDataChanged(new SearchBar.OnEditTextDataChanged() {
            @Override
            public void onTextisEmpty() {
            }

            @Override
            public void onTextChanged() {
                keyWords = searchBar.getRequestKey();
                getData();
            }
        });

        // Pull-to-refresh reloads with the current keyword; reloadList stops the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        adapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (position < 0) {
                    return;
                }
                // Clears every flag before setting the clicked one, so only the clicked row stays
                // selected. For example, clicking row 2 after row 0 leaves row 0 false and row 2
                // true.
                for(HospitalBean bean:array){
                    bean.setSelected(false);
                }
                array.get(position).setSelected(true);
                // Rebinds all rows so both the old and the new selection icons update.
                adapter.setList(array);
            }
        });
    }

    @Override
    public void finishActivity() {
        // Returns RESULT_OK with no extras, unlike the finish button.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showDialog() {
        // The loading dialog is created once and reused on later calls.
        if (null == myDialog) {
            myDialog = MyDialog.showLoadingDialog(this);
        }
        myDialog.show();
    }

    @Override
    public void dismissDialog() {
        if (null != myDialog) {
            myDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        MyToast.showToast(this, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void reloadList(ArrayList<HospitalBean> arrayList) {
        // Stops the spinner after any load, whether it came from pull-to-refresh or from a search.
        refreshLayout.setRefreshing(false);
        // The new list replaces the old one, so earlier selection flags are kept only if the new
        // beans carry them.
        array = arrayList;
        adapter.setList(array);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Holds its own reference to the list; setList swaps that reference and redraws everything.
     */
    private class RecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;
        private ArrayList<HospitalBean> mList;
        private OnItemClick onItemClickListener;

        public RecordListAdapter(Context context, ArrayList<HospitalBean> list) {
            this.mContext = context;
            this.mList = list;
        }

        public void setList(ArrayList<HospitalBean> list) {
            this.mList = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_select_change_hos, viewGroup, false);
            // Holders get whatever listener is set at creation time. setListener runs in onCreate
            // before any data arrives, so holders created later all get it.
            return new RecordViewHolder(view, onItemClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof RecordViewHolder) {
                initView((RecordViewHolder) viewHolder, mList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        private void setOnItemClickListener(OnItemClick listener) {
            this.onItemClickListener = listener;
        }

        private void initView(RecordViewHolder viewHolder, HospitalBean bean) {
            if (bean == null) {
                return;
            }
            viewHolder.hosNameTV.setText(bean.getThisName());
            // A null doctor name or mobile shows a placeholder text instead; an empty string is
            // shown as is.
            viewHolder.docNameTV.setText(bean.getDoctorName() == null ? "暂无转诊医生" : bean.getDoctorName());
            viewHolder.mobileTV.setText(bean.getDoctorMobile() == null ? "暂无医生手机号" : bean.getDoctorMobile());
            viewHolder.addressTV.setText(bean.getAddress());

            // The icon follows the bean's flag and is reapplied on every bind, so recycled rows
            // never keep a stale icon.
            if (bean.isSelected()) {
                viewHolder.selectIV.setBackgroundResource(R.drawable.nim_img_selected);
            } else {
                viewHolder.selectIV.setBackgroundResource(R.drawable.nim_img_select);
            }
        }
    }
}
