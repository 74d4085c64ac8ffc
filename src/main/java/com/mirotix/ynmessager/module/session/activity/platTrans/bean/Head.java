package com.mirotix.ynmessager.module.session.activity.platTrans.bean;

/**
 * A header row of the teachers' tree: the same row as the person picker's.
 */
public class Head extends com.mirotix.ynmessager.module.live.item.Head {
}
