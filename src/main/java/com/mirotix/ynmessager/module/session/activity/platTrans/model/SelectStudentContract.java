/*
 * View and presenter interfaces for a two-level picker. Parent rows (OrgList) and node rows
 * (StudentInfo) each have their own data callback and empty callback. The presenter adds
 * queryClassStu, which takes a single OrgItem, beside start.
 */
package com.mirotix.ynmessager.module.session.activity.platTrans.model;

import com.mirotix.ynmessager.module.session.activity.platTrans.BasePresenter;
import com.mirotix.ynmessager.module.session.activity.platTrans.BaseView;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgList;
import com.mirotix.ynmessager.module.session.activity.platTrans.bean.StudentInfo;

import java.util.List;

public interface SelectStudentContract {
    interface SelectStudentPresenter extends BasePresenter {
        void start();
        /**
         * Takes one OrgItem; the view has separate node callbacks for the StudentInfo list and for
         * the empty case.
         */
        void queryClassStu(OrgItem orgItem);
    }

    interface SelectStudentView extends BaseView<SelectStudentPresenter> {
        void showParentData(List<OrgList> list);
        void showParentEmpey();
        void showNodeData(List<StudentInfo> list);
        void showNodeEmpey();
    }
}
