// Stands in for the camera of the QR sign-in: a device stand-in. No camera here; the text of the scanned code is
// named by the JVM system property camera.qr (null when none is set, as when nothing was scanned).
package camera;

import android.content.Context;

public class QrCamera {

	private QrCamera() {
	}

	public static String scan(Context context) {
		return System.getProperty("camera.qr");
	}
}
