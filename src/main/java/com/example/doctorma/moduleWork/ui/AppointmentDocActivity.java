/*
 * Collects a patient's referral request for a doctor's schedule slot, uploads supporting pictures
 * and sends the request through AppointmentDocPresenter. The slot details arrive as a JSON string
 * in the "jsonObject" extra. initData parses it before initView reads display fields from it, so
 * the order of calls in onCreate matters. Each uploaded picture reaches initPath, which appends
 * its local path and returned identifier to two lists kept paired by index; the grid shows one
 * list and the submit joins the other. The presenter drives the screen back through the interface
 * methods: loading dialog, toasts, the code countdown and gotoDesc.
 */
package com.example.doctorma.moduleWork.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.example.doctorma.R;
import com.example.doctorma.base.BaseActivity;
import com.example.doctorma.config.C;
import com.example.doctorma.moduleAuth.SelectDataActivity;
import com.example.doctorma.moduleWeb.WebActivity;
import com.example.doctorma.moduleWork.WorkInterface;
import com.example.doctorma.moduleWork.imp.AppointmentDocPresenter;
import com.example.doctorma.util.ExitApp;
import com.example.doctorma.util.MyDialog;
import com.example.doctorma.util.MyToast;
import com.example.doctorma.util.uploadImage.GridViewAdapter;
import com.example.doctorma.util.uploadImage.PictureSelectorConfig;
import com.example.doctorma.util.uploadImage.PlusImageActivity;
import com.example.doctorma.util.uploadImage.UploadGridVIew;
import com.example.doctorma.view.MyTextView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 转诊申请
 */
public class AppointmentDocActivity extends BaseActivity implements View.OnClickListener, WorkInterface.AppointmentDocInterface {
    private UploadGridVIew gridView;
    private Context mContext;
    //存放图片本地路径的list
    private ArrayList<String> mPicList = new ArrayList<>();
    /**
     * Built over mPicList itself, so any change to that list shows in the grid once
     * notifyDataSetChanged is called.
     */
    private GridViewAdapter mGridViewAddImgAdapter;
    private TextView appointBtn, appoint_doc, appoint_hos, appoint_dept, appoint_address, appoint_time, appoint_coast, get_code, pat_sex, select_pat;
    private EditText change_remark_input, pat_name_input, id_card_input, mobile_input, msg_code_input;
    /**
     * Ticks counted by the code countdown; the button shows 60 minus this value, and it is reset
     * to 0 when the count reaches zero.
     */
    int index;
    /**
     * Created anew by each startTimer call and cancelled when the count ends or in onDestroy.
     */
    private Timer mTimer;
    /**
     * Created on the first showDialog call and reused after that.
     */
    private Dialog myDialog;
    private AppointmentDocPresenter presenter;
    /**
     * Screen width in pixels, stored in initView.
     */
    int sw;
    private String toDoctorId;//转诊医生id
    private String hospitalId;//医院id
    private String schedulingId;
    private String departmentId;//科室id
    private String gotoDate;
    private String isVisitingCard;//是否有就诊卡
    private String visitingCardNo;//就诊卡号
    private String visitMobile;
    private String visitName;//患者姓名
    private String visitSex;
    private String visitIdCardNo;
    private String smsCode;//验证码
    private String admitRange;
    private String toRemark;
    /**
     * Comma-joined form of picSignList, rebuilt on each submit tap.
     */
    private String picSignIdList;
    /**
     * Paired by index with mPicList: entry i is the identifier of the picture at local path i.
     * Every change updates both lists together.
     */
    private ArrayList<String> picSignList = new ArrayList<>();//图片标识列表
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * All three are requested together, under request code REQUEST_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Request codes for the detail page (INFO) and the source hospital picker (HOS).
     */
    private static final int INFO = 1;
    private static final int HOS = 2;
    /**
     * Set only from the HOS result; submitting is refused while it is empty.
     */
    private String visitFromHospital;
    /**
     * Parsed slot data, kept so initView can read display fields after initData has taken the ids.
     */
    private JSONObject jsonObject;
    //触摸时禁止父布局拦截事件
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // DOWN and MOVE stop the parent from taking the gesture, and UP releases it. Returning
            // false leaves the event to the view's own handling.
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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the screen with ExitApp.
        ExitApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_appointment_doc);
        initHead();
        // initData must run before initView, which reads jsonObject for the labels.
        initData();
        initView();
        initGridView();
    }

    private void initHead() {
        RelativeLayout head_layout = findViewById(R.id.head_layout);
        MyTextView head_top_title = head_layout.findViewById(R.id.head_top_title);
        head_top_title.setText("转诊信息");
        ImageView head_top_image = head_layout.findViewById(R.id.head_top_image);
        // The title bar's back image leaves the same way as the back key and finishActivity, with
        // RESULT_OK and "isFromDesc" set to "1".
        head_top_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("isFromDesc", "1");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public void onBackPressed() {
        //返回时带回结果
        Intent intent = new Intent();
        intent.putExtra("isFromDesc", "1");
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    private void initData() {
        // The "jsonObject" extra is parsed here. Its "docId", "hosId", "pbId", "deptId", "jzDate"
        // and "jzTime" values are sent unchanged in the referral request.
        jsonObject = JSONObject.parseObject(getIntent().getStringExtra("jsonObject"));
        toDoctorId = jsonObject.getString("docId");//转诊医生id
        hospitalId = jsonObject.getString("hosId");//医院id
        schedulingId = jsonObject.getString("pbId");//排班id
        departmentId = jsonObject.getString("deptId");//科室id
        gotoDate = jsonObject.getString("jzDate");//转诊日期
        // Always "0" in this screen.
        isVisitingCard = "0";
        visitingCardNo = jsonObject.getString("");
        admitRange = jsonObject.getString("jzTime");

    }

    private void initView() {
        presenter = new AppointmentDocPresenter(this);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        sw = dm.widthPixels;
        mContext = this;
        gridView = findViewById(R.id.gridView);
        appointBtn = findViewById(R.id.appoint_btn);
        appointBtn.setOnClickListener(this);
        appoint_doc = findViewById(R.id.appoint_doc);
        appoint_doc.setText(jsonObject.getString("docName"));
        appoint_hos = findViewById(R.id.appoint_hos);
        appoint_hos.setText(jsonObject.getString("hostName"));
        appoint_dept = findViewById(R.id.appoint_dept);
        appoint_dept.setText(jsonObject.getString("deptName"));
        appoint_address = findViewById(R.id.appoint_address);
        appoint_address.setText(jsonObject.getString("jzAddr"));
        appoint_time = findViewById(R.id.appoint_time);
        // Shows date, the "into" value and time separated by single spaces.
        appoint_time.setText(jsonObject.getString("jzDate") + " " + jsonObject.getString("into")+ " " + jsonObject.getString("jzTime"));
        appoint_coast = findViewById(R.id.appoint_coast);
        // The fee value with the yuan sign appended, e.g. "50" shows as "50元".
        appoint_coast.setText(jsonObject.getString("free")+"元");
        pat_sex = findViewById(R.id.pat_sex);//患者性别
        select_pat = findViewById(R.id.select_pat);//选择患者来源医院
        select_pat.setOnClickListener(this);
        get_code = findViewById(R.id.get_code);
        get_code.setOnClickListener(this);
        pat_name_input = findViewById(R.id.pat_name_input);
        id_card_input = findViewById(R.id.id_card_input);
        // Sex is filled in when the ID field loses focus. The submit recomputes it from the final
        // text.
        id_card_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    return;//获得焦点，无操作
                } else {//失去焦点
                    // The sex label is set only when isSex can tell it from the ID number. Otherwise
                    // a toast is shown and the label keeps whatever it showed.
                    int sex = isSex(id_card_input.getText().toString());
                    if (sex == 0) {
                        showToast("请输入正确的身份证号");
                    } else {
                        if (sex == 1) {
                            pat_sex.setText("男");//性别
                            visitSex = "1";
                        } else {
                            pat_sex.setText("女");
                            visitSex = "2";
                        }
                    }
                }
            }
        });
        change_remark_input = findViewById(R.id.change_remark_input);
        mobile_input = findViewById(R.id.mobile_input);
        msg_code_input = findViewById(R.id.msg_code_input);
    }

    private void initGridView() {
        // The picker, the viewer and submit all go through the two lists this adapter reads.
        mGridViewAddImgAdapter = new GridViewAdapter(mContext, mPicList);
        //给GridView设置adapter
        gridView.setAdapter(mGridViewAddImgAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last grid child counts as the add tile. When mPicList already holds MAX
                // pictures, a tap there opens the viewer instead of the picker.
                if (position == parent.getChildCount() - 1) {
                    //点击的是最后一项
                    if (mPicList.size() == GridViewAdapter.MAX) {
                        //当上传的照片满9张时，不能继续上传
                        viewPluImg(position);
                    } else {//未满9张时选择图片
                        try {
                            int cameraPermission = ActivityCompat.checkSelfPermission(AppointmentDocActivity.this, Manifest.permission.CAMERA);
                            int writePermission = ActivityCompat.checkSelfPermission(AppointmentDocActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            int readPermission = ActivityCompat.checkSelfPermission(AppointmentDocActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                            // If any one of the three permissions is missing, all three are
                            // requested and the picker is not opened on this tap.
                            if (cameraPermission != PackageManager.PERMISSION_GRANTED ||
                                    writePermission != PackageManager.PERMISSION_GRANTED ||
                                    readPermission != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(AppointmentDocActivity.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                            } else {
                                // Only the free slots can be picked. For example, if MAX is 9 and
                                // 4 pictures are held, up to 5 more can be chosen.
                                selectPic(GridViewAdapter.MAX - mPicList.size());//剩余多少张可选图片的数量
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    viewPluImg(position);
                }
            }
        });
    }

    private void viewPluImg(int position) {
        // Sends both lists and the tapped position. Edits come back under request code 10 with
        // PlusImageActivity.RESULT_LISTS.
        Intent intent = new Intent(mContext, PlusImageActivity.class);
        intent.putStringArrayListExtra("picSignList", picSignList);
        intent.putStringArrayListExtra("img_list", mPicList);
        intent.putExtra("position", position);
        startActivityForResult(intent, 10);
    }

    /**
     * 获取读写权限
     */
    public static void verifyStoragePermissions(Activity activity) {
        try {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //选择图片
    private void selectPic(int selColunm) {
        // The selection returns through onActivityResult under PictureSelector.CHOOSE_REQUEST.
        PictureSelectorConfig.initMultiConfig(this, selColunm);
    }

    //上传压缩后的图片
    private void refreshAdapter(List<LocalMedia> picList) {
        // Only compressed items are uploaded, one call each; the rest are skipped. Nothing is
        // added to the lists here, since that waits for initPath after each upload.
        for (LocalMedia localMedia : picList) {
            if (localMedia.isCompressed()) {
                String compressPath = localMedia.getCompressPath();
                presenter.upLoad(compressPath, 6);
            }
        }
    }

    //上传图片成功后调用的方法，参1：是本地的图片路径，参2：接口返回的图片标识
    public void initPath(String localPath, String picSignId) {
        // Both lists grow in the same call and order, which keeps them paired by index.
        picSignList.add(picSignId);//图片标识存放位置
        mPicList.add(localPath);//存放本地路径
        mGridViewAddImgAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HOS && resultCode == RESULT_OK) {//选择医院标识
            // SelectDataActivity returns the hospital's "id" and "name" in the extras. Only the id
            // is sent with the request.
            visitFromHospital = data.getExtras().getString("id");//本地接收医院id
            select_pat.setText(data.getExtras().getString("name"));//医院名称赋值
            select_pat.setTextColor(getResources().getColor(R.color.black));
        }
        // Request INFO comes from gotoDesc. Any result from the detail page closes this screen,
        // whatever the result code.
        if (requestCode==INFO){//转诊申请的关闭
            finishActivity();
        }
        // Picker results go to upload rather than straight into the grid.
        if (resultCode == RESULT_OK && requestCode == PictureSelector.CHOOSE_REQUEST) {
            List<LocalMedia> mSelectList = PictureSelector.obtainMultipleResult(data);
            refreshAdapter(mSelectList);
        }
        // Result code RESULT_LISTS from the viewer returns both lists after edits. Both are replaced
        // together so they stay paired by index.
        if (requestCode == 10 && resultCode == PlusImageActivity.RESULT_LISTS) {
            ArrayList<String> img_list = data.getStringArrayListExtra("img_list");
            mPicList.clear();
            mPicList.addAll(img_list);
            ArrayList<String> picSignList1 = data.getStringArrayListExtra("picSignList");
            picSignList.clear();
            picSignList.addAll(picSignList1);
            mGridViewAddImgAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 1是男，2是女
     */
    public static int isSex(String IDCard) {
        // An empty or null number gives 0, the same as a malformed one.
        if (TextUtils.isEmpty(IDCard)) return 0;

        if (IDCard.length() != 18 || !Character.isDigit(IDCard.charAt(16))) // 只处理18位的身份证号码，从号码中得到性别代码
        {
            return 0;
        }
        // The 17th character (index 16) of an 18-digit ID number gives the sex: odd means male
        // (1), even means female (2). For example, a number ending in "...1234" has '3' at index
        // 16 and gives 1. A non-digit there gives 0, as a wrong length does.
        return Integer.parseInt(IDCard.substring(16, 17)) % 2 == 0 ? 2 : 1;
    }

    @Override
    public void onClick(View v) {
        // Submit copies every field into the member strings, then checks them in screen order. The
        // first empty one shows a toast and stops the submit.
        switch (v.getId()) {
            case R.id.appoint_btn://提交转诊申请
                toRemark = change_remark_input.getText().toString();//转诊描述
                picSignIdList = "";//图片标识id集合
                // Joins the identifiers with commas and no trailing comma. For example,
                // ["a","b","c"] becomes "a,b,c", and an empty list gives "", which fails the
                // picture check below.
                for (int i = 0; i < picSignList.size(); i++) {
                    if (i == picSignList.size() - 1) {
                        picSignIdList += picSignList.get(i);
                    } else {
                        picSignIdList += picSignList.get(i) + ",";
                    }
                }
                visitMobile = mobile_input.getText().toString();// 手机号
                visitName = pat_name_input.getText().toString();//患者姓名
                visitIdCardNo = id_card_input.getText().toString();//转诊患者身份证号码
                // Sex is taken from the ID number as submitted, since the field may still have focus
                // or have changed after it last lost it. 0 means it cannot be told.
                visitSex = isSex(visitIdCardNo) + "";
                smsCode = msg_code_input.getText().toString();//验证码
                if (TextUtils.isEmpty(visitName)) {
                    showToast("请输入患者姓名");
                    return;
                }
                if (TextUtils.isEmpty(visitIdCardNo)) {
                    showToast("请输入患者身份证号码");
                    return;
                }
                if (TextUtils.isEmpty(visitFromHospital)) {
                    showToast("请选择患者来源医院");
                    return;
                }
                if (TextUtils.isEmpty(toRemark)) {
                    showToast("请输入转诊描述");
                    return;
                }
                if (TextUtils.isEmpty(picSignIdList)) {
                    showToast("请上传检查报告和病情资料");
                    return;
                }
                if (TextUtils.isEmpty(visitMobile)) {
                    showToast("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(smsCode)) {
                    showToast("请输入验证码");
                    return;
                }
                // visitSex can be "0" here when the ID number does not decode, as it is not
                // checked above. The other values come from the slot data and the source hospital
                // result.
                presenter.appoint(toDoctorId, toRemark, picSignIdList, hospitalId, schedulingId,
                        departmentId, gotoDate, isVisitingCard, visitingCardNo, visitMobile,
                        visitName, visitSex, visitIdCardNo, smsCode, admitRange, visitFromHospital);
                break;
            case R.id.get_code:
                // Sends the mobile number as typed. The presenter starts the countdown through
                // startTimer.
                presenter.getCode(mobile_input.getText().toString());
                break;
            case R.id.select_pat://选择患者来源医院
                Intent intent = new Intent();
                intent.setClass(this, SelectDataActivity.class);
                // The choice comes back under request code HOS.
                intent.putExtra("type", 4);
                startActivityForResult(intent, HOS);
                break;

        }
    }

    @Override
    public void finishActivity() {
        // Every exit path returns RESULT_OK with "isFromDesc" set to "1".
        Intent intent = new Intent();
        intent.putExtra("isFromDesc", "1");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showDialog() {
        if (myDialog == null) {
            myDialog = MyDialog.showLoadingDialog(this);
        }
        // Showing again reuses the same dialog instead of stacking new ones.
        myDialog.show();
    }

    @Override
    public void dismissDialog() {
        // A no-op if showDialog was never called.
        if (myDialog != null) {
            myDialog.dismiss();
        }
    }

    @Override
    public void showToast(String s) {
        MyToast.showToast(this, s, Toast.LENGTH_SHORT);
    }

    @Override
    public void startTimer() {
        // Ticks every 1000 ms, the first at once. The first tick gives 59 and the sixtieth gives
        // 0, which stops the timer.
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                index += 1;
                Message message = new Message();
                // TimerTask runs off the main thread, so the remaining seconds are passed through
                // the handler to update the button.
                message.what = 60 - index;
                handler.sendMessage(message);
            }
        };
        mTimer.schedule(timerTask, 0, 1000);
    }
    /**
     * Runs the button updates on the thread that created it, the main thread in this activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // At zero the timer is cancelled, index is reset and the button comes back, so a later
            // startTimer counts down from 59 again.
            if (msg.what == 0) {
                mTimer.cancel();
                index = 0;
                get_code.setEnabled(true);
                get_code.setText("获取验证码");
                get_code.invalidate();
            } else if (msg.what > 0) {
                get_code.setEnabled(false);
                get_code.setText(msg.what + "s后可重发");
                get_code.invalidate();
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void gotoDesc(String id) {
        // Called through the interface with a referral id. Whatever result the page returns, the
        // INFO branch of onActivityResult then closes this screen.
        Intent intent = new Intent();
        intent.setClass(this, WebActivity.class);
        Bundle bundle = new Bundle();
        // The detail page is opened for the created referral id, and its result comes back under
        // request INFO.
        bundle.putString("url", C.Url_IP_TEST+"referral/#/referralInfo?id="+ id);
        bundle.putString("title", "转诊详情");
        intent.putExtras(bundle);
        startActivityForResult(intent,INFO);
    }

    @Override
    protected void onDestroy() {
        // Cancels any running countdown so no ticks post to the handler after the screen is gone.
        if (mTimer!=null){
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        // Returns the activity itself as the context for the interface.
        return this;
    }

}
