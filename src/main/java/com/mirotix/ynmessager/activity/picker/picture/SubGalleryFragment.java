/*
 * An abstract BaseFragment subtype that adds no members of its own.
 */
package com.mirotix.ynmessager.activity.picker.picture;

import com.mirotix.ynmessager.activity.BaseFragment;

public abstract class SubGalleryFragment extends BaseFragment {
}
