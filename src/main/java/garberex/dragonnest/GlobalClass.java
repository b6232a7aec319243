package garberex.dragonnest;

import android.app.Application;

/*****************************************************************
 * Summary    : 앱 Application (manifest 의 android:name)
 ******************************************************************/
public class GlobalClass extends Application {
}
