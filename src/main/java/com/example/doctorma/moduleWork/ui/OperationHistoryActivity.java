/*
 * Shows a list of operation booking records, filtered by date range and booking state and fetched
 * through WorkOperationPresenterImp. From each record the user can open its confirmation screen or
 * phone its contact. onCreate builds the views, sets a one-month range ending today, makes the
 * first request and then attaches the listeners. Picking a state, accepting a date, pulling to
 * refresh, scrolling near the end and returning from the confirmation screen all repeat the same
 * getOperationRecordList call with the current startDate, endDate and bespeakState fields. The
 * presenter answers through the WorkInterface.NurseInterface methods, and row taps travel from
 * RecordViewHolder through OnItemClick to a handler here that picks the action by the tapped
 * view's id.
 */
package com.example.doctorma.moduleWork.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.doctorma.R;
import com.example.doctorma.base.BaseActivity;
import com.example.doctorma.bean.OperationBean;
import com.example.doctorma.bean.OperationListBean;
import com.example.doctorma.bean.OperationScheduleBean;
import com.example.doctorma.moduleWork.WorkInterface;
import com.example.doctorma.moduleWork.imp.WorkOperationPresenterImp;
import com.example.doctorma.util.ExitApp;
import com.example.doctorma.util.MyDialog;
import com.example.doctorma.util.MyToast;
import com.example.doctorma.util.widget.DatePickDialog1;
import com.example.doctorma.util.widget.OnChangeLisener;
import com.example.doctorma.util.widget.bean.DateType;
import com.example.doctorma.view.MyTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OperationHistoryActivity extends BaseActivity implements WorkInterface.NurseInterface, View.OnClickListener {
    /**
     * Request code passed to startActivityForResult when opening ConfirmOperationActivity;
     * onActivityResult matches on it to refetch the list.
     */
    private static final int CONFIRM = 2;
    /**
     * Date objects behind the two date labels; the requests send the formatted strings startDate
     * and endDate, not these.
     */
    private Date start, end;
    int sw;
    private RecordListAdapter recordListAdapter;
    private RecyclerView recordRecycler;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Must stay the same list the adapter shows, because the item click handler reads
     * array.get(pos) with the adapter position.
     */
    private ArrayList<OperationBean> array;
    private WorkOperationPresenterImp presenter;
    private LinearLayout bespeakStateLL, startDateLL, endDateLL, noListLL;
    private TextView bespeakStateTV, startDateTV, endDateTV;
    private List<String> list;
    private DatePickDialog1 dialog;
    /**
     * Tells the shared date dialog callback which field it edits: 1 for the start date, 2 for the
     * end date.
     */
    int index;
    int page = 1;
    /**
     * Current filter values sent with every request; bespeakState starts empty, which is also what
     * the first picker label maps to.
     */
    private String bespeakState = "", startDate = "", endDate = "";
    /**
     * Loading dialog, built on first use by showDialog and then reused.
     */
    private Dialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before getData, because it creates the presenter and fills startDate
        // and endDate; setListener comes after both, since it needs the refresh layout, recycler
        // and adapter built in initView.
        super.onCreate(savedInstanceState);
        ExitApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_work_operation_history);
        initHead();
        initView();
        getData();
        setListener();
    }

    private void initHead() {
        RelativeLayout headLL = findViewById(R.id.head_layout);
        ((MyTextView) headLL.findViewById(R.id.head_top_title)).setText("院外手术历史记录");
        ((ImageView) headLL.findViewById(R.id.head_top_image)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );
    }

    private void initView() {
        // The order of these labels is the picker's option index order, and onClick maps each
        // label to a state code by its text.
        list = new ArrayList<>();
        list.add("全部");
        list.add("待审核");
        list.add("已预约");
        list.add("已取消");
        list.add("已拒绝");
        noListLL = findViewById(R.id.no_layout1);
        sw = getContext().getResources().getDisplayMetrics().widthPixels;
        presenter = new WorkOperationPresenterImp(this);
        bespeakStateLL = findViewById(R.id.bespeak_state_layout);
        startDateLL = findViewById(R.id.start_date_layout);
        endDateLL = findViewById(R.id.end_date_layout);
        bespeakStateTV = findViewById(R.id.bespeak_state);
        startDateTV = findViewById(R.id.start_date);
        endDateTV = findViewById(R.id.end_date);
        bespeakStateLL.setOnClickListener(this);
        startDateLL.setOnClickListener(this);
        endDateLL.setOnClickListener(this);
        refreshLayout = findViewById(R.id.operation_refresh);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.base_red_color));
        refreshLayout.setVisibility(View.VISIBLE);
        recordRecycler = findViewById(R.id.operation_recycler);
        recordRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        array = new ArrayList<>();
        // The adapter starts out holding the same list object as array, so both are empty until
        // the first reply arrives.
        recordListAdapter = new RecordListAdapter(getContext(), array);
        recordRecycler.setAdapter(recordListAdapter);
        recordRecycler.setItemAnimator(new DefaultItemAnimator());
        recordRecycler.setVisibility(View.VISIBLE);
        // End is now and start is one calendar month earlier; Calendar clamps the day, so the 31st
        // minus one month becomes the last day of the shorter previous month.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        end = calendar.getTime();
        calendar.add(Calendar.MONTH, -1);
        start = calendar.getTime();
        // The zero-padded yyyy-MM-dd strings are what the presenter receives; onSure later
        // compares them as strings.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        startDate = simpleDateFormat.format(start);
        endDate = simpleDateFormat.format(end);
        startDateTV.setText(startDate);
        endDateTV.setText(endDate);
    }

    private void getData() {
        // Sends the current filter fields; the first, second and last arguments are fixed here and
        // at every other call site.
        presenter.getOperationRecordList("1", "", startDate, endDate, bespeakState, "");
    }

    private void setListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh resets the page counter before requesting the list again.
                page = 1;
                presenter.getOperationRecordList("1", "", startDate, endDate, bespeakState, "");
            }
        });
        //设置滑动监听
        recordRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //是否正在向下滑动
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast holds because initView installs a LinearLayoutManager on this recycler.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //当空闲时才会加载数据 防止多次加载
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取可见条目最后一条
                    int lastPosition = manager.findLastVisibleItemPosition();
                    //获取适配器中条目总数量
                    int totalCount = manager.getItemCount();
                    //当可见条目的位置大于适配器中条目总数量-2的时候
                    if (lastPosition >= totalCount - 2 && isSlidingToLast) {
                        // Example: with 20 items and the last visible at position 18, 18 >= 20 - 2
                        // holds, so stopping after a downward scroll bumps page and requests the
                        // list with the current filters.
                        page++;
                        presenter.getOperationRecordList("1", "", startDate, endDate, bespeakState, "");
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //当手指由屏幕向上滑动的时候
                if (dy > 0) {
                    // A positive dy means the content moved up, so the user is scrolling toward
                    // the end of the list; any other scroll clears the flag, so reaching the end
                    // while scrolling back up loads nothing.
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });

        recordListAdapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(View v, int pos, int type) {
                // RecordViewHolder passes getLayoutPosition, which is negative (NO_POSITION) when
                // the holder is not laid out, so such taps are ignored.
                if (pos < 0) {
                    return;
                }
                // For a record in state "1" only its confirm button opens
                // ConfirmOperationActivity; for any other state a tap anywhere on the row opens
                // it. The id and state are passed along.
                if (!array.get(pos).getBespeakState().equals("1") || v.getId() == R.id.list_item_confirm) {
                    Intent intent = new Intent();
                    intent.setClass(OperationHistoryActivity.this, ConfirmOperationActivity.class);
                    intent.putExtra("bespeakId", array.get(pos).getBespeakId());
                    intent.putExtra("confirmState", array.get(pos).getBespeakState());
                    startActivityForResult(intent, CONFIRM);
                }
                if (v.getId() == R.id.list_item_operation_call) {
                    // ACTION_CALL dials at once instead of opening the dialer, so it needs the
                    // CALL_PHONE permission. While it is missing it is asked for instead, and the
                    // user taps again after granting.
                    if (ActivityCompat.checkSelfPermission(OperationHistoryActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(OperationHistoryActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                        return;
                    }
                    // The number comes straight from the record's link phone, prefixed with the
                    // tel: scheme that ACTION_CALL expects.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + array.get(pos).getLinkPhone()));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bespeak_state_layout:
                OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {

                        // Turns the chosen label into the code sent as bespeakState: the first
                        // label becomes empty and the next four become "1" to "4" in list order;
                        // any other label would be sent as its own text.
                        switch (list.get(options1)) {
                            case "全部":
                                bespeakState = "";
                                break;
                            case "待审核":
                                bespeakState = "1";
                                break;
                            case "已预约":
                                bespeakState = "2";
                                break;
                            case "已取消":
                                bespeakState = "3";
                                break;
                            case "已拒绝":
                                bespeakState = "4";
                                break;
                            default:
                                bespeakState = list.get(options1);
                        }
                        // The label shows the picked text while bespeakState holds the code.
                        bespeakStateTV.setText(list.get(options1));
                        presenter.getOperationRecordList("1", "", startDate, endDate, bespeakState, "");
                    }
                }).build();
                pvOptions.setPicker(list);
                pvOptions.show();
                break;
            case R.id.start_date_layout:
                index = 1;
                showDateDialog();
                break;
            case R.id.end_date_layout:
                index = 2;
                showDateDialog();
                break;
        }
    }

    private void showDateDialog() {
        // A fresh dialog is built on each tap; the onSure callback reads index, which was set just
        // before this call.
        dialog = new DatePickDialog1(this);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_YMD);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd");
        dialog.setOnChangeLisener(new OnChangeLisener() {
            @Override
            public void onChanged(Date date) {
            }
        });
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new DatePickDialog1.OnSureLisener() {
            @Override
            public void onSure(Date date) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // Accepting a start date updates both forms and refetches at once.
                if (index == 1) {
                    start = date;
                    startDate = simpleDateFormat.format(date);
                    startDateTV.setText(startDate);
                    presenter.getOperationRecordList("1", "", startDate, endDate, bespeakState, "");
                }
                if (index == 2) {
                    end = date;
                    // The end date is compared by day with the stored start date. When it falls earlier,
                    // a toast is shown and endDate and its label keep their old values.
                    if (startDate.compareTo(simpleDateFormat.format(end)) > 0) {
                        showToast("开始时间不能大于结束时间");
                        return;
                    }
                    // Reached only when the new end date is not earlier than the start date. Since
                    // both strings are zero-padded year-month-day, string order equals date order:
                    // month 09 against 10 compares '0' with '1'.
                    endDate = simpleDateFormat.format(date);
                    endDateTV.setText(endDate);
                    presenter.getOperationRecordList("1", "", startDate, endDate, bespeakState, "");
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the confirmation screen refetches the list with the current filters,
        // whatever its result code, including a cancel.
        if (requestCode == CONFIRM) {
            getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finishActivity() {
        // Hands RESULT_OK and an empty intent back to whichever screen started this one.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void reloadOperation(ArrayList<OperationScheduleBean> operationList) {

    }

    @Override
    public void reloadCreateOperationList(OperationListBean createOperationList) {

    }

    @Override
    public void showDialog() {
        // The loading dialog is built only once, so repeated calls show the same instance instead
        // of stacking new ones.
        if (myDialog == null) {
            myDialog = MyDialog.showLoadingDialog(this);
        }
        myDialog.show();
    }

    @Override
    public void dismissDialog() {
        // The null check covers a dismiss that arrives before any showDialog call.
        if (myDialog != null) {
            myDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        MyToast.showToast(this, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void reload() {
        // Refetches with whatever filters are set at the time of the call.
        getData();
    }

    @Override
    public void reloadOperationRecord(ArrayList<OperationBean> operationRecord) {
        // An empty reply shows the placeholder layout; the empty list is still passed on, so old
        // rows are cleared.
        if (operationRecord.size() <= 0) {
            noListLL.setVisibility(View.VISIBLE);
        } else {
            noListLL.setVisibility(View.GONE);
        }
        // array is pointed at the new list too, so click positions keep matching the shown rows.
        array = operationRecord;
        recordListAdapter.setList(array);
        // Stops the spinner started by a pull to refresh; when no refresh is running this has no
        // visible effect.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Binds OperationBean records to rows; each holder gets the click listener at creation, so
     * setOnItemClickListener reaches only holders built after it is called.
     */
    private class RecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private ArrayList<OperationBean> mList;
        private OnItemClick onItemClickListener;

        public RecordListAdapter(Context mContext, ArrayList<OperationBean> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }

        public void setList(ArrayList<OperationBean> list) {
            // Keeps the given list object itself and rebinds every row through
            // notifyDataSetChanged.
            mList = list;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_work_operation_record, parent, false);
            return new RecordViewHolder(itemView, onItemClickListener);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RecordViewHolder) {
                RecordViewHolder recordViewHolder = (RecordViewHolder) holder;
                initView(recordViewHolder, mList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        private void setOnItemClickListener(OnItemClick onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        private void initView(RecordViewHolder recordViewHolder, OperationBean operation) {
            // A null entry returns early, so the row keeps whatever values its recycled views held
            // before.
            if (operation == null) {
                return;
            }
            recordViewHolder.timeTV.setText(operation.getOperationTime());
            recordViewHolder.nameTV.setText(operation.getVisitName());
            recordViewHolder.sexTV.setText(operation.getVisitSex());
            recordViewHolder.ageTV.setText(operation.getVisitAge() + "岁");
            recordViewHolder.amountTV.setText("￥" + operation.getAmount());
            recordViewHolder.confirmStateTV.setText(operation.getBespeakStateStr());
            recordViewHolder.operationPlaceTV.setText(operation.getAddress());
            recordViewHolder.contactNameTV.setText("联系人：" + operation.getLinkMan());
            recordViewHolder.contactNumTV.setText(operation.getLinkPhone());
            // State "1" shows the confirm button and hides the detail arrow, matching the click
            // rule in setListener where only that button opens such a record.
            if (operation.getBespeakState().equals("1")) {
                recordViewHolder.confirmTV.setVisibility(View.VISIBLE);
                recordViewHolder.toInfoIV.setVisibility(View.GONE);
            } else {
                recordViewHolder.confirmTV.setVisibility(View.GONE);
                recordViewHolder.toInfoIV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Static, so it holds no reference to the activity; the whole row, the confirm button and the
     * call area all report to the one OnItemClick, and the receiver tells them apart by view id.
     */
    private static class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public MyTextView nameTV, sexTV, ageTV, amountTV, timeTV, confirmStateTV, operationPlaceTV, contactNameTV, contactNumTV, confirmTV;
        public ImageView toInfoIV;
        public ConstraintLayout operationCallLL;
        private OnItemClick onItemClick;

        public RecordViewHolder(@NonNull View itemView, OnItemClick onItemClick) {
            super(itemView);
            this.onItemClick = onItemClick;
            itemView.setOnClickListener(this);
            nameTV = itemView.findViewById(R.id.list_item_name);
            sexTV = itemView.findViewById(R.id.list_item_sex);
            ageTV = itemView.findViewById(R.id.list_item_age);
            amountTV = itemView.findViewById(R.id.list_item_amount);
            timeTV = itemView.findViewById(R.id.list_item_operation_time);
            confirmStateTV = itemView.findViewById(R.id.list_item_operation_state);
            operationPlaceTV = itemView.findViewById(R.id.list_item_operation_place);
            contactNameTV = itemView.findViewById(R.id.list_item_contact_name);
            contactNumTV = itemView.findViewById(R.id.list_item_contact_num);
            operationCallLL = itemView.findViewById(R.id.list_item_operation_call);
            confirmTV = itemView.findViewById(R.id.list_item_confirm);
            toInfoIV = itemView.findViewById(R.id.img_to_info);
            confirmTV.setOnClickListener(this);
            operationCallLL.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClick != null) {
                // The type argument is always 3 here, and the position comes from
                // getLayoutPosition, which can be NO_POSITION.
                onItemClick.onItemClick(v, getLayoutPosition(), 3);
            }
        }
    }

    /**
     * Row click callback: v is the tapped view, pos the adapter position, and type a
     * caller-defined tag.
     */
    public interface OnItemClick {
        void onItemClick(View v, int pos, int type);
    }
}
