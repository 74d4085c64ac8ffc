/*
 * Pairs the organization-selection presenter with its view: start begins the load, and the view
 * gets either a list through showData or a call to showEmpty.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.model;

import com.mirotix.ynmessager.activity.session.activity.platTrans.BasePresenter;
import com.mirotix.ynmessager.activity.session.activity.platTrans.BaseView;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgList;

import java.util.List;

public interface SeleceTeacherOrg {

    interface SelectOrgPresenter extends BasePresenter{

        void start();
    }

    interface SelectOrgView extends BaseView<SelectOrgPresenter>{

        void showData(List<OrgList> organList);

        /**
         * SeleceTeacherOrgImpl calls this for a non-zero status, a blank result, a failed request
         * or a failed token.
         */
        void showEmpty();
    }
}
