/*
 * Pairs a presenter and a view for loading notice types: the presenter's start begins the load,
 * and the view receives the parsed items.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.model;

import com.mirotix.ynmessager.activity.session.activity.platTrans.BasePresenter;
import com.mirotix.ynmessager.activity.session.activity.platTrans.BaseView;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgItem;

import java.util.List;

public interface NoticeDetailContract {

    interface NoticeDetailPresenter extends BasePresenter{

        void start();
    }

    interface NoticeDetailView extends BaseView<NoticeDetailPresenter>{

        /**
         * NoticeDetailPresenterImpl calls this only after a status-0 reply with a non-empty
         * result.
         */
        void showNoticeType(List<OrgItem> orgItems);
    }
}
