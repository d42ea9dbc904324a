// Stand-in for the face-liveness SDK's image capture library (com.cytalin.libimagecapture): the region found in a
// captured image. The stand-in detects nothing, so it holds no region.
package com.cytalin.libimagecapture.datatype;

public class DetectedRect {
}
