/*
 * Pairs the student-selection presenter with its view at two levels. start loads the parent
 * organization lists for showParentData, and queryClassStu loads one item's students for
 * showNodeData. Each level has its own empty callback.
 */
package com.mirotix.ynmessager.activity.session.activity.platTrans.model;

import com.mirotix.ynmessager.activity.session.activity.platTrans.BasePresenter;
import com.mirotix.ynmessager.activity.session.activity.platTrans.BaseView;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgItem;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.OrgList;
import com.mirotix.ynmessager.activity.session.activity.platTrans.bean.StudentInfo;

import java.util.List;

public interface SelectStudentContract {

    interface SelectStudentPresenter extends BasePresenter{

        void start();
        /**
         * The item supplies both the id and the operateType request parameters.
         */
        void queryClassStu(OrgItem orgItem);
    }

    interface SelectStudentView extends BaseView<SelectStudentPresenter>{

        void showParentData(List<OrgList> list);
        void showParentEmpey();

        void showNodeData(List<StudentInfo> list);
        void showNodeEmpey();
    }
}
