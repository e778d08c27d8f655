/*
 * Shows a single-column list of choices and returns the tapped one to the caller. Choices are held
 * as two parallel lists, names for display and ids for the result, which addRow keeps in step so a
 * row's position indexes both. The sex choices are fixed locally; titles and hospitals are fetched
 * from the server and appended when a success reply arrives, after which the adapter is told to
 * redraw. A type other than 2 or 4, or a missing extra, falls back to the sex list.
 */
package com.example.doctorma.moduleAuth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.doctorma.R;
import com.example.doctorma.base.BaseActivity;
import com.example.doctorma.bean.HospitalBean;
import com.example.doctorma.bean.SelectDataBean;
import com.example.doctorma.http.HttpApi;
import com.example.doctorma.http.JSONHospital;
import com.example.doctorma.http.JSONSelectData;
import com.example.doctorma.util.ExitApp;
import com.example.doctorma.util.MyToast;
import com.example.doctorma.view.MyTextView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Picks one value from a list chosen by the int extra "type": 0 sex, 2 academic title, 4 hospital.
 * Answers RESULT_OK with the row's "name" and "id".
 */
public class SelectDataActivity extends BaseActivity {

    private static final int SEX = 0;
    private static final int POSITION = 2;
    private static final int HOSPITAL = 4;

    /**
     * Backs the adapter directly, so rows added later appear once notifyDataSetChanged runs; it
     * must always stay the same length as ids.
     */
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<String> ids = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ExitApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_select_data);
        // A missing extra defaults to SEX; type is read before initHead and getData because both
        // branch on it.
        type = getIntent().getIntExtra("type", SEX);
        initHead();
        initView();
        getData();
        setListener();
    }

    private void initHead() {
        RelativeLayout head = findViewById(R.id.head_layout);
        MyTextView title = head.findViewById(R.id.head_top_title);
        // Position, then hospital, otherwise sex: the same fallback getData uses, so for example
        // type 1 shows the sex title and the two sex rows.
        title.setText(type == POSITION ? "选择职称" : type == HOSPITAL ? "选择医院" : "选择性别");
        ImageView back = head.findViewById(R.id.head_top_image);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        listView = findViewById(R.id.select_list);
        // The adapter wraps the names list itself, so later addRow calls need only a notify, not a
        // new adapter.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
    }

    private void getData() {
        if (type == POSITION) {
            getPositions();
        } else if (type == HOSPITAL) {
            getHospitals();
        } else {
            addRow("男", "1");
            addRow("女", "2");
            // Needed even for fixed rows, because the adapter was built on the list while it was
            // still empty.
            adapter.notifyDataSetChanged();
        }
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes both lists, which lines up only because addRow appends to each
                // in the same call.
                intent.putExtra("name", names.get(position));
                intent.putExtra("id", ids.get(position));
                // The caller gets the label under "name" and the id under "id"; tapping the second
                // sex row, for example, returns "女" and "2".
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void addRow(String name, String id) {
        names.add(name);
        ids.add(id);
    }

    private void getPositions() {
        // An empty JSON object is packaged because this request takes no parameters of its own.
        HttpApi.getAcademicTitleList(HttpApi.packageParam(new JSONObject())).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONSelectData>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged; the list stays empty and the user sees no
                        // message.
                        Log.i("Throwable", e.toString());
                    }

                    @Override
                    public void onNext(JSONSelectData jsonBean) {
                        if ("0".equals(jsonBean.getCode())) {
                            // Rows are appended after whatever is already listed, one name and one
                            // id per table entry.
                            for (SelectDataBean bean : jsonBean.getTable()) {
                                addRow(bean.getName(), bean.getId());
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }

    private void getHospitals() {
        JSONObject object = new JSONObject();
        // thisName is the only request key and is sent as an empty string.
        object.put("thisName", "");
        HttpApi.getReferralHospitalList(HttpApi.packageParam(object)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONHospital>() {
                    @Override
                    public void onCompleted() {
                        Log.i("onCompleted", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("Throwable", e.toString());
                    }

                    @Override
                    public void onNext(JSONHospital jsonBean) {
                        if ("0".equals(jsonBean.getCode())) {
                            for (HospitalBean bean : jsonBean.getTable()) {
                                // Each hospital's thisName becomes the visible label and its id
                                // becomes the value returned on tap.
                                addRow(bean.getThisName(), bean.getId());
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            showToast(jsonBean.getMsgBox());
                        }
                    }
                });
    }

    /**
     * Shared by both fetches to show a server message when the reply code is not "0".
     */
    private void showToast(String msg) {
        MyToast.showToast(this, msg, Toast.LENGTH_SHORT);
    }
}
