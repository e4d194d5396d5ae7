/*
 * XunYuanLoadTask that shows the host MainActivity's progressDialog before the background run and
 * dismisses it before the usual result handling. Both happen only while the fragment is added.
 */
package com.brarelor.app.fragment;

import com.brarelor.app.MainActivity;

final class XunYuanProgressTask extends XunYuanLoadTask {

    private XunYuanFragment fragment2;

    XunYuanProgressTask(XunYuanFragment fragment) {
        super(fragment);
        this.fragment2 = fragment;
    }


    @Override
    protected final void onPostExecute(Boolean result) {
        handleResult(result);
    }

  

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (fragment2.isAdded())
            ((MainActivity) fragment2.getActivity()).progressDialog.show();
    }

    @Override
    protected final void handleResult(final Boolean result) {

        if (fragment2.isAdded())
            ((MainActivity) fragment2.getActivity()).progressDialog.dismiss();
        super.handleResult(result);
    }
}
