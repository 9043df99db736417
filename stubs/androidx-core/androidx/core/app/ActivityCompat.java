// Stand-in for androidx.core's ActivityCompat, which no registry reached here serves:
// only the member the app calls, answering with the context's real permission state.
package androidx.core.app;

import android.content.Context;
import android.os.Process;

public class ActivityCompat {
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}
}
