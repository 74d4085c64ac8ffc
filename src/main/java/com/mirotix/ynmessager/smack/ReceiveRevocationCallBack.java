/*
 * Notified of revocations; the Pc variant also passes the sender as from.
 */
package com.mirotix.ynmessager.smack;

import com.mirotix.ynmessager.bean.offline.Revocation;

public interface ReceiveRevocationCallBack {
    void receivedRevocaion(Revocation revocation);

    void receiveRevocaionPc(String from, Revocation revocation);
}
