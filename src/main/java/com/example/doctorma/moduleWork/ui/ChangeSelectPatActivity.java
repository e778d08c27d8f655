/*
 * Shows a searchable, paged list of patients from the presenter, lets the user mark one row, and
 * on the header's right-hand button returns that patient's details as the activity result. The
 * "ids" extra is read first, and any loaded patient whose ID equals it is marked selected. getData
 * sends the current page and keyword. Searching, pull-to-refresh and a RESULT_OK for request code
 * ADD reset the page to 1, and scrolling near the end increments it. reloadList replaces the
 * shared list on page 1 and appends to it on later pages, and the selection lives in the
 * PatientBean flags of that list.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.doctorma.R;
import com.example.doctorma.base.BaseActivity;
import com.example.doctorma.bean.InquiryBean;
import com.example.doctorma.bean.PatientBean;
import com.example.doctorma.moduleWork.WorkInterface;
import com.example.doctorma.moduleWork.imp.SelectPatientPresenterImp;
import com.example.doctorma.util.ExitApp;
import com.example.doctorma.util.MyDialog;
import com.example.doctorma.util.MyToast;
import com.example.doctorma.view.DividerItemDecoration;
import com.example.doctorma.view.MyTextView;
import com.example.doctorma.view.RoundImageView;
import com.example.doctorma.view.SearchBar;

import java.util.ArrayList;

/**
 * 选择患者
 */

public class ChangeSelectPatActivity extends BaseActivity implements WorkInterface.SelectPatientInterface {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recordRecycler;
    private RecordListAdapter adapter;
    private ArrayList<PatientBean> array;
    private SearchBar searchBar;
    private Dialog myDialog;

    private SelectPatientPresenterImp presenter;

    private int page = 1;
    /**
     * Request code checked in onActivityResult; a RESULT_OK with this code reloads from page 1.
     */
    private static final int ADD = 0x01;
    /**
     * Compared whole with each patient ID using equals, so it pre-selects at most rows with that
     * single ID. It is null if the caller passed no "ids" extra, which reloadList checks for.
     */
    private String ids = ""; //已选中id
    /**
     * Screen width in pixels, set in initView and used to size the avatars.
     */
    int sw;
    private int index = 0;

    private String keyWords = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_select_person);
        // Runs first so ids is already set before any page reaches reloadList.
        initData();
        initHead();
        initView();
        setListener();

        getData();
    }

    private void initData() {
        ids = getIntent().getStringExtra("ids");
        index = getIntent().getIntExtra("index",0);
    }

    private void getData() {
        // The page number decides in reloadList whether the results replace the list or are
        // appended to it.
        presenter.getPatient(page,keyWords);
    }

    private void initHead() {
        RelativeLayout rel_head = findViewById(R.id.head_layout);
        MyTextView title = rel_head.findViewById(R.id.head_top_title);
        title.setText("选择患者");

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
                //完成，返回选中的患者信息
                closeKeyboard();

                // If no row is selected these stay empty, and the activity still returns RESULT_OK
                // with empty extras.
                String patientID = "";
                String visitID = "";
                String patientName = "";
                String visitAge = "";
                String visitSex = "";
                String visitMobile = "";
                String visitIdCardNo = "";
                //选中的那个
                for(PatientBean bean:array){
                    if(bean.isSelected()){
                        patientID = bean.getPatientID();
                        visitID = bean.getVisitID();
                        patientName = bean.getVisitName();
                        visitSex = bean.getVisitSexStr();
                        visitAge = bean.getVisitAge();
                        visitMobile = bean.getVisitMobile();
                        visitIdCardNo = bean.getVisitIdCardNo();
                    }
                }

              // The caller must read these exact keys; the visit's name travels as "patName".
              Intent intent = new Intent();
                intent.putExtra("patientId",patientID);
                intent.putExtra("visitId",visitID);
                intent.putExtra("patName",patientName);
                intent.putExtra("patSex",visitSex);
                intent.putExtra("patAge",visitAge);
                intent.putExtra("patMobile",visitMobile);
                intent.putExtra("patIdCard",visitIdCardNo);
                // The back arrow finishes without a result, so the caller then sees
                // RESULT_CANCELED.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 键盘隐藏
     */
    private void closeKeyboard() {
        try {
            // peekDecorView is null before the decor view exists; any exception is swallowed so
            // hiding the keyboard never stops the finish step.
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

        // The presenter is given this activity as its view and calls back into showDialog,
        // dismissDialog, showToast and reloadList.
        presenter = new SelectPatientPresenterImp(this);
        // Read once here; the adapter scales each avatar from it.
        sw = getContext().getResources().getDisplayMetrics().widthPixels;

        refreshLayout = findViewById(R.id.select_refresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.base_red_color));

        recordRecycler = findViewById(R.id.select_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recordRecycler.setLayoutManager(layoutManager);
        // Starts empty, so the list shows nothing until page 1 arrives.
        array = new ArrayList<>();
        adapter = new RecordListAdapter(getContext(), array);
        recordRecycler.setAdapter(adapter);
        recordRecycler.setItemAnimator(new DefaultItemAnimator());
        // Draws the list-line drawable as a divider between rows.
        recordRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, ContextCompat.getDrawable(this, R.drawable.shape_list_line_style)));
    }

    public interface OnItemClick {
        void onItemClick(View itemView, int position);
    }

    private static class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RoundImageView photoIV;
        public MyTextView nameTV;
        public MyTextView ageTV;
        public MyTextView mobileTV;
        public MyTextView idCardTV;
        private OnItemClick onItemClick;
        public ImageView selectIV;

        public RecordViewHolder(View itemView, OnItemClick itemClick) {
            super(itemView);
            onItemClick = itemClick;
            itemView.setOnClickListener(this);
            photoIV = itemView.findViewById(R.id.list_item_photo);
            photoIV.setDrawCircle();
            selectIV = itemView.findViewById(R.id.list_item_select);
            nameTV = itemView.findViewById(R.id.list_item_name);
            ageTV = itemView.findViewById(R.id.list_item_age);
            mobileTV = itemView.findViewById(R.id.list_item_mobile);
            idCardTV = itemView.findViewById(R.id.list_item_id_card);
        }

        @Override
        public void onClick(View view) {
            if (onItemClick != null) {
                // getLayoutPosition may be -1 while a layout is pending; the activity's listener
                // ignores negative positions.
                onItemClick.onItemClick(view, getLayoutPosition());
            }
        }
    }

    private void setListener() {

        searchBar.setOnEditTextDataChanged(new SearchBar.OnEditTextDataChanged() {
            @Override
            public void onTextisEmpty() {
            }

            @Override
            public void onTextChanged() {
                // A new keyword starts at page 1, so its results replace the old list.
                keyWords = searchBar.getRequestKey();
                page = 1;
                getData();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes reloadList replace the list and stop the spinner.
                page = 1;
                getData();
            }
        });

        adapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (position < 0) {
                    return;
                }
                // Clears all flags before setting the clicked row, so only that row stays
                // selected.
                for(PatientBean bean:array){
                    bean.setSelected(false);
                }
                array.get(position).setSelected(true);
                // The list reference is unchanged; setList is used here to force a full rebind so
                // the icons update.
                adapter.setList(array);
            }
        });

        recordRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //是否正在向列表末尾滑动
            boolean isSlidingToLast = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dy大于0表示正在向下滚动
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //停止滑动且显示到倒数第二个item之后时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && manager.findLastVisibleItemPosition() >= manager.getItemCount() - 2
                        && isSlidingToLast) {
                    // Example: with 20 items loaded, if scrolling stops on a downward move with
                    // index 18 or later visible (18 ≥ 20 - 2), the page goes from 1 to 2 and
                    // reloadList appends the results. Each qualifying stop requests the next page
                    // again.
                    page++;
                    getData();
                }
            }
        });
    }


    @Override
            protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A RESULT_OK for request ADD reloads from page 1 so the list reflects the change; other
        // results are passed on untouched.
        if(requestCode == ADD && resultCode == RESULT_OK){
            page = 1;
            getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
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
        // The loading dialog is created once and reused.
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
    public void reloadList(ArrayList<PatientBean> arrayList) {
        // Rows of every page are marked from ids. Page 1 replaces the list and stops the refresh
        // spinner.
        for (PatientBean bean:arrayList){
            if(ids != null && ids.equals(bean.getPatientID())){
                bean.setSelected(true);
            }
        }
        // The page field is read here when results arrive, so it must still hold the value used
        // for the request. Page 1 takes the new list object; page 2 and later add the new rows to
        // the existing list, which the adapter already holds.
        if(page == 1){
            array = arrayList;
            adapter.setList(array);
            refreshLayout.setRefreshing(false);
        }else if(page > 1){
            array.addAll(arrayList);
            adapter.setList(array);
        }
    }

    @Override
    public void getIsFirstVisit(InquiryBean bean) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    private class RecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * setList replaces this reference; it otherwise points at the activity's current list.
         */
        private Context mContext;
        private ArrayList<PatientBean> mList;
        private OnItemClick onItemClickListener;

        public RecordListAdapter(Context context, ArrayList<PatientBean> list) {
            this.mContext = context;
            this.mList = list;
        }

        public void setList(ArrayList<PatientBean> list) {
            this.mList = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Uses the listener set in setListener; that runs in onCreate before any page arrives,
            // so holders created later all get it.
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_select_pat, viewGroup, false);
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

        private void initView(RecordViewHolder viewHolder, PatientBean bean) {
            if (bean == null) {
                return;
            }

            // Square avatar side scaled from a 720-pixel reference width using integer math. For
            // example, sw = 1080 gives 1080 * 118 / 720 = 177 pixels.
            int width = sw * 118 / 720;

            String headUrl = "";
            // The patient head URL wins over the visit head URL when both are non-empty; with both
            // empty, the empty string is loaded. A null value is not equal to "", so it would also
            // replace headUrl.
            if(!"".equals(bean.getVisitHeadUrl())){
                headUrl = bean.getVisitHeadUrl();
            }
            if(!"".equals(bean.getPatientHeadUrl())){
                headUrl = bean.getPatientHeadUrl();
            }

            // Glide resizes the image to the computed square and center-crops it into the round
            // view.
            Glide.with(mContext)
                    .load(headUrl)
                    .apply(new RequestOptions().override(width, width).centerCrop())
                    .into(viewHolder.photoIV);
            viewHolder.mobileTV.setText(bean.getVisitMobile());
            viewHolder.nameTV.setText(bean.getVisitName());
            // Appends the years suffix to the age text, even when the age is null or empty.
            viewHolder.ageTV.setText(bean.getVisitAge() + "岁");
            viewHolder.idCardTV.setText(bean.getVisitIdCardNo());
            // The selection icon follows the bean's flag and is reapplied on every bind, so
            // recycled rows show the correct state.
            if (bean.isSelected()) {
                viewHolder.selectIV.setBackgroundResource(R.drawable.nim_img_selected);
            } else {
                viewHolder.selectIV.setBackgroundResource(R.drawable.nim_img_select);
            }
        }
    }
}
