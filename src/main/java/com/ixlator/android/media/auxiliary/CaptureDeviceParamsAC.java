/*
 * Public fields for a video capture device; facing and orientation are plain ints, so nothing here
 * ties their values to the nested enum constants.
 */
package com.ixlator.android.media.auxiliary;

public class CaptureDeviceParamsAC {


	public int facing;


	public String captureDeviceName = null;


    public int orientation;

    public enum ACMVE_VIDEO_CAPTURE_FACING  {


				ACMVE_CAMERA_FACING_BACK,


				ACMVE_CAMERA_FACING_FRONT

    }


    public enum ACMVE_VIDEO_ORIENTATION  {


				ACMVE_CAMERA_ORIENTATION_0,


				ACMVE_CAMERA_ORIENTATION_90,


				ACMVE_CAMERA_ORIENTATION_180,

				ACMVE_CAMERA_ORIENTATION_270



    }

}
