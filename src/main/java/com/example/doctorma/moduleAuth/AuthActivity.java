/*
 * Shows and edits the doctor's verification profile. On creation it asks UserCenterPresenter for
 * the personal info, which arrives in reloadView(JSONBean), fills the form and stores the check
 * state in shared preferences. The header's right menu switches its text between 编辑 and 取消, and
 * that text is the edit-mode flag: it gates the pickers and the submit button. Sex, title and
 * hospital are chosen in SelectDataActivity and come back through onActivityResult. Submitting
 * checks every field before handing them to AuthPresenter.auth.
 */
package com.example.doctorma.moduleAuth;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.doctorma.R;
import com.example.doctorma.base.BaseActivity;
import com.example.doctorma.config.C;
import com.example.doctorma.http.JSONBean;
import com.example.doctorma.http.JSONPersonAll;
import com.example.doctorma.moduleCenter.UserCenterInterface;
import com.example.doctorma.moduleCenter.UserCenterPresenter;
import com.example.doctorma.util.ExitApp;
import com.example.doctorma.util.MyDialog;
import com.example.doctorma.util.MyToast;
import com.example.doctorma.util.ToolSharePerference;
import com.example.doctorma.view.MyTextView;

public class AuthActivity extends BaseActivity implements AuthInterface.ViewInterface,
	UserCenterInterface.ViewInterface,View.OnClickListener{

	// 屏幕宽度
	int screenWidth;
	// 控件
	MyTextView rightTV;
	private LinearLayout checkRefuseLL; 
	private MyTextView checkRemarkTV;  //拒绝理由

	private EditText nameET;
	private MyTextView sexTV;
	/**
	 * Sex code sent on submit; an empty value means nothing is chosen and blocks submission.
	 */
	private String sex = "";
	private EditText mobileET;
	private MyTextView positionTV;
	/**
	 * Title id from the picker or the loaded profile; empty blocks submission.
	 */
	private String positionId = "";
	private EditText deptET;
	private MyTextView hospitalTV;
	/**
	 * Hospital id from the picker or the loaded profile; empty blocks submission.
	 */
	private String hospitalId = "";
	private MyTextView authBtn;
	// 交互类
	private AuthPresenter presenter;
	private UserCenterPresenter presenterUser;
	private Dialog myDialog;
	// 返回数据的标记
	public static final int SEX = 0;
	public static final int POSITION = 2;
	public static final int HOSPITAL = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_auth);

		// initView must run before getData, because getData calls presenterUser, which initView
		// creates; the profile callback also writes into views found there.
		initHead();
		initView();
		getData();
		setListener();
	}

	private void getData() {
		// 获取个人信息
		this.presenterUser.getPersonInfo();
	}

	private void setListener() {

	}

	private void initHead() {
		RelativeLayout mLayout = (RelativeLayout) this.findViewById(R.id.head_layout);

		MyTextView title = (MyTextView) mLayout
				.findViewById(R.id.head_top_title);
		title.setText("个人信息");

		ImageView image_back = (ImageView) mLayout
				.findViewById(R.id.head_top_image);
		image_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rightTV = (MyTextView) mLayout.findViewById(R.id.head_top_right_menu);
		rightTV.setText("编辑");
		rightTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label itself holds the edit state; onClick checks for 取消 to decide whether
				// the pickers may open.
				if(rightTV.getText().equals("编辑")){
					rightTV.setText("取消");
					authBtn.setVisibility(View.VISIBLE);
				}else{
					rightTV.setText("编辑");
					authBtn.setVisibility(View.GONE);
				}
			}
		});
	}

	private void initView() {
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		
		this.presenter = new AuthPresenter(this);
		this.presenterUser = new UserCenterPresenter(this);
		/************************ 初始化控件 ************************/
		checkRefuseLL = (LinearLayout) this.findViewById(R.id.check_refuse);
		checkRemarkTV = (MyTextView) this.findViewById(R.id.check_remark);
		nameET = (EditText) this.findViewById(R.id.auth_name);
		sexTV = (MyTextView) this.findViewById(R.id.auth_sex);
		sexTV.setOnClickListener(this);
		positionTV = (MyTextView) this.findViewById(R.id.auth_position);
		positionTV.setOnClickListener(this);
		hospitalTV = (MyTextView) this.findViewById(R.id.auth_hospital);
		hospitalTV.setOnClickListener(this);
		deptET = (EditText) this.findViewById(R.id.auth_dept);
		mobileET = (EditText) this.findViewById(R.id.auth_mobile);
		authBtn = (MyTextView) this.findViewById(R.id.auth_btn);
		authBtn.setOnClickListener(this);
		// The submit button starts hidden and only appears once edit mode is entered.
		authBtn.setVisibility(View.GONE);
		
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {

		case R.id.auth_sex:
			// Pickers open only in edit mode, when the right menu reads 取消; otherwise the tap is
			// ignored.
			if(this.rightTV.getText().equals("取消")){
				intent.setClass(AuthActivity.this, SelectDataActivity.class);
				intent.putExtra("type", SEX);
				startActivityForResult(intent, SEX);
			}
			break;
		case R.id.auth_position:
			if(this.rightTV.getText().equals("取消")){
				intent.setClass(AuthActivity.this, SelectDataActivity.class);
				intent.putExtra("type", POSITION);
				startActivityForResult(intent, POSITION);
			}
			break;
		case R.id.auth_hospital:
			if(this.rightTV.getText().equals("取消")){
				intent.setClass(AuthActivity.this, SelectDataActivity.class);
				intent.putExtra("type", HOSPITAL);
				startActivityForResult(intent, HOSPITAL);
			}
			break;
		case R.id.auth_btn:
			// Checks run in form order and stop at the first missing value, so the user sees one
			// toast at a time.
			if(TextUtils.isEmpty(nameET.getText().toString().trim())){
				this.showToast("请输入真实姓名");
				return;
			}
			
			if(TextUtils.isEmpty(sex)){
				this.showToast("请选择性别");
				return;
			}
			
			if(TextUtils.isEmpty(positionId)){
				this.showToast("请选择职称");
				return;
			}
			
			if(TextUtils.isEmpty(mobileET.getText().toString().trim())){
				this.showToast("请输入手机号");
				return;
			}
			
			if(TextUtils.isEmpty(deptET.getText().toString().trim())){
				this.showToast("请输入科室名称");
				return;
			}
			
			if(TextUtils.isEmpty(hospitalId)){
				this.showToast("请选择医院");
				return;
			}
			
			// The sex code is rederived from the shown label just before sending: 男 gives 1 and
			// any other label gives 2, replacing the id the picker returned.
			if(sexTV.getText().toString().equals("男")){
				sex = "1";
			}else{
				sex = "2";
			}
			
			this.presenter.auth(nameET.getText().toString(), sex, positionId, mobileET.getText().toString(),
					deptET.getText().toString(), hospitalId);
			break;
		}

	}

	/**
	 * 接受返回数据
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker, whose result is not RESULT_OK, leaves the previous label and id
		// untouched.
		if (requestCode == SEX && resultCode == RESULT_OK) {
			sexTV.setText(data.getExtras().getString("name"));
			sex = data.getExtras().getString("id");
		}
		if (requestCode == POSITION && resultCode == RESULT_OK) {
			positionTV.setText(data.getExtras().getString("name"));
			positionId = data.getExtras().getString("id");
		}
		if (requestCode == HOSPITAL && resultCode == RESULT_OK) {
			hospitalTV.setText(data.getExtras().getString("name"));
			hospitalId = data.getExtras().getString("id");
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void finishActivity() {
		// Reports RESULT_OK to the screen that started this one before closing.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void showDialog() {
		// The loading dialog is built on first use and reused by later show and dismiss calls.
		if (myDialog == null) {
			myDialog = MyDialog.showLoadingDialog(this);
		}
		myDialog.show();

	}

	@Override
	public void dismissDialog() {
		// Does nothing if showDialog has never run.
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

	@Override
	public void reloadView(JSONBean jsonBean) {
		// The refusal panel is hidden first so it shows only when the current state is 2, not left
		// over from an earlier load.
		checkRefuseLL.setVisibility(View.GONE);
		// The check state is written under C.AUTH in the C.fileconfig preferences each time the
		// profile loads.
		ToolSharePerference.putStringData(this,C.fileconfig,C.AUTH,jsonBean.getCheckState()); // 认证状态
		if("2".equals(jsonBean.getCheckState())){  //拒绝
			checkRefuseLL.setVisibility(View.VISIBLE);
			checkRemarkTV.setText(jsonBean.getCheckRemark());
		}
		
		nameET.setText(jsonBean.getMyName());
		sexTV.setText(jsonBean.getSexName());
		// Ids are stored next to the labels, so an unchanged profile passes the empty-id checks
		// when resubmitted.
		sex = jsonBean.getSex();
		positionTV.setText(jsonBean.getAcademicTitleName());
		positionId = jsonBean.getAcademicTitle();
		hospitalTV.setText(jsonBean.getHospitalName());
		hospitalId = jsonBean.getHospitalId();
		deptET.setText(jsonBean.getDepartmentName());
		mobileET.setText(jsonBean.getMobile());
	}

	/**
	 * The remaining UserCenterInterface callbacks do nothing here; only the JSONBean profile is
	 * shown.
	 */
	@Override
	public void reloadView(JSONPersonAll jsonPersonAll) {
		
	}

	@Override
	public void reloadMyMoney(JSONBean jsonBean) {
		
	}

	@Override
	public void initPath(String imagepath, String useruid, int position) {
		
	}



}
