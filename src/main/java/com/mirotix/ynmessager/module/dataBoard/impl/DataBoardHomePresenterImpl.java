/*
 * Passes each `HomePresenter` call unchanged to the `DataBoardContract.View` given at
 * construction, so the view decides how home data, empty and error states appear.
 */
package com.mirotix.ynmessager.module.dataBoard.impl;

import com.mirotix.ynmessager.module.dataBoard.DataBoardItem;
import com.mirotix.ynmessager.module.dataBoard.view.DataBoardContract;

import java.util.List;

public class DataBoardHomePresenterImpl implements DataBoardContract.HomePresenter {

    private DataBoardContract.View home_view;
    public DataBoardHomePresenterImpl(DataBoardContract.View view) {
        this.home_view = view;
    }

    @Override
    public void showHomeData(List<DataBoardItem> data) {
        home_view.showHome(data);
    }

    @Override
    public void showEmpty() {
        home_view.showEmpty();
    }

    @Override
    public void showError() {
        home_view.showError();
    }

}
