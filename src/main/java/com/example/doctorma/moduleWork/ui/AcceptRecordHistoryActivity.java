/*
 * Shows a paged list of accepted referral records that the presenter fetches for a date range,
 * which defaults to the last 30 days. onCreate builds the header, the views and the adapter,
 * requests page 1, then wires the listeners. The presenter answers through reloadList: page 1
 * replaces the list and toggles the empty placeholder, and later pages append to it.
 * Pull-to-refresh and the date dialog reset page to 1, while scrolling down near the end raises
 * page and requests again. Tapping a row opens AcceptRecordInfoActivity with that row's id.
 */
package com.example.doctorma.moduleWork.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.example.doctorma.bean.ChangeBean;
import com.example.doctorma.config.C;
import com.example.doctorma.moduleWork.WorkInterface;
import com.example.doctorma.moduleWork.imp.ChangePresenterImp;
import com.example.doctorma.util.ExitApp;
import com.example.doctorma.util.MyDialog;
import com.example.doctorma.util.MyToast;
import com.example.doctorma.util.widget.DatePickDialogForChangeAccept;
import com.example.doctorma.util.widget.OnChangeLisener;
import com.example.doctorma.util.widget.bean.DateType;
import com.example.doctorma.view.MyTextView;
import com.example.doctorma.view.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 接诊记录列表
 */

public class AcceptRecordHistoryActivity extends BaseActivity implements View.OnClickListener, WorkInterface.ChangeInterface {

    /**
     * Created in initView. getData calls it, so the onCreate order of initView before getData must
     * be kept.
     */
    private ChangePresenterImp presenter;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recordRecycler;
    private Dialog myDialog;

    private RecordListAdapter recordListAdapter;

    private LinearLayout noListLL;

    private static int VOICE = 0x01;
    private static int VIDEO = 0x02;
    private static int DESC = 0x03;
    /**
     * The only request code compared in onActivityResult. Results under any other code go straight
     * to super.
     */
    private static int SCREEN = 0x04;

    /**
     * Width in pixels. The adapter scales the avatar size from it.
     */
    int screenWidth;
    /**
     * One-based page number sent with each request. reloadList also reads it to decide whether a
     * response replaces or extends the list, so it must be set before the request goes out.
     */
    int page = 1;

    private DatePickDialogForChangeAccept dialog;

    /**
     * Sent unchanged with every request. gotoStatus and checkState stay empty strings in this
     * class.
     */
    private String gotoLevel = "2";
    /**
     * Both dates use the yyyy-MM-dd format. initView sets the defaults, and the date dialog or a
     * SCREEN result replaces them.
     */
    private String startDate = "";
    private String endDate = "";
    private String checkState = "";
    private String gotoStatus = "";
    /**
     * Backs the adapter. reloadList swaps in the presenter's list on page 1 and appends to it in
     * place on later pages, so the adapter and this field must point at the same list.
     */
    private ArrayList<ChangeBean> array;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, as Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ExitApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_work_change_history);
        initHead();
        initView();
        // The first request goes out before setListener runs, so the scroll and refresh listeners
        // are attached only after page 1 is requested.
        getData();
        setListener();
    }

    private void initHead() {
        RelativeLayout headLonin = findViewById(R.id.layout_head);
        MyTextView textViewTitle = headLonin.findViewById(R.id.head_top_title);
        textViewTitle.setText("接诊记录");
        ImageView imgBack = headLonin.findViewById(R.id.head_top_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MyTextView myText = headLonin.findViewById(R.id.head_top_right_text);
        myText.setText("日期");
        // The right-hand header image opens the date filter. The "日期" label next to it has no
        // listener.
        ImageView headRight = headLonin.findViewById(R.id.head_top_right_img);
        headRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });
    }

    private void initView() {
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;   // 屏幕宽（像素，如：480px）
        presenter = new ChangePresenterImp(this);

        // End is today and start is 30 days earlier, both formatted yyyy-MM-dd. Calendar.add
        // crosses month and year boundaries correctly, so the first request covers the last 30
        // days up to today.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        endDate = sdf.format(c.getTime());
        c.add(Calendar.DATE, -30);
        startDate = sdf.format(c.getTime());


        // Placeholder shown only when page 1 comes back empty.
        noListLL = (LinearLayout) findViewById(R.id.no_layout1);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.work_change_record_refresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.base_red_color));
        recordRecycler = (RecyclerView) findViewById(R.id.work_change_record_recycler);
        recordRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        array = new ArrayList<>();
        // The adapter holds the same list instance as array.
        recordListAdapter = new RecordListAdapter(getContext(), array);
        recordRecycler.setAdapter(recordListAdapter);
        recordRecycler.setItemAnimator(new DefaultItemAnimator());
    }


    //日期设置弹框
    private void showDateDialog() {
        // A new dialog is built on every tap, and its callbacks close over the current activity
        // fields.
        dialog = new DatePickDialogForChangeAccept(this);
        // 设置年份范围和标题
        dialog.setYearLimt(2);
        dialog.setTitle("筛选");
        // 设置类型
        dialog.setType(DateType.TYPE_YMD);
        // 设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");
        // 设置选择回调
        dialog.setOnChangeLisener(new OnChangeLisener() {
            // Intermediate picks are ignored. Only the confirm callback changes the filter.
            @Override
            public void onChanged(Date date) {

            }
        });

        // 设置点击确定按键回调
        dialog.setOnSureLisener(new DatePickDialogForChangeAccept.OnSureLisener() {
            @Override
            public void onSure(String startDate, String endDate) {
                // Resetting the page makes reloadList replace the list instead of appending
                // results from the new range to the old ones.
                page = 1;
                // The callback parameters shadow the fields, so the qualified this is needed to
                // store them.
                AcceptRecordHistoryActivity.this.startDate = startDate;
                AcceptRecordHistoryActivity.this.endDate = endDate;
                presenter.getChangeAccept(gotoLevel, AcceptRecordHistoryActivity.this.startDate, AcceptRecordHistoryActivity.this.endDate, gotoStatus, checkState, page);
            }

        });
        dialog.show();
    }

    //////////////////////获取数据///////////////////////////////////////

    private void getData() {
        // Sends the current field values. Callers set page first.
        presenter.getChangeAccept(gotoLevel, startDate, endDate, gotoStatus, checkState, page);
    }

    private void setListener() {
        recordListAdapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(View view, int position) {
                // Drops a negative position before array.get would be indexed with it.
                if (position < 0) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(AcceptRecordHistoryActivity.this, AcceptRecordInfoActivity.class);
                // The row's id goes out as "referralID", which AcceptRecordInfoActivity.getData
                // reads.
                intent.putExtra("referralID", array.get(position).getId());
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 makes reloadList replace the list and stop the refresh spinner.
                page = 1;
                getData();
            }
        });

        //RecyclerView上拉加载更多
        recordRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Direction of the last scroll. It is updated in onScrolled and read when scrolling
            // stops.
            boolean isSlidingToLast = false;

            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个可见的itemPosition
                    int lastVisibleItem = manager.findLastVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItem >= (totalItemCount - 2) && isSlidingToLast) {
                        page++;
                        getData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    //大于0表示，正在向下滚动
                    isSlidingToLast = true;
                } else {
                    //小于等于0 表示停止或向上滚动
                    isSlidingToLast = false;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        // resultCode is not consulted. A non-null intent carrying both dates is enough to
        // refilter.
        if (requestCode == SCREEN) {
            if (returnedIntent == null) {
                return;
            }
            // page is reset before the date checks, so even a rejected result leaves page at 1.
            page = 1;
            if (returnedIntent.getStringExtra("startDate") == null) {
                showToast("未选择开始时间");
                return;
            }
            if (returnedIntent.getStringExtra("endDate") == null) {
                showToast("未选择结束时间");
                return;
            }
            startDate = returnedIntent.getStringExtra("startDate");
            endDate = returnedIntent.getStringExtra("endDate");
            getData();
        }
        // The early returns above skip this call, so super runs only when no SCREEN check returned
        // first.
        super.onActivityResult(requestCode, resultCode, returnedIntent);
    }

    @Override
    public void reloadList(ArrayList<ChangeBean> list) {
        // First page: toggle the placeholder, stop the refresh spinner and replace the list. An
        // empty list leaves the placeholder visible.
        if (page == 1) {
            if (list.size() <= 0) {
                noListLL.setVisibility(View.VISIBLE);
            } else {
                noListLL.setVisibility(View.GONE);
            }
            refreshLayout.setRefreshing(false);
            // From here on, appends for later pages go into the presenter's list object.
            array = list;
            recordListAdapter.setList(array);
        }
        // Later pages only append. The placeholder and the spinner are left as they were.
        if (page > 1) {
            for (ChangeBean bean : list) {
                array.add(bean);
            }
            recordListAdapter.setList(array);
        }
    }

    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void finishActivity() {
        // Closes with RESULT_OK and an empty intent.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void showDialog() {
        // The loading dialog is created once and reused on every later call.
        if (myDialog == null) {
            myDialog = MyDialog.showLoadingDialog(this);
        }
        myDialog.show();
    }

    @Override
    public void dismissDialog() {
        // dismissDialog can arrive before showDialog ever created the dialog.
        if (myDialog != null) {
            myDialog.dismiss();
        }
    }

    @Override
    public void showToast(String message) {
        MyToast.showToast(this, message, Toast.LENGTH_SHORT);
    }

    @Override
    public Context getContext() {
        return this;
    }

    ////////////////////////////////////////////////////////////////////////

    private class RecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<ChangeBean> mList;
        private Context mContext;

        public RecordListAdapter(Context context, ArrayList<ChangeBean> list) {
            this.mContext = context;
            this.mList = list;
        }

        /**
         * Replaces the reference and redraws every row.
         */
        public void setList(ArrayList<ChangeBean> list) {
            this.mList = list;
            notifyDataSetChanged();
        }

        private OnItemClick onItemClickListener;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_change_record_up_down,
                    parent, false);
            // The listener is captured when a holder is created, so setOnItemClickListener must
            // run before any holders exist. In onCreate it runs before any data arrives.
            return new RecordViewHolder(view, onItemClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RecordViewHolder) {
                // initView skips null beans, which leaves whatever a recycled row last showed.
                initView(((RecordViewHolder) holder), mList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        private void setOnItemClickListener(OnItemClick onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        private void initView(RecordViewHolder holder, ChangeBean bean) {
            if (bean == null) {
                return;
            }
            // Integer arithmetic that scales 94 px on a 720 px screen. Example: 1080 × 94 / 720 =
            // 141 px.
            int headSize = screenWidth * 94 / 720;
            RequestOptions options = new RequestOptions()
                    .override(headSize, headSize)
                    .error(R.drawable.img_doc_head_default)
                    .centerCrop();
            // The bean's path is appended to C.Url_IP. A failed load shows the default head
            // drawable.
            Glide.with(mContext).load(C.Url_IP + bean.getDoctorHeadUrl()).apply(options).into(holder.docHeadIV);
            holder.registerInfoTV.setText("挂号信息：" + bean.getToTimeStr());
            holder.changeStateTV.setVisibility(View.GONE);
            holder.docNameTV.setText(bean.getVisitName());
            String sex = bean.getVisitSex();
            String sexStr = "";
            // Only "1" and "2" map to a sex label. Any other value gives an empty string, so the
            // text starts with a space.
            if ("1".equals(sex)) {
                sexStr = "男";
            } else if ("2".equals(sex)) {
                sexStr = "女";
            }
            holder.docTitleTV.setText(sexStr + " " + bean.getVisitAge() + "岁");
            holder.hosNameTV.setText("来源：" + bean.getVisitFromHospital());
            holder.patInfoTV.setText("发起医生：" + bean.getDoctorName() + " " + bean.getDeptName() + " " + bean.getHospitalName());
            holder.fromHosTV.setVisibility(View.GONE);
        }


    }

    /**
     * Static holder that forwards a row tap to OnItemClick with its layout position.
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

        public RecordViewHolder(View itemView, OnItemClick onItemClick) {
            super(itemView);
            this.onItemClick = onItemClick;
            itemView.setOnClickListener(this);
            docHeadIV = (RoundImageView) itemView.findViewById(R.id.list_item_doc_head);
            docHeadIV.setDrawCircle();
            registerInfoTV = (TextView) itemView.findViewById(R.id.register_info);
            changeStateTV = (TextView) itemView.findViewById(R.id.change_state);
            docNameTV = (TextView) itemView.findViewById(R.id.list_item_doc_name);
            docTitleTV = (TextView) itemView.findViewById(R.id.list_item_doc_title);
            hosNameTV = (TextView) itemView.findViewById(R.id.list_item_hos_name);
            patInfoTV = (TextView) itemView.findViewById(R.id.list_item_pat);
            fromHosTV = (TextView) itemView.findViewById(R.id.list_item_form_hos);

        }

        @Override
        public void onClick(View v) {
            if (onItemClick != null) {
                // The layout position can be NO_POSITION (-1) during layout changes. The click
                // handler ignores that value.
                onItemClick.onItemClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * Row-tap callback that the activity implements in setListener.
     */
    public interface OnItemClick {
        public void onItemClick(View view, int position);
    }

}
