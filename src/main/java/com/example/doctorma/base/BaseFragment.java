package com.example.doctorma.base;

import android.app.AlertDialog;

import androidx.fragment.app.Fragment;

/**
 * Base of the tab fragments: a one-button message dialog and the lazyLoad hook that subclasses use
 * to (re)load their data.
 */
public abstract class BaseFragment extends Fragment {

    private AlertDialog oneBtnDialog;

    protected abstract void lazyLoad();

    /**
     * Shows msg with a single "确定" button. With onlyClose true the button just closes the dialog
     * (cancelBtnClick); otherwise it runs sureBtnClick, which subclasses override for their action.
     */
    public void showOneBtnDialog(String msg, final boolean onlyClose) {
        oneBtnDialog = new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (onlyClose) {
                        cancelBtnClick();
                    } else {
                        sureBtnClick();
                    }
                })
                .create();
        oneBtnDialog.show();
    }

    public void sureBtnClick() {
        dismissOneBtnDialog();
    }

    public void cancelBtnClick() {
        dismissOneBtnDialog();
    }

    private void dismissOneBtnDialog() {
        if (oneBtnDialog != null) {
            oneBtnDialog.dismiss();
        }
    }
}
