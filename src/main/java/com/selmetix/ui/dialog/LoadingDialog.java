/*
 * Loading indicator dialog that neither an outside tap nor the back key can cancel, so code must
 * dismiss it.
 */
package com.selmetix.ui.dialog;

import android.content.Context;

import com.selmetix.R;

public class LoadingDialog extends BaseDialog {


    public LoadingDialog(Context context) {
        super(context);
        initCenterLayout();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_loading2;
    }



}
