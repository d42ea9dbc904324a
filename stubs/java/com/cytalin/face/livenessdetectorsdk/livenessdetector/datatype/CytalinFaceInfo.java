// Stand-in for the face-liveness detector SDK (com.cytalin.face.livenessdetectorsdk): the face found by a passed
// liveness check, handed to the success callback (the app reads nothing from it).
package com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype;

public class CytalinFaceInfo {
}
