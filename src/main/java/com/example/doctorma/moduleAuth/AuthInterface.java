/*
 * Callbacks AuthPresenter uses to drive the verification screen: a progress dialog around the
 * request, a toast for the server message, a Context for reading preferences, and finishing once
 * accepted.
 */
package com.example.doctorma.moduleAuth;

import android.content.Context;

import com.example.doctorma.http.JSONPersonAll;

/**
 * View contract of the verification screen (AuthActivity), used by AuthPresenter.
 */
public interface AuthInterface {

    interface ViewInterface {
        void finishActivity();

        void showDialog();

        void dismissDialog();

        void showToast(String msg);

        Context getContext();

        void reloadView(JSONPersonAll jsonPersonAll);

        void initPath(String imagepath, String useruid, int position);
    }
}
