/*
 * Lets a presenter show and hide a progress dialog hosted by a fragment.
 */
package com.baidu.union.view;

public interface ProgressView {

    void showProgressDialogFromFragment();

    void hideProgressDialogFromFragment();
}
