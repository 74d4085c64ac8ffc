/*
 * Interface pair for picking organisations: the view gets either showData with a list of OrgList
 * or showEmpty, and its presenter, tied in through BaseView's type parameter, exposes start.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.model;

import com.mirotix.ynmessager.module.session.activity.platTrans.BasePresenter;
import com.mirotix.ynmessager.module.session.activity.platTrans.BaseView;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgList;

import java.util.List;

public interface SeleceTeacherOrg {
    interface SelectOrgView extends BaseView<SelectOrgPresenter> {
        void showData(List<OrgList> list);
        void showEmpty();
    }

    interface SelectOrgPresenter extends BasePresenter {
        void start();
    }
}
