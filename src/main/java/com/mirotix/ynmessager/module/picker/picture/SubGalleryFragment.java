package com.mirotix.ynmessager.module.picker.picture;

import com.mirotix.ynmessager.module.BaseFragment;

/**
 * 图片浏览子界面的基类
 */
public abstract class SubGalleryFragment extends BaseFragment{
}
