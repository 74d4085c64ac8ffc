/*
 * Pairs a home presenter with its view, with matching calls for showing data, the empty state and
 * an error.
 */
package com.mirotix.ynmessager.module.dataBoard.view;

import com.mirotix.ynmessager.module.dataBoard.DataBoardItem;

import java.util.List;

public interface DataBoardContract {

    interface HomePresenter{
        void showHomeData(List<DataBoardItem> data);
        void showEmpty();
        void showError();
    }

    interface View{
        void showHome(List<DataBoardItem> data);
        void showEmpty();
        void showError();
    }

}
