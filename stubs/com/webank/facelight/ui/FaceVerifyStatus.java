/*
 * Stand-in for the face-verification SDK's FaceVerifyStatus (com.webank.facelight, not served):
 * the check's mode.
 */
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode {
        REFLECTION
    }
}
