/*
 * Pairs each work-module screen with the presenter that feeds it. A presenter builds a request,
 * calls showDialog on its view, and answers through one of the view's reload, goto or showToast
 * callbacks, then calls dismissDialog. Every view interface repeats the same five members
 * (finishActivity, showDialog, dismissDialog, showToast, getContext) and adds its own result
 * callbacks. The presenters shown use getContext to read the logged-in doctor's id. The presenter
 * interfaces hold only void request methods, so results travel back only through the view side.
 */
package com.example.doctorma.moduleWork;

import android.content.Context;

import com.example.doctorma.bean.ChangeAcceptImgUpBean;
import com.example.doctorma.bean.ChangeBean;
import com.example.doctorma.bean.HospitalBean;
import com.example.doctorma.bean.InquiryBean;
import com.example.doctorma.bean.OperationBean;
import com.example.doctorma.bean.OperationDescBean;
import com.example.doctorma.bean.OperationListBean;
import com.example.doctorma.bean.OperationScheduleBean;
import com.example.doctorma.bean.OutHospitalBean;
import com.example.doctorma.bean.PatientBean;

import java.util.ArrayList;

/**
 * View and presenter contracts of the work module: each screen implements one *Interface, each
 * presenter one *PresenterInterface.
 */
public interface WorkInterface {

    interface CreateOperationInterface {
        void finishActivity();

        void showDialog();

        void dismissDialog();

        void showToast(String msg);

        Context getContext();

        void reloadOperationInfo(ArrayList<OperationListBean> operationLists);
    }

    interface CreateOperationPresenterInterface {
        /**
         * All five arguments are Strings, so the compiler cannot catch two of them passed in the
         * wrong order; callers must follow the declared order.
         */
        void createOperation(String amount, String serviceTime, String dateType, String totalNum, String id);
    }

    interface ConfirmOperationInterface {
        void finishActivity();

        void showDialog();

        void dismissDialog();

        void showToast(String msg);

        Context getContext();

        void reload(OperationDescBean operationDescBean);
    }

    interface ConfirmOperationPresenterInterface {
        void confirmOperation(String id, String checkState, String checkRemark);

        void getOperationDesc(String id);
    }

    interface ChangeInterface {
        void finishActivity();

        void showDialog();

        void dismissDialog();

        void showToast(String msg);

        Context getContext();

        void reloadList(ArrayList<ChangeBean> list);
    }

    interface ChangePresenterInterface {
        /**
         * Both methods take the same five String filters in the same order, plus an int page
         * number.
         */
        void getChange(String gotoLevel, String startTime, String endTime, String gotoStatus, String checkState, int page);

        void getChangeAccept(String gotoLevel, String startTime, String endTime, String gotoStatus, String checkState, int page);
    }

    interface AddChangeInfoInterface {
        void finishActivity();

        void showDialog();

        void dismissDialog();

        void showToast(String msg);

        Context getContext();

        void reloadChangeInfo(ArrayList<OutHospitalBean> list);

        void gotoChangeDesc(String id);
    }

    interface SelectHospitalInterface {
        void finishActivity();

        void showDialog();

        void dismissDialog();

        void showToast(String msg);

        Context getContext();

        void reloadList(ArrayList<HospitalBean> list);
    }

    interface AddChangeInfoPresenterInterface {
        /**
         * jzlsh is taken here and again as the last argument of addChangeInfo.
         */
        void getOutInfo(String jzlsh);

        void getHospital(String thisName);

        /**
         * Ten String parameters in a fixed order; a swapped pair still compiles, so check the
         * order at each call.
         */
        void addChangeInfo(String visitId, String patientId, String visitName, String visitMobile, String visitSex,
                           String visitIdCardNo, String hospitalId, String toDoctorId, String toRemark, String jzlsh);
    }

    interface NurseInterface {
        void finishActivity();

        void showDialog();

        void dismissDialog();

        void showToast(String msg);

        Context getContext();

        /**
         * Four separate reload callbacks, one per kind of result, plus a reload() that carries no
         * data.
         */
        void reloadOperation(ArrayList<OperationScheduleBean> operationList);

        void reloadCreateOperationList(OperationListBean createOperationList);

        void reload();

        void reloadOperationRecord(ArrayList<OperationBean> operationRecord);
    }

    interface OperationPresenterInterface {
        void getOperationScheduleList();

        void getOperationRecordList(String signType, String bespeakManId, String startTime, String endTime,
                                    String bespeakState, String dateType);

        void getStopOperationRecordList(String dateType, String serviceTime);

        void stopOperation(String id, String faceType);
    }

    interface AppointmentDocInterface {
        void finishActivity();

        void showDialog();

        void dismissDialog();

        void showToast(String msg);

        Context getContext();

        void startTimer();

        void gotoDesc(String id);

        void initPath(String fileUrl, String fileId);
    }

    interface AppointmentDocPresenterInterface {
        void upLoad(String path, int type);

        void getCode(String mobile);

        /**
         * Sixteen String parameters: the compiler checks none of their order, so a call must list
         * them exactly as declared here.
         */
        void appoint(String toDoctorId, String toRemark, String picSignIdList, String hospitalId, String schedulingId,
                     String departmentId, String gotoDate, String isVisitingCard, String visitingCardNo,
                     String visitMobile, String visitName, String visitSex, String visitIdCardNo, String smsCode,
                     String admitRange, String visitFromHospital);
    }

    interface WorkChangeInterface {
        void finishActivity();

        void showDialog();

        void dismissDialog();

        void showToast(String msg);

        Context getContext();

        void reloadInfo(ArrayList<ChangeBean> list);

        /**
         * Overloaded with the list version above; ChangeInfoPresenterImp.getChangeInfo calls this
         * single-bean one with the loaded referral.
         */
        void reloadInfo(ChangeBean changeBean);

        /**
         * Called by ChangeInfoPresenterImp.getDownUpChangeInfo with the response's info part and
         * data part together, only when the response code is "0".
         */
        void reloadDownUpInfo(ChangeBean changeBean, ChangeAcceptImgUpBean imgBean);
    }

    interface SelectPatientInterface {
        void finishActivity();

        void showDialog();

        void dismissDialog();

        void showToast(String msg);

        Context getContext();

        /**
         * SelectPatientPresenterImp.getPatient calls this with one page of patients each time a
         * successful page arrives.
         */
        void reloadList(ArrayList<PatientBean> list);

        void getIsFirstVisit(InquiryBean bean);
    }
}
