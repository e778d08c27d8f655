/*
 * Shows the details of one operation booking, chosen by the "bespeakId" intent extra, and lets the
 * user confirm or reject it when the "confirmState" extra is "1". onCreate builds the header and
 * views and creates the presenter. getData then asks the presenter for the details, and reload
 * fills the text fields and the picture grid from the OperationDescBean it receives. The images
 * list is one shared object: the activity fills it, the adapter reads it, and a tap sends it to
 * ImgActivity. Confirm sends state "1" and reject sends state "2" with a required remark, and
 * finishActivity returns RESULT_OK to the caller.
 */
package com.example.doctorma.moduleWork.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.doctorma.R;
import com.example.doctorma.base.BaseActivity;
import com.example.doctorma.bean.OperationDescBean;
import com.example.doctorma.moduleWork.WorkInterface;
import com.example.doctorma.moduleWork.imp.ConfirmOperationPresenterImp;
import com.example.doctorma.util.ExitApp;
import com.example.doctorma.util.MyDialog;
import com.example.doctorma.util.MyToast;
import com.example.doctorma.view.MyTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ConfirmOperationActivity extends BaseActivity implements WorkInterface.ConfirmOperationInterface, View.OnClickListener {
    /**
     * 定义TextView类型对象，将视图中用到的文本框转换为TextView对象
     */
    private TextView patientInfoTV, sickTimeTV, illnessDescTV, operationTimeTV, bespeakDocTV, docMobileTV,
            operationPlaceTV, operationWayTV, operationAmountTV, contactNameTV, contactPhoneTV, bespeakStateTV, icdNameTV;
    /**
     * 定义EditText类型对象，将视图中用到的编辑框转换为EditText对象
     */
    private EditText checkRemarkET, otherRemarkTV;

    /**
     * 获取屏幕的宽度
     */
    int screenWidth;

    /**
     * 记录适配器对象
     */
    private RecordListAdapter recordListAdapter;
    /**
     * Grid of the booking's pictures; its adapter reads the same list object as images.
     */
    private RecyclerView recordRecycler;

    /**
     * 手术确认presenter层
     */
    private ConfirmOperationPresenterImp presenter;
    /**
     * 图片链接数组
     */
    private ArrayList<String> images = new ArrayList<>();


    /**
     * 加载动画效果
     */
    private Dialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ExitApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_confirm_operation);
        initHead();
        initView();
        // The order matters: getData uses the presenter that initView creates, and setListener
        // needs recordListAdapter to exist before any grid item is bound.
        getData();
        setListener();

    }
    /**
     * 引入导航条
     */
    private void initHead() {
        /**
         * 引入导航条
         */
        RelativeLayout layout = findViewById(R.id.head_layout);
        /**
         * 定义导航条标题
         */
        MyTextView titleCenter = layout.findViewById(R.id.head_top_title);
        titleCenter.setText("患者信息");
        /**
         * 定义左图标
         */
        ImageView back = layout.findViewById(R.id.head_top_image);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 获取定义界面控件
     */
    private void initView() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        patientInfoTV = findViewById(R.id.visit_info);
        sickTimeTV = findViewById(R.id.visit_sick_time);
        illnessDescTV = findViewById(R.id.illnessdescr);
        operationTimeTV = findViewById(R.id.operation_time);
        bespeakDocTV = findViewById(R.id.bespeak_doc);
        docMobileTV = findViewById(R.id.doc_mobile);
        operationPlaceTV = findViewById(R.id.operation_place);
        operationWayTV = findViewById(R.id.operation_way);
        operationAmountTV = findViewById(R.id.operation_amount);
        contactNameTV = findViewById(R.id.contact_name);
        contactPhoneTV = findViewById(R.id.contact_phone);
        bespeakStateTV = findViewById(R.id.bespeak_state);
        icdNameTV = findViewById(R.id.visit_disease);
        otherRemarkTV = findViewById(R.id.otherRemark);
        checkRemarkET = findViewById(R.id.checkRemark);
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        presenter = new ConfirmOperationPresenterImp(this);
        recordRecycler = findViewById(R.id.list_item_img);

        // Three columns that scroll vertically, so seven pictures take three rows.
        recordRecycler.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        /**
         * 初始化适配器。将数据源绑定到UI上
         */
        recordListAdapter = new RecordListAdapter(getContext(), images);
        recordRecycler.setAdapter(recordListAdapter);
        recordRecycler.setItemAnimator(new DefaultItemAnimator());

        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.fail_btn).setOnClickListener(this);
        findViewById(R.id.layout_contact).setOnClickListener(this);
    }

    private void getData() {
        // The string literal is compared first, so a missing extra (null) falls into the else
        // branch: the buttons are hidden and the read-only layout_mid15 section is shown.
        if ("1".equals(getIntent().getStringExtra("confirmState"))) {
            findViewById(R.id.confirm_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.fail_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_mid15).setVisibility(View.GONE);
        } else {
            findViewById(R.id.confirm_btn).setVisibility(View.GONE);
            findViewById(R.id.fail_btn).setVisibility(View.GONE);
            findViewById(R.id.layout_mid15).setVisibility(View.VISIBLE);
        }
        presenter.getOperationDesc(getIntent().getStringExtra("bespeakId"));
    }

    @Override

    /**
     * 设置控件的点击事件
     */
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.confirm_btn:
                // Confirming sends state "1" and does not require a remark; the remark may be an
                // empty string.
                presenter.confirmOperation(getIntent().getStringExtra("bespeakId"), "1", checkRemarkET.getText().toString());
                break;
            case R.id.fail_btn:
                // Rejecting needs a remark; with an empty field only a toast is shown and nothing
                // is sent.
                if (TextUtils.isEmpty(checkRemarkET.getText().toString())) {
                    showToast("请输入备注");
                } else {
                    presenter.confirmOperation(getIntent().getStringExtra("bespeakId"), "2", checkRemarkET.getText().toString());
                }
                break;
            case R.id.layout_contact:
                // ACTION_CALL places the call at once instead of opening the dialer, so the
                // platform requires the CALL_PHONE permission. While it is missing it is asked for
                // instead, and the user taps again after granting. The number is whatever reload()
                // last put into contactPhoneTV.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    break;
                }
                Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contactPhoneTV.getText()));
                startActivity(phoneIntent);
                break;
        }
    }

    private void setListener() {
        recordListAdapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(View itemView, int pos, int type) {
                // The viewer gets the whole filtered list and the tapped layout position, so it
                // can open at that picture.
                Intent intent = new Intent(ConfirmOperationActivity.this, ImgActivity.class);
                intent.putStringArrayListExtra("images", images);
                intent.putExtra("position", pos);
                startActivity(intent);
            }
        });
    }

    /**
     * 在适配器中刷新数据
     *
     * @param operationDescBean 手术详情实体类
     */
    @Override
    public void reload(OperationDescBean operationDescBean) {
        // The age gets the 岁 suffix: name "X", sex "男" and age 45 give "X 男 45岁".
        patientInfoTV.setText(operationDescBean.getVisitName() + " " + operationDescBean.getVisitSex() + " " + operationDescBean.getVisitAge() + "岁");
        sickTimeTV.setText(operationDescBean.getWhenSick());
        illnessDescTV.setText(operationDescBean.getIllnessDescr());
        operationTimeTV.setText(operationDescBean.getOperationTime());
        bespeakDocTV.setText(operationDescBean.getDoctorName());
        docMobileTV.setText(operationDescBean.getDoctorMobile());
        // City and address are joined without a separator.
        operationPlaceTV.setText(operationDescBean.getCityName() + operationDescBean.getAddress());
        operationWayTV.setText(operationDescBean.getOperationMode());
        // The amount is shown with a 元 suffix; for example 3000 becomes "3000元".
        operationAmountTV.setText(operationDescBean.getAmount() + "元");
        contactNameTV.setText(operationDescBean.getLinkMan());
        contactPhoneTV.setText(operationDescBean.getLinkPhone());
        bespeakStateTV.setText(operationDescBean.getBespeakStateStr());
        icdNameTV.setText(operationDescBean.getIcdName());
        otherRemarkTV.setText(operationDescBean.getOtherRemark());
        checkRemarkET.setText(operationDescBean.getCheckRemark());
        // Empty URLs are skipped, so images only holds entries that the grid can load.
        for (String pic : operationDescBean.getPicList()) {
            if (!pic.equals("")) {
                images.add(pic);
            }
        }
        // This is the same list object the adapter already holds, so the call mainly triggers
        // notifyDataSetChanged.
        recordListAdapter.setList(images);
    }

    @Override
    public void finishActivity() {
        // Sends RESULT_OK with an empty intent back to the activity that started this screen, then
        // closes it.
        setResult(RESULT_OK, new Intent());
        finish();
    }


    @Override
    public void showDialog() {
        // The loading dialog is built on first use and reused for later shows.
        if (myDialog == null) {
            myDialog = MyDialog.showLoadingDialog(this);
        }
        myDialog.show();
    }

    @Override
    public void dismissDialog() {
        // Before the first showDialog there is no dialog, so dismissing then does nothing.
        if (myDialog != null) {
            myDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        MyToast.showToast(this, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 获取实例化对象
     */
    @Override
    public Context getContext() {
        return ConfirmOperationActivity.this;
    }

    /**
     * 记录适配器,继承自RecyclerView.Adapter
     */
    private class RecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * Each holder copies this listener when it is created, so it must be set before the grid
         * builds its holders; setListener does this during onCreate.
         */
        private OnItemClick onItemClickListener;

        private Context mContext;

        /**
         * Holds the same list reference as the activity's images field.
         */
        private ArrayList<String> mList;

        /**
         * 传入数据源
         *
         * @param context  实例化对象
         * @param mList    传入的对象
         */
        public RecordListAdapter(Context context, ArrayList<String> mList) {
            this.mContext = context;
            this.mList = mList;
        }

        /**
         * 传入数据源
         *
         * @param list 传入的对象
         */
        public void setList(ArrayList<String> list) {
            this.mList = list;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            /**
             * 获取布局
             */
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_first_inquery, parent, false);
            // The holder receives the current listener and keeps it for its whole life.
            return new RecordViewHolder(view, onItemClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof RecordViewHolder) {
                initView((RecordViewHolder) holder, mList.get(position));
            }

        }

        @Override
        public int getItemCount() {
            // Returns the shared list's size; it is zero until reload adds pictures.
            return mList.size();
        }


        private void setOnItemClickListener(OnItemClick onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Picasso loads each non-empty URL into the holder's image view; a null or empty record
         * leaves the view untouched.
         */
        private void initView(RecordViewHolder holder, String record) {

            if (record != null && !record.equals("")) {
                int width = screenWidth * 94 / 720;
                int height = screenWidth * 94 / 720;

                Picasso.get().load(record).into(holder.imageView);
            }

        }
    }

    /**
     * 记录ViewHolder,继承自RecyclerView.ViewHolder
     */
    private static class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        private OnItemClick onItemClick;


        public RecordViewHolder(View itemView, OnItemClick onItemClick) {
            super(itemView);
            this.onItemClick = onItemClick;
            itemView.setOnClickListener(this);
            imageView = itemView.findViewById(R.id.img_item);
        }

        @Override
        public void onClick(View view) {
            // Reports the holder's current layout position with the constant type 3; nothing
            // happens when no listener was given.
            if (onItemClick != null)
                onItemClick.onItemClick(view, getLayoutPosition(), 3);

        }
    }

    /**
     * 图片点击事件接口
     */
    public interface OnItemClick {
        /**
         * pos is the tapped item's index in the grid; type is the code the holder passes.
         */
        public void onItemClick(View itemView, int pos, int type);
    }
}
