/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.library), a device face SDK served by no registry: only the members this app calls; it detects nothing. */
package com.baidu.idl.face.library;

/** Liveness actions; this app asks for none, so no constant is defined. */
public enum LivenessTypeEnum {
}
