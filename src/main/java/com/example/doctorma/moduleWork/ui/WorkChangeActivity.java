/*
 * Shows a doctor's referral records in one list that switches between two modes. Upward referrals
 * (changeType true, gotoLevel "2") are fetched through presenter.getChange, and received referrals
 * (changeType false, gotoLevel "3") through presenter.getChangeAccept. Every fetch sends the
 * shared filter fields (date range, gotoStatus, checkState) plus page, and reloadList then
 * replaces the rows when page is 1 or appends them when it is higher. Tab taps, pull-to-refresh,
 * the filter dialogs and returning from a started screen all reset page to 1 before fetching,
 * while scrolling near the end raises it. The adapter reads changeType while binding, so the same
 * row layout shows different fields per mode.
 */
package com.example.doctorma.moduleWork.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.doctorma.R;
import com.example.doctorma.base.BaseActivity;
import com.example.doctorma.bean.ChangeBean;
import com.example.doctorma.config.C;
import com.example.doctorma.moduleWeb.WebActivity;
import com.example.doctorma.moduleWork.WorkInterface;
import com.example.doctorma.moduleWork.imp.ChangePresenterImp;
import com.example.doctorma.util.ExitApp;
import com.example.doctorma.util.MyDialog;
import com.example.doctorma.util.MyToast;
import com.example.doctorma.util.ToolSharePerference;
import com.example.doctorma.util.widget.DatePickDialogForChangeDown;
import com.example.doctorma.util.widget.DatePickDialogForChangeUp;
import com.example.doctorma.util.widget.OnChangeLisener;
import com.example.doctorma.util.widget.bean.DateType;
import com.example.doctorma.view.MyTextView;
import com.example.doctorma.view.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 转诊管理
 */
public class WorkChangeActivity extends BaseActivity implements WorkInterface.ChangeInterface, View.OnClickListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recordRecycler;
    private LinearLayout screenIV;

    /**
     * Selects the mode: true for upward referrals, false for received ones. It picks the fetch
     * method, the screen opened on item tap, the filter dialog and which bean fields each row
     * binds.
     */
    private boolean changeType = true;

    private RecordListAdapter recordListAdapter;
    /**
     * Rows shown by the adapter. reloadList swaps this reference on page 1 and appends to it on
     * later pages, then hands it to setList, so after each load it and the adapter's list are the
     * same object.
     */
    private ArrayList<ChangeBean> array;

    private Dialog myDialog;
    private ChangePresenterImp presenter;

    /**
     * 1-based page number sent with every fetch. reloadList reads it to choose between replacing
     * and appending, so any reset to 1 must happen before the fetch it belongs to.
     */
    private int page = 1;

    /**
     * Mirrors changeType as "2" (upward) or "3" (received). It is sent with each fetch and decides
     * which screen the register entry opens.
     */
    private String gotoLevel = "2";
    /**
     * Set in initView to a 30-day window ending today, in yyyy-MM-dd form, and replaced by either
     * filter dialog.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * gotoStatus filters upward records and checkState filters received records. Tab switches and
     * filter dialogs clear the field of the other mode before fetching.
     */
    private String gotoStatus = "";
    private String checkState = "";

    /**
     * Each tab has an unselected view that takes clicks and a selected view, the ClickLL one. A
     * switch shows exactly one view of each pair.
     */
    private LinearLayout upChangeLL;
    private LinearLayout upChangeClickLL;
    private LinearLayout downChangeLL;
    private LinearLayout downChangeClickLL;

    /**
     * The register entry: its texts are rewritten on each tab switch, and a tap opens a screen
     * chosen by gotoLevel.
     */
    private ConstraintLayout midLayout;
    private TextView changeTypeTxtTV;
    private ImageView imageView;
    private TextView downChangeTV;
    private TextView downContentTV;

    private LinearLayout topLayout;


    private DatePickDialogForChangeUp dialogForChangeUp;
    private DatePickDialogForChangeDown dialogForChangeDown;

    /**
     * Request codes for startActivityForResult. onActivityResult does not branch on them and
     * reloads for every one.
     */
    private static final int ACCEPT = 1;
    private static final int DOWNUP = 2;
    private static final int ADDUP = 3;
    private static final int ADDDOWN = 4;

    /**
     * Screen width in pixels, read in initView and used to size the row avatar.
     */
    int sw;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_work_change_manage);
        // initView must run before getData, because it creates the presenter and fills the
        // startDate and endDate that the first fetch sends.
        initHead();
        initView();
        getData();
        setListener();
    }
    private void getData() {
        // Fetches upward-referral records with the current filters and page. Received-mode fetches
        // call getChangeAccept directly instead of going through here.
        presenter.getChange(gotoLevel, startDate, endDate, gotoStatus, checkState, page);
    }
    @SuppressLint("SetTextI18n")
    private void initHead() {
        RelativeLayout layout = findViewById(R.id.head_layout);
        ((MyTextView) layout.findViewById(R.id.head_top_title)).setText("转诊管理");
        ((ImageView) layout.findViewById(R.id.head_top_image))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishActivity();
                    }
                });
        ((MyTextView) layout.findViewById(R.id.head_top_right_text2)).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Default handling only. Leaving with the back key therefore sets no explicit result,
        // unlike the head arrow, which goes through finishActivity.
        super.onBackPressed();
    }

    private void initView() {
        sw = getContext().getResources().getDisplayMetrics().widthPixels;
        presenter = new ChangePresenterImp(WorkChangeActivity.this);
        // Calendar.add with -30 days rolls back across month and year ends, so endDate is today
        // and startDate is the day 30 days earlier, both in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        endDate = format.format(calendar.getTime());
        calendar.add(Calendar.DATE, -30);
        startDate = format.format(calendar.getTime());
        refreshLayout = findViewById(R.id.work_change_refresh);

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.base_red_color));
        recordRecycler = findViewById(R.id.work_change_recycler);
        recordRecycler.setLayoutManager(new LinearLayoutManager(WorkChangeActivity.this,
                LinearLayoutManager.VERTICAL, false));
        array = new ArrayList<>();
        // The adapter receives the same list object as array, so both start empty and share rows
        // until setList is called.
        recordListAdapter = new RecordListAdapter(getContext(), array);
        recordRecycler.setAdapter(recordListAdapter);
        recordRecycler.setItemAnimator(new DefaultItemAnimator());
        changeTypeTxtTV = findViewById(R.id.change_type_txt);
        changeTypeTxtTV.setText("向上转诊记录");

        upChangeLL = findViewById(R.id.up_change);
        upChangeLL.setVisibility(View.GONE);
        upChangeClickLL = findViewById(R.id.up_change_click);
        upChangeClickLL.setVisibility(View.VISIBLE);
        downChangeLL = findViewById(R.id.down_change);
        downChangeLL.setVisibility(View.VISIBLE);
        downChangeClickLL = findViewById(R.id.down_change_click);
        downChangeClickLL.setVisibility(View.GONE);
        upChangeLL.setOnClickListener(this);
        downChangeLL.setOnClickListener(this);
        screenIV = findViewById(R.id.screen);
        screenIV.setOnClickListener(this);
        midLayout = findViewById(R.id.change_register);
        imageView = findViewById(R.id.img_register);
        downChangeTV = findViewById(R.id.register_title);
        downContentTV = findViewById(R.id.register_content);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_register));
        downChangeTV.setText("转诊挂号");
        downContentTV.setText("向上转诊预约挂号");
        midLayout.setOnClickListener(this);
        topLayout = findViewById(R.id.layout);
        // The top layout is hidden when the stored IDTYPE value is "1" and shown when it is "2".
        // Any other value leaves the visibility given in the layout file.
        if(ToolSharePerference.getStringData(this,C.fileconfig,C.IDTYPE).equals("1")){
            topLayout.setVisibility(View.GONE);
        }
        if(ToolSharePerference.getStringData(this,C.fileconfig,C.IDTYPE).equals("2")){
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setListener() {
        //item 菜单监听
        recordListAdapter.setOnItemClickListener((view, position) -> {
            // getLayoutPosition returns RecyclerView.NO_POSITION (-1) when the holder is not laid
            // out. Such taps are dropped here before array.get could be reached with a bad index.
            if (position < 0) {
                return;
            }
            Intent intent = new Intent();
            if (changeType) {
                //向上转诊
                intent.setClass(WorkChangeActivity.this, WebActivity.class);
                Bundle bundle = new Bundle();
                // Upward records open a web detail page with the record id in its query. On
                // return, onActivityResult reloads the list.
                bundle.putString("url", C.Url_IP_TEST + "referral/#/referralInfo?id=" + array.get(position).getId());
                bundle.putString("title", "转诊详情");
                intent.putExtras(bundle);
                startActivityForResult(intent, DOWNUP);
            } else {
                //向下转诊
                intent.setClass(WorkChangeActivity.this, AcceptChangeInfoActivity.class);
                // Received records open the native accept screen with the record id and its
                // isaccept flag.
                intent.putExtra("referralID",array.get(position).getId());
                intent.putExtra("isaccept",array.get(position).getIsaccept());
                startActivityForResult(intent,ACCEPT);
            }
        });
        //刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 and keeps the current filters, so reloadList
                // replaces the rows and stops the spinner.
                page = 1;
                if (changeType) {
                    getData();
                } else {
                    presenter.getChangeAccept(gotoLevel, startDate, endDate, gotoStatus, checkState, page);
                }

            }
        });
        //滑动监听
        recordRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Remembers whether the last scroll step moved downward (dy > 0), so that coming to
            // rest after scrolling up never loads more.
            boolean isSlidingToLast = false;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滚动时
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //获取最后一个可见的ItemPosition
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads the next page once the list rests with the last visible position
                    // within two of the end. With 10 rows, a last visible position of 8 qualifies,
                    // since 8 >= 10 - 2.
                    int lastVisibleItem = manager.findLastVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部
                    if (lastVisibleItem >= (totalItemCount - 2) && isSlidingToLast) {
                        //加载更多功能的代码
                        page += 1;
                        // page was raised before this fetch, so reloadList sees a value above 1
                        // and appends.
                        if (changeType) {
                            getData();
                        } else {
                            presenter.getChangeAccept(gotoLevel, startDate, endDate, gotoStatus, checkState, page);
                        }
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    //大于0表示正在向下滚动
                    isSlidingToLast = true;
                } else {
                    //小于等于0表示停止或向上滚动
                    isSlidingToLast = false;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both tab cases swap the selected and unselected tab views, reset page to 1 and reload.
        // That way the new mode starts from a replaced list rather than one appended to the old
        // mode's rows. Each also clears the state filter of the other mode, which it cannot show.
        switch (view.getId()) {
            case R.id.up_change:
                //向上转诊切换按钮
                upChangeLL.setVisibility(View.GONE);
                upChangeClickLL.setVisibility(View.VISIBLE);
                downChangeLL.setVisibility(View.VISIBLE);
                downChangeClickLL.setVisibility(View.GONE);
                midLayout.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_register));
                downChangeTV.setText("转诊挂号");
                downContentTV.setText("向上转诊预约挂号");
                changeTypeTxtTV.setText("向上转诊记录");
                changeType = true;
                // Upward mode restores the register entry's icon and texts.
                gotoLevel = "2";
                page = 1;
                checkState = "";
                getData();
                break;
            case R.id.down_change:
                //向下转诊切换按钮
                upChangeLL.setVisibility(View.VISIBLE);
                upChangeClickLL.setVisibility(View.GONE);
                downChangeLL.setVisibility(View.GONE);
                downChangeClickLL.setVisibility(View.VISIBLE);
                midLayout.setVisibility(View.VISIBLE);
                // Received mode changes only the register texts and keeps the icon set for upward
                // mode.
                downChangeTV.setText("向下转诊");
                downContentTV.setText("向下转诊登记");
                changeTypeTxtTV.setText("接诊记录");
                changeType = false;
                gotoLevel = "3";
                page = 1;
                gotoStatus = "";
                presenter.getChangeAccept(gotoLevel, startDate, endDate, gotoStatus, checkState, page);
                break;
            case R.id.screen:
                //筛选
                if (changeType) {
                    // Each mode has its own dialog class. Both report a start date, an end date
                    // and a state, which goes into gotoStatus or checkState.
                    showDateDialog();
                } else {
                    showDateDialog2();
                }
                break;
            case R.id.change_register:
                //点击进入挂号
                if (gotoLevel.equals("2")) {
                    Intent intent = new Intent();
                    intent.setClass(WorkChangeActivity.this, WebActivity.class);
                    Bundle bundle = new Bundle();
                    // The booking URL carries doctorId, hospitalName, hospitalId and userType,
                    // read from stored preferences and appended as query parameters after the
                    // referral/#/ path.
                    bundle.putString("url", C.Url_IP_TEST + "referral/#/?doctorId=" + ToolSharePerference.getStringData(WorkChangeActivity.this, C.fileconfig, C.UserID)
                            + "&hospitalName=" + ToolSharePerference.getStringData(WorkChangeActivity.this, C.fileconfig, C.HospitalName)+"&hospitalId=" + ToolSharePerference.getStringData(WorkChangeActivity.this, C.fileconfig, C.HospitalID)+"&userType=" + ToolSharePerference.getStringData(WorkChangeActivity.this, C.fileconfig, C.IDTYPE)
                    );
                    bundle.putString("title", "预约面诊");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, ADDUP);
                }
                if(gotoLevel.equals("3")){
                    Intent intent = new Intent();
                    intent.setClass(WorkChangeActivity.this, DownChangeInfoSelHosActivity.class);
                    startActivityForResult(intent,ADDDOWN);
                 }

                break;
            default:
                break;
        }
    }

    private void showDateDialog() {
        // A new dialog is built on every tap, and none of the current filter values are passed to
        // it.
        dialogForChangeUp = new DatePickDialogForChangeUp(this);
        //设置上下年分限制
        dialogForChangeUp.setYearLimt(2);
        //设置标题
        dialogForChangeUp.setTitle("筛选");
        //设置类型
        dialogForChangeUp.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        dialogForChangeUp.setMessageFormat("yyyy-MM-dd");
        //设置选择回调
        dialogForChangeUp.setOnChangeLisener(new OnChangeLisener() {
            @Override
            public void onChanged(Date date) {

            }
        });
        //设置点击确定按钮回调
        dialogForChangeUp.setOnSureLisener(new DatePickDialogForChangeUp.OnSureLisener() {
            @Override
            public void onSure(String start, String end, String state) {
                // Page 1 makes the filtered result replace the list. checkState is cleared because
                // upward fetches filter on gotoStatus.
                page = 1;
                startDate = start;
                endDate = end;
                gotoStatus = state;
                checkState = "";
                presenter.getChange(gotoLevel, startDate, endDate, gotoStatus, checkState, page);
            }
        });
        dialogForChangeUp.show();
    }

    private void showDateDialog2() {
        dialogForChangeDown = new DatePickDialogForChangeDown(this);
        //设置上下年分限制
        dialogForChangeDown.setYearLimt(2);
        //设置标题
        dialogForChangeDown.setTitle("筛选");
        //设置类型
        dialogForChangeDown.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        dialogForChangeDown.setMessageFormat("yyyy-MM-dd");
        //设置选择回调
        dialogForChangeDown.setOnChangeLisener(new OnChangeLisener() {
            @Override
            public void onChanged(Date date) {

            }
        });
        //设置点击确定按钮回调
        dialogForChangeDown.setOnSureLisener(new DatePickDialogForChangeDown.OnSureLisener() {
            @Override
            public void onSure(String start, String end, String state) {
                // Mirror of the upward dialog: the state goes into checkState and gotoStatus is
                // cleared before the received-mode fetch.
                page = 1;
                startDate = start;
                endDate = end;
                checkState = state;
                gotoStatus = "";
                presenter.getChangeAccept(gotoLevel, startDate, endDate, gotoStatus, checkState, page);
            }
        });
        dialogForChangeDown.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The list reloads from page 1 after returning from any started screen, whatever the result
        // code, so that changes made there show up.
        page = 1;
        if (changeType) {
            getData();
        } else {
            presenter.getChangeAccept(gotoLevel, startDate, endDate, gotoStatus, checkState, page);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finishActivity() {
        Intent intent = new Intent();
        // RESULT_OK is set with an empty intent, so the caller gets a success code but no data.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showDialog() {
        // The loading dialog is created once and reused for later shows. dismissDialog does
        // nothing before the first show.
        if (myDialog == null) {
            myDialog = MyDialog.showLoadingDialog(WorkChangeActivity.this);
        }
        myDialog.show();
    }

    @Override
    public void dismissDialog() {
        if (myDialog != null) {
            myDialog.dismiss();
        }
    }

    @Override
    public void showToast(String message) {
        MyToast.showToast(WorkChangeActivity.this, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void reloadList(ArrayList<ChangeBean> list) {
        // page decides how a result is applied. On page 1 the new list replaces array and the
        // spinner stops. Above 1, the new rows are appended: 10 rows on screen plus 10 from page 2
        // gives 20, and the adapter is rebound to the same object.
        if (page == 1) {
            refreshLayout.setRefreshing(false);
            array = list;
            recordListAdapter.setList(array);
        }
        if (page > 1) {
            for (ChangeBean bean : list) {
                array.add(bean);
            }
            recordListAdapter.setList(array);
        }

    }

    @Override
    public Context getContext() {
        return WorkChangeActivity.this;
    }

    /**
     * 转诊记录列表adapter
     */
    private class RecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context mContext;
        private ArrayList<ChangeBean> mList;
        private OnItemClick onItemClickListener;

        public RecordListAdapter(Context context, ArrayList<ChangeBean> list) {
            this.mContext = context;
            this.mList = list;
        }

        /**
         * Swaps in the list reference and redraws all rows. Nothing is copied, so the adapter
         * shows whatever that list holds at the next notify.
         */
        public void setList(ArrayList<ChangeBean> list) {
            this.mList = list;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_change_record_up_down, parent, false);
            return new RecordViewHolder(view, onItemClickListener);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Only RecordViewHolder is ever created, so this check always passes.
            if (holder instanceof RecordViewHolder) {
                initView((RecordViewHolder) holder, mList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Each holder copies the listener when it is created. The listener must be set before rows
         * are first built, or those holders keep null and ignore taps.
         */
        private void setOnItemClickListener(OnItemClick onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @SuppressLint("SetTextI18n")
        private void initView(RecordViewHolder holder, ChangeBean bean) {
            // Null rows bind nothing.
            if (null == bean) {
                return;
            }
            String sex;
            // Avatar size scales 94 px per 720 px of screen width, using integer math. On a 1080
            // px screen: 1080*94/720 = 141 px square.
            int headSize = sw*94/720;
            if (changeType) {
                // Upward rows show the receiving doctor. The image path from the bean is prefixed
                // with C.Url_IP, and the default head drawable is shown if loading fails.
                Glide.with(mContext)
                        .load(C.Url_IP + bean.getDoctorHeadUrl())
                        .apply(new RequestOptions().override(headSize,headSize).error(R.drawable.img_doc_head_default).centerCrop())
                        .into(holder.docHeadIV);
                holder.registerInfoTV.setText("挂号信息：" + bean.getToTimeStr());
                // Referral status codes: "0" pending, "1" succeeded, "2" failed. Failure shows in
                // the failed color, the others in the success color.
                switch (bean.getGotoStatus()) {
                    case "0":
                        //待转诊
                        holder.changeStateTV.setText("待转诊");
                        holder.changeStateTV.setTextColor(getResources().getColor(R.color.change_success));
                        break;
                    case "1":
                        //转诊成功
                        holder.changeStateTV.setText("转诊成功");
                        holder.changeStateTV.setTextColor(getResources().getColor(R.color.change_success));
                        break;
                    case "2":
                        //转诊失败
                        holder.changeStateTV.setText("转诊失败");
                        holder.changeStateTV.setTextColor(getResources().getColor(R.color.change_failed));
                        break;
                }
                holder.docNameTV.setText(bean.getToDoctorName());
                holder.docTitleTV.setText(bean.getToDoctorAcademicTitleName() + " " + bean.getToDeptName());
                holder.hosNameTV.setText(bean.getToHospitalName());
                // Sex code "1" maps to 男 and "2" to 女. Anything else, null included, maps to an
                // empty string; comparing from the constant side avoids a null check.
                if ("1".equals(bean.getVisitSex())) {
                    sex = "男";
                } else if ("2".equals(bean.getVisitSex())) {
                    sex = "女";
                } else {
                    sex = "";
                }
                holder.patInfoTV.setText("患者：" + bean.getVisitName() + " " + sex + " " + bean.getVisitAge() + "岁");
                holder.fromHosTV.setText("来源：" + bean.getVisitFromHospital());
            } else {
                // Received rows reuse the same views for other fields. The name line shows the
                // patient with sex and age, and the lower lines show the source hospital, the
                // initiating doctor and department, and the referral time.
                Glide.with(mContext)
                        .load(C.Url_IP + bean.getToDoctorHeadUrl())
                        .apply(new RequestOptions().override(headSize,headSize).error(R.drawable.img_doc_head_default).centerCrop())
                        .into(holder.docHeadIV);
                holder.registerInfoTV.setText("患者报到时间：" + bean.getReportTime());
                // Check state codes: "0" waiting, "1" accepted, "2" rejected. Rejection shows in
                // the failed color, the others in the success color.
                switch (bean.getCheckState()) {
                    case "0":
                        //待接收
                        holder.changeStateTV.setText("待接收");
                        holder.changeStateTV.setTextColor(getResources().getColor(R.color.change_success));
                        break;
                    case "1":
                        //已接收
                        holder.changeStateTV.setText("已接收");
                        holder.changeStateTV.setTextColor(getResources().getColor(R.color.change_success));
                        break;
                    case "2":
                        //已拒绝
                        holder.changeStateTV.setText("已拒绝");
                        holder.changeStateTV.setTextColor(getResources().getColor(R.color.change_failed));
                        break;
                }
                holder.docNameTV.setText(bean.getVisitName());
                if ("1".equals(bean.getVisitSex())) {
                    sex = "男";
                } else if ("2".equals(bean.getVisitSex())) {
                    sex = "女";
                } else {
                    sex = "";
                }

                holder.docTitleTV.setText(sex + " " + bean.getVisitAge() + "岁");
                holder.hosNameTV.setText("来源：" + bean.getVisitFromHospital());
                holder.patInfoTV.setText("发起医生：" + bean.getDoctorName() + " " + bean.getDeptName());
                holder.fromHosTV.setText(bean.getToTimeStr());
            }
        }
    }

    /**
     * Static holder that looks up its eight views once and forwards item taps, with the current
     * layout position, to the listener it was given.
     */
    private static class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RoundImageView docHeadIV;
        public TextView registerInfoTV;
        public TextView changeStateTV;
        public TextView docNameTV;
        public TextView docTitleTV;
        public TextView hosNameTV;
        public TextView patInfoTV;
        public TextView fromHosTV;
        private OnItemClick onItemClick;

        public RecordViewHolder(@NonNull View itemView, OnItemClick onItemClick) {
            super(itemView);
            this.onItemClick = onItemClick;
            itemView.setOnClickListener(this);
            docHeadIV = itemView.findViewById(R.id.list_item_doc_head);
            docHeadIV.setDrawCircle();
            registerInfoTV = itemView.findViewById(R.id.register_info);
            changeStateTV = itemView.findViewById(R.id.change_state);
            docNameTV = itemView.findViewById(R.id.list_item_doc_name);
            docTitleTV = itemView.findViewById(R.id.list_item_doc_title);
            hosNameTV = itemView.findViewById(R.id.list_item_hos_name);
            patInfoTV = itemView.findViewById(R.id.list_item_pat);
            fromHosTV = itemView.findViewById(R.id.list_item_form_hos);
        }

        @Override
        public void onClick(View view) {
            if (onItemClick != null) {
                // The position can be -1 during a layout change; the activity's listener drops
                // such taps.
                onItemClick.onItemClick(view, getLayoutPosition());
            }
        }
    }

    /**
     * Callback for item taps. The position indexes the activity's array.
     */
    public interface OnItemClick {
        void onItemClick(View view, int position);
    }
}
