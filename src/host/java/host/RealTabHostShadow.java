package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host part: replaces Robolectric's TabHost shadow so that the real TabHost starts its tabs. */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
