/*
 * Shows the detail of one referral record whose id arrives as the "referralID" extra. onCreate
 * builds the header and views, then asks the presenter for the record. The presenter calls
 * reloadDownUpInfo with the record and its image data, which fill the text fields, a three-column
 * image grid and a scrollable remark. Tapping a grid image opens ImgActivity with every image URL
 * and the tapped position. The back arrow and finishActivity both return RESULT_OK with
 * "isFromDesc" set to "1".
 */
package com.example.doctorma.moduleWork.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.doctorma.R;
import com.example.doctorma.base.BaseActivity;
import com.example.doctorma.bean.ChangeAcceptImgUpBean;
import com.example.doctorma.bean.ChangeBean;
import com.example.doctorma.bean.FileCollectInfoBean;
import com.example.doctorma.moduleWork.WorkInterface;
import com.example.doctorma.moduleWork.imp.ChangeInfoPresenterImp;
import com.example.doctorma.util.ExitApp;
import com.example.doctorma.util.MyDialog;
import com.example.doctorma.util.MyToast;
import com.example.doctorma.util.SpaceItemDecoration;
import com.example.doctorma.view.MyTextView;

import java.util.ArrayList;

/**
 * 接诊记录详情
 */

public class AcceptRecordInfoActivity extends BaseActivity implements View.OnClickListener, WorkInterface.WorkChangeInterface {

    /**
     * Created in initView, which onCreate runs before getData uses it.
     */
    private ChangeInfoPresenterImp presenter;
    private Dialog myDialog;

    private TextView payTypeTV;
    private TextView payStateTV;
    private TextView reportTimeTV;
    private TextView selectHosTV;
    private TextView deptNameTV;
    private TextView docNameTV;
    private TextView docTitleTV;
    private TextView selectPatTV;
    private TextView patSexTV;
    private TextView patMobileTV;
    private TextView patFromHosTV;
    private TextView patIdCardTV;
    private RecyclerView recordRecycler;
    private TextView changeRemarkET;


    private TextView changeStartTimeTV;

    private ImageView imgChangeState;

    private RecordListAdapter recordListAdapter;

    /**
     * Backs the image grid. reloadDownUpInfo replaces it with the picture table.
     */
    private ArrayList<FileCollectInfoBean> array;

    int index;
    private String changeState = "";

    /**
     * Pixel width used to size the thumbnails.
     */
    int screenWidth;
    private String leaveID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_accept_record_info);
        initHead();
        initData();
        initView();
        getData();
        setListener();
    }

    private void initHead() {
        RelativeLayout headLonin = findViewById(R.id.head_layout);
        MyTextView textViewTitle = headLonin.findViewById(R.id.head_top_title);
        textViewTitle.setText("接诊详情");
        ImageView imgBack = headLonin.findViewById(R.id.head_top_image);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the same result as finishActivity, so the caller sees "isFromDesc"
                // whichever way this screen closes.
                Intent intent = new Intent();
                intent.putExtra("isFromDesc", "1");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    private void initView() {
        presenter = new ChangeInfoPresenterImp(this);
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;   // 屏幕宽（像素，如：480px）


        payTypeTV = (TextView) findViewById(R.id.pay_type);
        payStateTV = (TextView) findViewById(R.id.pay_state);
        reportTimeTV = (TextView) findViewById(R.id.report_time);
        selectHosTV = (TextView) findViewById(R.id.select_hos);
        deptNameTV = (TextView) findViewById(R.id.dept_name);
        docNameTV = (TextView) findViewById(R.id.doc_name);
        docTitleTV = (TextView) findViewById(R.id.doc_title);
        selectPatTV = (TextView) findViewById(R.id.select_pat);
        patSexTV = (TextView) findViewById(R.id.sex);
        patMobileTV = (TextView) findViewById(R.id.pat_mobile);
        patFromHosTV = (TextView) findViewById(R.id.visit_from_hos);
        patIdCardTV = (TextView) findViewById(R.id.id_card);

        recordRecycler = (RecyclerView) findViewById(R.id.list_item_img);
        // Three columns, scrolling vertically.
        recordRecycler.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        array = new ArrayList<>();
        recordListAdapter = new RecordListAdapter(getContext(), array);
        recordRecycler.setAdapter(recordListAdapter);
        recordRecycler.setItemAnimator(new DefaultItemAnimator());
        recordRecycler.addItemDecoration(new SpaceItemDecoration(10));

        changeRemarkET = (TextView) findViewById(R.id.change_remark);
        // Lets the remark scroll inside its own bounds. The touch listener below keeps the parent
        // from taking the gesture.
        changeRemarkET.setMovementMethod(ScrollingMovementMethod.getInstance());
        changeRemarkET.setOnTouchListener(onTouchListener);
    }

    private void initData() {

    }

    //////////////////////获取数据///////////////////////////////////////

    private void getData() {
        // The id comes from the list screen's row tap and is passed to the presenter as it is.
        String referralID = getIntent().getStringExtra("referralID");
        presenter.getDownUpChangeInfo(referralID);
    }

    //////////////////////事件///////////////////////////////////////

    private ArrayList<String> images = new ArrayList<>();

    private void setListener() {
        recordListAdapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(View view, int position, int type) {
                Intent intent = new Intent(AcceptRecordInfoActivity.this, ImgActivity.class);
                intent.putStringArrayListExtra("images", images);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;

        }
    }

    // 备注可滚动时，阻止父布局拦截触摸事件
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // DOWN and MOVE ask the parent not to intercept, and UP releases it. Returning false
            // lets the TextView handle the event itself, so its scrolling still works.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }
    };


    /**
     * Both reloadInfo overloads come from the interface, and neither updates the screen.
     */
    @Override
    public void reloadInfo(ArrayList<ChangeBean> list) {
        if (list.size() <= 0) {

        }
    }

    @Override
    public void reloadInfo(ChangeBean bean) {
        if (bean == null) {
            return;
        }

    }

    /**
     * Only bean is null-checked. imgBean and its picture table are used without a check.
     */
    @Override
    public void reloadDownUpInfo(ChangeBean bean, ChangeAcceptImgUpBean imgBean) {
        if (bean == null) {
            return;
        }
        // Values are shown as returned. Sex, for example, shows the raw value rather than the
        // label the list screen maps it to.
        payTypeTV.setText(bean.getPayType());
        payStateTV.setText(bean.getPayState());
        reportTimeTV.setText(bean.getRegister());
        selectHosTV.setText(bean.getHospitalName());
        deptNameTV.setText(bean.getDeptName());
        docNameTV.setText(bean.getDoctorName());
        docTitleTV.setText(bean.getDoctorAcademicTitleName());

        selectPatTV.setText(bean.getVisitName());
        patSexTV.setText(bean.getVisitSex());
        patMobileTV.setText(bean.getVisitMobile());
        patFromHosTV.setText(bean.getVisitFromHospital());
        patIdCardTV.setText(bean.getVisitIdCardNo());
        // The adapter now points at the picture table itself.
        array = imgBean.getPicTable();
        recordListAdapter.setList(array);
        // The URLs are appended in grid order so positions line up with the image viewer.
        for (FileCollectInfoBean picBean : array) {
            images.add(picBean.getPicUrl());
        }

        // The remark comes from the image data, not from the record bean.
        changeRemarkET.setText(imgBean.getToRemark());
    }

    @Override
    public void finishActivity() {
        Intent intent = new Intent();
        intent.putExtra("isFromDesc", "1");
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void showDialog() {
        // Created once on first use and reused on every later call.
        if (myDialog == null) {
            myDialog = MyDialog.showLoadingDialog(this);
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
        MyToast.showToast(this, message, Toast.LENGTH_SHORT);
    }

    @Override
    public Context getContext() {
        return this;
    }

    ////////////////////////////////////////////////////////////////////////

    private class RecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Initially the activity's array; setList later points it at the picture table.
         */
        private ArrayList<FileCollectInfoBean> mList;
        private Context mContext;

        public RecordListAdapter(Context context, ArrayList<FileCollectInfoBean> list) {
            this.mContext = context;
            this.mList = list;
        }

        public void setList(ArrayList<FileCollectInfoBean> list) {
            this.mList = list;
            notifyDataSetChanged();
        }

        private OnItemClick onItemClickListener;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every cell uses the same layout, whatever viewType is.
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_first_inquery,
                    parent, false);
            return new RecordViewHolder(view, onItemClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RecordViewHolder) {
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

        private void initView(RecordViewHolder holder, FileCollectInfoBean bean) {
            if (bean == null) {
                return;
            }
            // Same scaling as the list avatar. Example: 720 px wide gives 94 px and 1080 px gives
            // 141 px square thumbnails.
            int headSize = screenWidth * 94 / 720;
            RequestOptions options = new RequestOptions()
                    .override(headSize, headSize)
                    .centerCrop();

            String picUrl = bean.getPicUrl();
            // The URL is loaded exactly as given, with no prefix and no error drawable, unlike the
            // list screen's avatar.
            Glide.with(mContext).load(picUrl).apply(options).into(holder.imageView);
        }

    }

    private static class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;

        private OnItemClick onItemClick;

        public RecordViewHolder(View itemView, OnItemClick onItemClick) {
            super(itemView);
            this.onItemClick = onItemClick;
            itemView.setOnClickListener(this);
            imageView = (ImageView) itemView.findViewById(R.id.img_item);
        }

        @Override
        public void onClick(View v) {
            if (onItemClick != null) {
                // Always reports type 3 along with the layout position.
                onItemClick.onItemClick(v, getLayoutPosition(), 3);
            }
        }
    }

    public interface OnItemClick {
        public void onItemClick(View view, int position, int type);
    }


}
