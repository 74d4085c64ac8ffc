/*
 * Interface pair for one screen: the view receives a list of OrgItem through showNoticeType, and
 * the presenter, bound through BaseView's type parameter, exposes only start.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.model;

import com.mirotix.ynmessager.module.session.activity.platTrans.BasePresenter;
import com.mirotix.ynmessager.module.session.activity.platTrans.BaseView;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgItem;

import java.util.List;

public interface NoticeDetailContract {
    interface NoticeDetailView extends BaseView<NoticeDetailPresenter> {
        void showNoticeType(List<OrgItem> list);
    }

    interface NoticeDetailPresenter extends BasePresenter {
        void start();

    }
}
