package com.baidu.commonlib.common.presenter;

/**
 * Base of the presenters that call the union gateway; the same contract as BasePresenter.
 */
public class UnionBasePresenter extends BasePresenter {
}
