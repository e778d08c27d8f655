package com.example.doctorma.moduleCenter;

import android.content.Context;

import com.example.doctorma.http.JSONBean;

/**
 * View contracts of the user centre. ViewInterface is shared by AuthActivity and
 * UserCenterFragment (UserCenterPresenter); AccountInterface is the fragment's account side
 * (AccountPresenterImp).
 */
public interface UserCenterInterface {

    interface ViewInterface {
        void finishActivity();

        void showDialog();

        void dismissDialog();

        void showToast(String msg);

        Context getContext();

        void reloadView(JSONBean jsonBean);

        void reloadMyMoney(JSONBean jsonBean);
    }

    interface AccountInterface {
        void showDialog();

        void dismissDialog();

        void showToast(String msg);

        Context getContext();

        void gotoLogin();

        /** Receives the server URL of an uploaded avatar. */
        void initPath(String fileUrl);

        void reloadView(String name);
    }
}
